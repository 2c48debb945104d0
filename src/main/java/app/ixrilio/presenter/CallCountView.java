package app.ixrilio.presenter;

import app.call.message.CallCount;
import app.ui.contract.LifecycleView;

/**
 * The type Call count view.
 */
public interface CallCountView extends LifecycleView {

    /**
     * Called for each count update from IxriLioManager while the view's lifecycle binding lasts.
     */
    void onCallCountChanged(CallCount count);
}
