/*
 * Reacts to the lock dialog for one message shown in an image list fragment. A successful
 * verification changes that message's lock value in place, refreshes the fragment's adapter and
 * hands the message to the message service's unlockMsg.
 */
package app.chat.media2;

import androidx.annotation.NonNull;

import com.zallavo.im.ui.chatfile.ChatImageListFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.dialog.MessageLockSettingDialog;

public class MessageUnlockListener implements MessageLockSettingDialog.LockDialogListener {
    public final ChatImageListFragment fragment;
    public final IMMessage message;

    public MessageUnlockListener(ChatImageListFragment fragment, IMMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onConfirm(@NonNull String psd) {

    }

    @Override
    public void onVerifySuccess() {
        // The lock value is changed locally before the service call, so the refreshed adapter
        // shows the new value 2 at once without waiting on unlockMsg.
        message.getMsg().setLocked(2);
        fragment.adapter.notifyDataSetChanged();
        KKClient.getService(MsgService.class).unlockMsg(message);
    }
}
