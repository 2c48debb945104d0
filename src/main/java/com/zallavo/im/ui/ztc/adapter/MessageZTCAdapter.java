/*
 * Binds each search hit about a message to one row of a list, showing the sender's name, the
 * group, a text summary, the time, an unread marker and an avatar. Each bind rebuilds a Message
 * from the hit's JSON body so that MessageFactory can produce the summary, and the click handler
 * reuses that Message. A click marks the message read on the server, then opens ChatActivity at
 * that message. The public enableBottomDesc flag is read on every bind, so it must be set before
 * items are bound for the last row to pick it up.
 */
package com.zallavo.im.ui.ztc.adapter;

import android.view.View;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.net.http.response.search.MsgHit;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.remark.RemarkManager;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.avatar.AvatarImageView;

import app.common.TimeFormatUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageZTCAdapter extends BaseQuickAdapter<MsgHit, MessageZTCAdapter.ZTCHolder> {
    // When set, the last item shows the bottom description instead of the divider line
    public boolean enableBottomDesc = true;

    /**
     * Takes effect only on rows bound after the call; rows already shown keep their layout until
     * they are rebound.
     */
    public final void setEnableBottomDesc(boolean enable) {
        this.enableBottomDesc = enable;
    }

    public MessageZTCAdapter() {
        super(R.layout.item_msg_ztc_at);
    }

    @Override
    public void convert(@NotNull ZTCHolder helper, @Nullable final MsgHit item) {
        if (item != null) {
            RemarkManager.INSTANCE.getRemark(item.getFrom_uid(), (TextView) helper.getView(R.id.tv_name), item.getFrom_name());
            // The tv_group flag follows whether the hit belongs to a group (to_gid > 0), using the
            // same setGone convention as the divider and description below.
            if (item.getTo_gid() > 0) {
                helper.setGone(R.id.tv_group, true);
            } else {
                helper.setGone(R.id.tv_group, false);
            }
            RemarkManager.INSTANCE.getRemark(item.getTo_gid(), (TextView) helper.getView(R.id.tv_group), item.getName());

            // A fresh IMMessage is built for each bind, so a recycled row never carries the
            // previous hit's body.
            IMMessage imessage = IMMessage.obtain();
            CharSequence msgbody = item.getMsgbody();
            // An empty body skips parsing and leaves the IMMessage as obtain() returned it; the
            // server id is still set on the next line.
            if (msgbody.length() > 0) {
                imessage.getMsg().fromJson(item.getMsgbody());
            }
            // The server id is stored on the message so the click handler can later read it back
            // through message.getMessage().getSrvMsgId().
            imessage.getMsg().setmSrvMsgId(item.getSvr_msg_id());
            final Message message = MessageFactory.getMessage(imessage);
            ((TextView) helper.getView(R.id.tv_text)).setText(message.getSummary(mContext));
            ((TextView) helper.getView(R.id.tv_time)).setText(TimeFormatUtils.formatChatTime(item.getSend_time()));

            // A readstatus of 1 passes false for iv_unread and any other value passes true, so
            // only 1 is treated as read.
            if (item.getReadstatus() == 1) {
                helper.setGone(R.id.iv_unread, false);
            } else {
                helper.setGone(R.id.iv_unread, true);
            }
            final AvatarImageView avatar = (AvatarImageView) helper.getView(R.id.iv_avatar);
            avatar.setAvatarInfoReset(item.getName(), item.getAvatar(), item.getFrom_uid(), true);
            // The listener captures this bind's item and message, and each rebind replaces it.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    // Message types 13 and 5 are not marked as read here
                    if (message.getMsgType() != 13 && message.getMsgType() != 5) {
                        MessageZTCManager.INSTANCE.setMsgReadStatus(message.getMessage().getSrvMsgId());
                    }
                    // This static flag is raised before the chat screen starts, so ChatActivity
                    // can see it when it opens at the located message.
                    Message.isShowCurrentLocatedBackground = true;
                    // A group hit opens the group conversation; for example, to_gid 0 and from_uid
                    // 42 open a single chat with 42 at svr_msg_id.
                    ChatActivity.startLocated(it.getContext(), item.getTo_gid() > 0 ? item.getTo_gid() : item.getFrom_uid(), item.getTo_gid() > 0 ? EConvType.ECONV_TYPE_GROUP : EConvType.ECONV_TYPE_SINGLE, item.getName(), item.getSvr_msg_id(), 0);

                }
            });
            if (enableBottomDesc) {
                // Only the row at the final adapter position takes the description branch; with 5
                // items, only position 4 does.
                if (helper.getAdapterPosition() == getItemCount() - 1) {
                    helper.setGone(R.id.iv_line, false);
                    helper.setGone(R.id.tv_bottom_desc, true);
                } else {
                    helper.setGone(R.id.iv_line, true);
                    helper.setGone(R.id.tv_bottom_desc, false);
                }
            } else {
                // This branch sets only the description and leaves iv_line as the layout or an
                // earlier bind left it.
                helper.setGone(R.id.tv_bottom_desc, false);
            }
        }
    }

    public final class ZTCHolder extends BaseViewHolder {
        public ZTCHolder(@NotNull View view) {
            super(view);
        }
    }
}
