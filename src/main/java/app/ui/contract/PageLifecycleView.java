package app.ui.contract;

import f.j0.a.LifecycleTransformer;

/**
 * Page visibility callbacks, plus lifecycle binding for streams.
 */
public interface PageLifecycleView {
    void onResumePage();

    void onPausePage();

    void onStopPage();
    <E> LifecycleTransformer<E> bindToLifecycle();
}
