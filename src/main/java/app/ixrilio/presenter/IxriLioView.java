package app.ixrilio.presenter;

import app.ui.contract.LifecycleView;

/**
 * view接口
 */

public interface IxriLioView extends LifecycleView, IxriLioResultView, CallCountView {

}
