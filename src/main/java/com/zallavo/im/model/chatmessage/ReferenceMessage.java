/*
 * Quoted-reply message: a text message whose first element holds the quoted original content, its
 * server message id and the conversation it came from. Outgoing instances are built by the factory
 * from the @-mentioned users, the quote text and the quoted server id, with an optional reply type
 * and extension. Rendering shows the quote with stickers above the reply text, both capped at the
 * side's maximum width. Tapping the quote jumps to the original message only when it belongs to
 * this same conversation.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;
import com.zallavo.view.chatInput.model.AtUser;
import com.zallavo.view.chatInput.model.ReferenceInfo;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.ReferenceTextHolder;
import app.chat.message.TextWithOpHolder;
import app.emoji.StickerText;

import java.util.List;

/**
 * 引用消息
 */
public class ReferenceMessage extends TextMessage {
    public ReferenceMessage(IMMessage msg) {
        super(msg);
    }

    public ReferenceMessage(EConvType ekConvType, String convId, long fromUid, String fromName, List<AtUser> atUserList, ReferenceInfo referenceInfo) {
        // Assigns message directly from the factory rather than passing it to a super constructor;
        // the @-names come from getAtNameList applied to atUserList.
        message = KKIMMessageFactory.createReferenceMsg(ekConvType, fromUid, fromName, convId, getAtNameList(atUserList), referenceInfo.getText(), referenceInfo.getSrvMsgId());
    }

    public ReferenceMessage(EConvType ekConvType, String convId, long fromUid, String fromName, List<AtUser> atUserList, ReferenceInfo referenceInfo, int replyType, @Nullable String replyExt) {
        message = KKIMMessageFactory.createReferenceMsg(ekConvType, fromUid, fromName, convId, getAtNameList(atUserList), referenceInfo.getText(), referenceInfo.getSrvMsgId(), replyType, replyExt);
    }

    /**
     * Left empty, so the inherited layout adjustment does not run for this message type.
     */
    @Override
    public void adjustLayout(IChatMsgDelegate msgDelegate, TextWithOpHolder holder) {

    }

    @Override
    public boolean canSingleReadStatusClick() {
        return true;
    }

    @Override
    public IMMessage getForwardMsg() {
        return message;
    }

    @Override
    public void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder baseViewHolder) {
        super.showBaseMsg(baseViewHolder, msgDelegate);
        final ReferenceTextHolder holder = (ReferenceTextHolder) baseViewHolder;
        int maxWidth = getMaxWidth(super.isRight());
        holder.referenceText.setMaxWidth(maxWidth);
        holder.text.setMaxWidth(maxWidth);
        final KKReferenceElement element = (KKReferenceElement) getMessage().getFirstElement();
        StickerText.applyStickersSized(msgDelegate.getContext(), holder.referenceText, element.getOrigContent(), 0);
        showText(holder.text, holder.opText, getContent(msgDelegate.getContext()), msgDelegate.getContext());
        // One shared listener on the root, the reply text and the quote text makes a long press
        // anywhere on the bubble open the message menu.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(msgDelegate, baseViewHolder);
                return true;
            }
        };
        holder.msgRoot.setOnLongClickListener(onLongClickListener);
        holder.text.setOnLongClickListener(onLongClickListener);
        holder.referenceText.setOnLongClickListener(onLongClickListener);
        holder.referenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null original conversation type means the quote carries no source
                // conversation, so the user gets a toast instead of navigation.
                if (element.getOrigConvType() == null) {
                    Toast.makeText(msgDelegate.getContext(), R.string.chat_reference_low_version, Toast.LENGTH_SHORT).show();
                    return;
                }
                long chatTargetId = message.getChatTargetId();
                String convId = String.valueOf(chatTargetId);
                if (message.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                    long myUid = KKClient.getService(AuthService.class).getUid();
                    // Single-chat ids are the two uids with the smaller first, e.g. target 42 and
                    // self 7 give "7_42"; group ids are the target id alone, so both members of a
                    // chat compute the same string.
                    convId = Math.min(chatTargetId, myUid) + "_" + Math.max(chatTargetId, myUid);
                }
                if (element.getOrigConvType() != message.getConvType() || !convId.equals(element.getOrigConvId())) {
                    Toast.makeText(msgDelegate.getContext(), R.string.chat_reference_diff_conversation, Toast.LENGTH_SHORT).show();
                    return;
                }
                // SINGLE_TOP reuses the chat screen if it is already on top instead of stacking
                // another copy.
                ChatActivity.startAtMessage(msgDelegate.getContext(), chatTargetId, message.getConvType(), "", element.getSrvMsgId(), 0, 20, 20, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });

    }
}
