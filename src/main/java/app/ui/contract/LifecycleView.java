/*
 * A BaseView that only supplies an RxLifecycle transformer for binding streams.
 */
package app.ui.contract;

import app.lifecycle.BaseView;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface LifecycleView extends BaseView {
    <E> LifecycleTransformer<E> bindToLifecycle();
}
