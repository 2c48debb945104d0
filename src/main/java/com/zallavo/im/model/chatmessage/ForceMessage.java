/*
 * Text-message model for a force element. It prefixes summaries and quotes with the force label
 * and works out read state from the element's accept and total counts. It blocks deletion while
 * the element is valid, forwards only the content as a new text message and, in groups, opens the
 * list of accepting users by call id. Many methods cast the first element to KKForceElement, so
 * the wrapped message must carry one.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.CallAcceptUserListActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKForceElement;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.ForceViewHolder;
import app.chat.message.TextWithOpHolder;
import app.helper.TextHelper;

public class ForceMessage extends TextMessage {
    public ForceMessage(IMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary(Context context) {
        return "[" + context.getResources().getString(R.string.chat_label_force) + "]" + super.getSummary(context);
    }

    @Override
    public String getReferenceInfo(Context context) {
        return "[" + context.getResources().getString(R.string.chat_label_force) + "]" + super.getReferenceInfo(context);
    }

    @Override
    public boolean canDelete() {
        // A still-valid force element cannot be deleted; otherwise the text-message rules apply.
        if (((KKForceElement) this.message.getFirstElement()).isValid()) {
            return false;
        }
        return super.canDelete();
    }

    @Override
    public boolean canStore() {
        // Storing needs only a successful send; lock state is not checked here.
        return this.message.isSuccess();
    }

    @Override
    public void showMessage(IChatMsgDelegate chatMsgDelegate, BaseMessageViewHolder baseHolder) {
        showBaseMsg(baseHolder, chatMsgDelegate);
        ForceViewHolder holder = (ForceViewHolder) baseHolder;
        holder.contentText.setMaxWidth(getMaxWidth(isRight()));
        TextHelper.setRichText(holder.contentText, getContent(chatMsgDelegate.getContext()), chatMsgDelegate.getContext());
        // Returning false leaves the long click unconsumed, so other handlers on opText may still
        // run.
        holder.opText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View v) {
                ForceMessage.this.showMsgLongClickDialog(chatMsgDelegate, baseHolder);
                return false;
            }
        });
    }

    @Override
    public IMMessage getForwardMsg() {
        // The forward copy is a plain sending text message in the same conversation type and
        // target, carrying only the element's content.
        return KKIMMessageFactory.createSendingTextMsg(this.message.getConvType(), getForceElement().getContent(), this.message.getChatTargetId());
    }

    public int getNoAnswerCount() {
        KKForceElement forceElement = (KKForceElement) this.message.getFirstElement();
        // Recipients who have not accepted, e.g. total 5 with 3 accepts gives 2.
        return forceElement.getTotal() - forceElement.getAccept();
    }

    @Override
    public boolean isAllRead() {
        KKForceElement forceElement = (KKForceElement) this.message.getFirstElement();
        // Uses >=, so a total of 0 counts as all read, and so does an accept count above the
        // total.
        return forceElement.getAccept() >= forceElement.getTotal();
    }

    @Override
    public boolean needShowNameForSummary() {
        // Summaries of the user's own force messages omit the sender name.
        if (this.message.getMsg().isSelfSender()) {
            return false;
        }
        return super.needShowNameForSummary();
    }

    @Override
    public void onReadStatuViewClick(IChatMsgDelegate currentDelegate) {
        // Only group chats that still have recipients who have not accepted open the list of
        // accepting users, keyed by the element's call id.
        if (this.message.getConvType() != EConvType.ECONV_TYPE_SINGLE && !isAllRead()) {
            CallAcceptUserListActivity.launch(currentDelegate.getContext(), getForceElement().getCallId());
        }
    }

    @Override
    public boolean canForward() {
        return true;
    }

    @Override
    public void adjustLayout(IChatMsgDelegate delegate, TextWithOpHolder holder) {
    }

    public KKForceElement getForceElement() {
        return (KKForceElement) this.message.getFirstElement();
    }

    @Override
    public String getReadText(Context context) {
        // Same shape as the file read text but with received wording, and the group count is
        // non-accepting recipients rather than the message's unread-user number.
        if (this.message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            if (isAllRead()) {
                return context.getString(R.string.chat_msg_received);
            }
            return context.getString(R.string.chat_msg_unreceived);
        } else if (isAllUnRead()) {
            return context.getString(R.string.chat_msg_all_unreceived);
        } else {
            if (isAllRead()) {
                return context.getString(R.string.chat_msg_all_received);
            }
            return String.format(context.getString(R.string.chat_msg_unreceived_num), Integer.valueOf(getNoAnswerCount()));
        }
    }
}
