/*
 * Handles the reply to a group-creation request started by CreateGroupConsumer. It takes the
 * activity from the consumer's soft reference and skips all UI work if that activity has been
 * collected. A null result shows a timeout toast. A failed result shows a message chosen by its
 * error code, or a generic error dialog. A successful result opens the new group's chat and
 * finishes the activity.
 */
package app.chat.forward;

import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CreateGroupObserver implements Observer<KKResult> {
    public final CreateGroupConsumer consumer;

    public CreateGroupObserver(CreateGroupConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(KKResult kkResult) {
        Logger.debugRaw("OnNext");
        // The consumer's reference is untyped, so a cast is needed; get() returns null once the
        // activity is collected.
        BaseActivity activity = (BaseActivity) consumer.reference.get();
        if (activity != null) {
            activity.hideLoading();
            if (kkResult == null) {
                Toast.makeText(activity, R.string.timeout, Toast.LENGTH_SHORT).show();
            } else if (!kkResult.isbSuccess()) {
                // Each listed error code maps to its own string resource, except 10021002, which
                // shows the result's own error message; any other code falls through to the
                // generic failure dialog.
                if (kkResult.getErrCode() == 10005006) {
                    Toast.makeText(activity, activity.getText(R.string.group_member_count_err).toString(), Toast.LENGTH_SHORT).show();
                } else if (kkResult.getErrCode() == 10000022) {
                    Toast.makeText(activity, activity.getText(R.string.create_group_permission_denied).toString(), Toast.LENGTH_SHORT).show();
                } else if (kkResult.getErrCode() == 10005014) {
                    Toast.makeText(activity, activity.getText(R.string.invite_group_member_err).toString(), Toast.LENGTH_SHORT).show();
                } else if (kkResult.getErrCode() == 10005016) {
                    Toast.makeText(activity, activity.getText(R.string.group_invite_wait_senior_agree).toString(), Toast.LENGTH_SHORT).show();
                } else if (kkResult.getErrCode() == 10021001) {
                    Toast.makeText(activity, activity.getText(R.string.create_cross_cloud_group_permission_denied).toString(), Toast.LENGTH_SHORT).show();
                } else if (kkResult.getErrCode() == 10021002) {
                    Toast.makeText(activity, kkResult.getErrMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    activity.showErrDialog(activity.getText(R.string.group_notice_create_fail).toString()
                            );
                }
            } else {
                KKGroupInfo gInfo = (KKGroupInfo) kkResult.getData();
                // With a null payload nothing is opened, and since loading is already hidden the
                // activity simply stays on screen.
                if (gInfo != null) {
                    ChatActivity.startChat(activity, gInfo.getmGroupId(), EConvType.ECONV_TYPE_GROUP, gInfo.getmName());
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.debugRaw("OnError");
        BaseActivity activity = (BaseActivity) consumer.reference.get();
        if (activity != null) {
            activity.hideLoading();
            // The throwable's message is shown as is; there is no retry.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        Logger.debugRaw("OnCompleted");
    }
}
