/*
 * Callback for a finished create-call request; IxriLioCreatePresenter passes null on failure.
 */
package app.ixrilio.presenter;

import com.qihoo.miniapp.http.respose.BaseResponse;

import app.ui.contract.LifecycleView;

/**
 *view,用户存放回调处理
 */

public interface IxriLioResultView extends LifecycleView {

    void onCreateResult(BaseResponse baseResponse);
}
