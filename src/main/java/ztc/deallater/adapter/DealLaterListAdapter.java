/*
 * Binds each deal-later list row from a ZTCDEalListBaseBean: the sender name and avatar come from
 * the embedded IMMessage, the conversation name is looked up through MsgService, and the row also
 * shows a message summary and a formatted update time. Tapping a row may mark the message read
 * through MessageZTCManager, then opens ChatActivity at that message. The visibility and text of
 * tv_group are set on every bind, whether or not a conversation is found.
 */
package ztc.deallater.adapter;

import android.view.View;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.ui.ztc.model.ZTCDEalListBaseBean;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.remark.RemarkManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.view.avatar.AvatarImageView;

import app.common.TimeFormatUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DealLaterListAdapter extends BaseQuickAdapter<ZTCDEalListBaseBean, BaseViewHolder> {

    public DealLaterListAdapter() {
        // Every row inflates item_msg_ztc_at, so each id used in convert must exist in that
        // layout.
        super(R.layout.item_msg_ztc_at);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable final ZTCDEalListBaseBean item) {
        if (item == null) return;
        // msg stays null when the bean has no message wrapper; the name and avatar steps below
        // check for that before reading sender fields.
        final IMMessage msg = item.getMsg() == null ? null : item.getMsg().getIMMessage();
        if (msg != null && msg.getMsg() != null) {
            long sendId = msg.getMsg().sender_uid;
            RemarkManager.INSTANCE.getRemark(sendId, (TextView) helper.getView(R.id.tv_name),
                    msg.getMsg() == null ? null : msg.getMsg().sender_name);
        }

        // conv_type is used as an ordinal into EConvType.values(), so it must lie between 0 and
        // the enum size minus one or the lookup throws ArrayIndexOutOfBoundsException; the flag
        // passed for tv_group is true only for group conversations.
        if (EConvType.values()[item.getConv_type()] == EConvType.ECONV_TYPE_GROUP) {
            helper.setGone(R.id.tv_group, true);

        } else {
            helper.setGone(R.id.tv_group, false);
        }

        // When no conversation is found, tv_group is cleared for this row.
        KKConversation conv = KKClient.getService(MsgService.class).getConversation(EConvType.values()[item.getConv_type()],
                item.getConv_id());
        if (conv != null) {
            // The remark lookup is keyed by the conversation's target uid, and conv.getName() is
            // passed as the fallback text.
            final long convId = conv.getmTargetUid();
            RemarkManager.INSTANCE.getRemark(convId, (TextView) helper.getView(R.id.tv_group),
                    conv.getName());
        } else {
            ((TextView) helper.getView(R.id.tv_group)).setText("");
        }

        final Message chatMessage = MessageFactory.getMessage(msg);

        ((TextView) helper.getView(R.id.tv_text)).setText(chatMessage.getSummary(mContext));

        ((TextView) helper.getView(R.id.tv_time)).setText(TimeFormatUtils.formatChatTime(item.getUpdate_at()));

        // iv_unread here and tv_bottom_desc at the end get the same setGone call on every row,
        // whatever the data.
        helper.setGone(R.id.iv_unread, false);
        ((AvatarImageView) helper.getView(R.id.iv_avatar)).setAvatarInfo(msg == null ? null :
                msg.getName(), msg == null || msg.getMsg() == null ? null : msg.getMsg().sender_mediaId,
                msg == null || msg.getMsg() == null ? 0 : msg.getMsg().sender_uid);
        // The listener captures item, msg and chatMessage from this bind, and it is replaced on
        // each call, so a recycled row never opens the previous item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Messages of type 13 or 5 skip the read-status update; every other type marks its
                // server message id read before the chat opens.
                if (chatMessage.getMsgType() != 13 && chatMessage.getMsgType() != 5) {
                    MessageZTCManager.INSTANCE.setMsgReadStatus(chatMessage.getMessage().getSrvMsgId());
                }
                // This is a static flag on Message, so it is shared state, and it is set before
                // the chat screen starts.
                Message.isShowCurrentLocatedBackground = true;
                // msg_srv_id goes through Long.parseLong, so it must be a decimal long string; the
                // trailing 0 is passed as is.
                ChatActivity.startAtMessage(view.getContext(), item.getConv_id(), EConvType.values()[item.getConv_type()],
                        msg.getMsg().targetName, Long.parseLong(item.getMsg().getMsg_srv_id()), 0);
            }
        });
        helper.setGone(R.id.tv_bottom_desc, false);
    }
}
