/*
 * A BaseView that receives its presenter and supplies an RxLifecycle transformer for binding
 * streams.
 */
package app.ui.contract;

import app.lifecycle.BaseView;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface AttachableView<T> extends BaseView {
    void attachPresenter(T presenter);
    <E> LifecycleTransformer<E> bindToLifecycle();
}
