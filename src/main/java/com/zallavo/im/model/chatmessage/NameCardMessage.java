/*
 * Chat message model for a contact name card: it wraps an IMMessage, either received or built by
 * the factory, produces localized summary and reference text from the card's content text, and
 * binds the card into a FileMessageViewHolder row. Binding runs showBaseMsg for the common parts,
 * then fills title, avatar, an optional second line and the label from the first message element,
 * then sets click handlers, and last fixes the bubble width from getMaxWidth. The texts depend on
 * whether the local user sent the card and, for references, on whether the chat is single or
 * group.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKNameCardElement;

import image.avatar.AvatarLoader;
import app.chat.message.BaseMessageViewHolder;
import app.chat.message.FileMessageViewHolder;
import app.chat.message.MessageLabelHelper;
import app.common.density.DensityUtil;

public class NameCardMessage extends Message {
    public NameCardMessage(IMMessage msg) {
        super(msg);
    }

    public NameCardMessage(EConvType ekConvType, long fmuid, long tuid, String text, String url, String urlopenid) {
        super(KKIMMessageFactory.createNameCardMsg(ekConvType, fmuid, tuid, text, url, urlopenid));
    }

    /**
     * Same as the six-argument constructor, except that it always passes an empty url to the
     * factory.
     */
    public NameCardMessage(EConvType ekConvType, long fmuid, long tuid, String text, String urlopenid) {
        super(KKIMMessageFactory.createNameCardMsg(ekConvType, fmuid, tuid, text, "", urlopenid));
    }

    @Override
    public int getMaxWidth(boolean isRight) {
        // The card bubble is 8dp wider than the base maximum for the side it is drawn on.
        if (isRight) {
            return Message.getMaxRightWidth() + DensityUtil.dp2px(8.0F);
        } else {
            return Message.getMaxLeftWidth() + DensityUtil.dp2px(8.0F);
        }
    }

    @Override
    public String getSummary(Context context) {
        // The format string takes the content text as its only argument; the sender-side variant
        // is picked for cards the local user sent.
        String formatStr = message.getMsg().isSelfSender() ? context.getString(R.string.chat_msg_namecard_you_recommend_for) :
                context.getString(R.string.chat_msg_namecard_recommend_to_you);
        return String.format(formatStr, message.getMsg().getContentText());
    }

    @Override
    public boolean needShowNameForSummary() {
        // Own cards are summarized with the sender-phrased text, so no name prefix is shown; cards
        // from others fall back to the base rule.
        if (message.getMsg().isSelfSender()) {
            return false;
        }
        return super.needShowNameForSummary();
    }

    @Override
    public String getReferenceInfo(Context context) {
        // Conversation types other than single and group keep the raw content text; single chats
        // use the same two formats as getSummary, and group cards from others pass the sender name
        // as the first format argument, ahead of the content text.
        String convText = message.getMsg().getContentText();
        if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            String formatStr = message.getMsg().isSelfSender() ? context.getString(R.string.chat_msg_namecard_you_recommend_for)
                    : context.getString(R.string.chat_msg_namecard_recommend_to_you);
            convText = String.format(formatStr, message.getMsg().getContentText());
        } else if (message.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            convText = message.getMsg().isSelfSender()
                    ? String.format(context.getString(R.string.chat_msg_namecard_you_recommend_for), message.getMsg().getContentText())
                    : String.format(context.getString(R.string.chat_msg_namecard_who_recommend_to_you), message.getMsg().getSender_name(), message.getMsg().getContentText());
        }
        return convText;
    }

    @Override
    public void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder baseViewHolder) {
        super.showBaseMsg(baseViewHolder, msgDelegate);
        final FileMessageViewHolder holder = (FileMessageViewHolder) baseViewHolder;
        final KKNameCardElement nameCardElement = (KKNameCardElement) message.getFirstElement();
        holder.titleText.setText(nameCardElement.getName());

        AvatarLoader.instance.loadAvatar(holder.iconView, nameCardElement.getName(), nameCardElement.getMediaid(), nameCardElement.getUid());
        // The second line is hidden when the card's CName is null or empty and shown again
        // otherwise, which matters because holders are reused between rows.
        if (TextUtils.isEmpty(nameCardElement.getCName())) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setText(nameCardElement.getCName());
            holder.descText.setVisibility(View.VISIBLE);
        }
        holder.labelText.setText(MessageLabelHelper.getLabelRes(MessageLabelHelper.ShareType.NameCard));
        // Listeners are set on every bind, replacing those left by a previous message shown in the
        // same reused holder; a tap opens the profile for the card's uid.
        holder.msgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.launch(msgDelegate.getContext(), nameCardElement.getUid());
            }
        });
        holder.msgContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows the menu.
                showMsgLongClickDialog(msgDelegate, baseViewHolder);
                return true;
            }
        });
        // The width is forced to the value getMaxWidth reports, so the bubble keeps a fixed card
        // width for its side.
        ViewGroup.LayoutParams layoutParams = holder.msgContainer.getLayoutParams();
        layoutParams.width = getMaxWidth(super.isRight());
        holder.msgContainer.setLayoutParams(layoutParams);
    }

}
