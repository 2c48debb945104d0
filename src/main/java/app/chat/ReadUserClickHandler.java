/*
 * Turns a confirm click in a receiver dialog into a call to IxriLioUtils.createIxriLioForUsers for
 * the chosen users. It uses the summary, conversation type and chat id read from the read-user
 * list activity.
 */
package app.chat;

import com.zallavo.im.ui.chat.ChatMsgReadUserListActivity;

import app.ixrilio.presenter.IxriLioUtils;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles confirmation clicks in the read user list, passing the selected users on.
 */
public class ReadUserClickHandler implements ReceiverDialog.ConfirmListener {
    public final ChatMsgReadUserListActivity activity;
    public final List userIds;

    public ReadUserClickHandler(ChatMsgReadUserListActivity activity, List userIds) {
        this.activity = activity;
        this.userIds = userIds;
    }

    @Override
    public void onClick(ReceiverDialog.SendPayload payload) {
        List<Long> ids = new ArrayList<>();
        // Despite its name, the raw userIds list holds ReceiverItem objects, and each is reduced
        // to its user id.
        for (ReceiverItem item : (List<ReceiverItem>) userIds) {
            ids.add(item.getUserId());
        }
        // The dialog's checked state is passed through, and the final argument is always true.
        IxriLioUtils.createIxriLioForUsers(
                activity,
                ids,
                activity.summary,
                activity.convType,
                activity.chatId,
                payload.isChecked(),
                true
        );
    }
}
