/*
 * Page resume, pause and stop callbacks plus an RxLifecycle transformer for binding streams.
 */
package app.ui.contract;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface PageLifecycleView {
    void onResumePage();

    void onPausePage();

    void onStopPage();
    <E> LifecycleTransformer<E> bindToLifecycle();
}
