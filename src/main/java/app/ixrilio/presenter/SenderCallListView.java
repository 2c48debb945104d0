/*
 * Receives the sender call list loaded by SenderCallListPresenter.loadSenderCalls, only on
 * success.
 */
package app.ixrilio.presenter;

import com.zallavo.im.net.http.response.SenderCallListResponse;

import app.ui.contract.LifecycleView;

/**
 *view,用户存放回调处理
 */

public interface SenderCallListView extends LifecycleView {

    void showSenderCalls(SenderCallListResponse senderCalls);
}
