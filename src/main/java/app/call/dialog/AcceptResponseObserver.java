/*
 * Handles the result of the ACCEPT response sent by AcceptClickListener. Success and failure lead
 * to the same outcome: the call service is refreshed, the chat for the call's target opens with a
 * reference to the call message, and the progress dialog closes. A failure also shows a
 * network-error toast first. All state comes from the wrapped listener.
 */
package app.call.dialog;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.helper.DialogUtils;
import app.common.AppGlobals;
import app.dialog2.DialogHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AcceptResponseObserver implements Observer<BaseResponse> {
    private final AcceptClickListener clickListener;

    public AcceptResponseObserver(AcceptClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse baseResponse) {
        // Refreshing the call service first lets it pick up the changed call state before the chat
        // screen opens.
        CallDialogManager.notifyCallChanged(this.clickListener.manager);
        ChatActivity.startWithReference(this.clickListener.activity, this.clickListener.content.getTargetId(), this.clickListener.content.getConvType(), this.clickListener.content.getSendName(),
                this.clickListener.content.getText(),
                this.clickListener.content.getRefSrvMsgId() + "",
                this.clickListener.content.getSendName());
        DialogUtils.dismissDialog(this.clickListener.dialog);
    }

    @Override
    public void onError(Throwable e) {
        CallDialogManager.notifyCallChanged(this.clickListener.manager);
        // The toast uses the application context, so it does not depend on the activity that
        // hosted the dialog.
        DialogHelper.showStatusToast(AppGlobals.application,
                AppGlobals.application.getString(R.string.network_err), false);

        ChatActivity.startWithReference(this.clickListener.activity, this.clickListener.content.getTargetId(), this.clickListener.content.getConvType(), this.clickListener.content.getSendName(),
                this.clickListener.content.getText(),
                this.clickListener.content.getRefSrvMsgId() + "",
                this.clickListener.content.getSendName());
        DialogUtils.dismissDialog(this.clickListener.dialog);
    }

    @Override
    public void onComplete() {
        // onComplete follows onNext on success, so dismissDialog is reached twice for the same
        // progress dialog; on error only the onError call runs.
        DialogUtils.dismissDialog(this.clickListener.dialog);
    }
}
