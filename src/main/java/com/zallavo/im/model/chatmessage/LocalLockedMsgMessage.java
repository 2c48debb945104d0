/*
 * Renders a locked message as a tip row that can be unlocked by tapping it. Copy, read-status
 * clicks and storing are disabled, and the long-press menu holds only delete. Forwarding sends a
 * fresh text message built from the current content. A tap opens MessageLockSettingDialog with the
 * message's lock key. Successful verification marks the message state 2, notifies iChatMsgCallback
 * if one is set, and asks MsgService to unlock it.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.view.dialog.MessageLockSettingDialog;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.TipsViewHolder;
import app.plugin.action.PluginEntry;
import app.common.AppGlobals;
import app.common.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class LocalLockedMsgMessage extends Message {

    public LocalLockedMsgMessage(IMMessage message) {
        super(message);
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canSingleReadStatusClick() {
        return false;
    }

    @Override
    public boolean canStore() {
        return false;
    }

    @Override
    public IMMessage getForwardMsg() {
        // Forwards as a new text message in the same conversation, with content resolved through
        // the application context rather than any activity.
        return KKIMMessageFactory.createSendingTextMsg(message.getConvType(), getContent(AppGlobals.appContext), message.getChatTargetId());
    }

    @Override
    public List<PluginEntry> getMessageItemToShow(Context context, boolean canCopy, boolean isLeft) {
        // Only a delete entry, regardless of canCopy and isLeft.
        List<PluginEntry> list = new ArrayList<>();
        addDeletePlugin(context, list);
        return list;
    }

    @Override
    public void showMessage(IChatMsgDelegate msgApi, BaseMessageViewHolder msgHolder) {
        Context context = msgApi.getContext();

        // Any other holder type shows an error string and returns before base rendering or
        // listeners are set up.
        if (!(msgHolder instanceof TipsViewHolder)) {
            msgHolder.systemMessageText.setText(context.getString(R.string.message_err));
            return;
        }
        final TipsViewHolder viewHolder = (TipsViewHolder) msgHolder;

        showBaseMsg(msgHolder, msgApi);

        // One listener instance is shared by the content text and the root layout.
        View.OnLongClickListener showMsgLongClickDialog = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(msgApi, msgHolder);
                return true;
            }
        };


        viewHolder.contentText.setOnLongClickListener(showMsgLongClickDialog);
        viewHolder.msgRootLayout.setOnLongClickListener(showMsgLongClickDialog);

        viewHolder.contentText.setOnClickListener(v -> {
            // Rapid repeat taps are dropped so the dialog is not shown twice.
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            MessageLockSettingDialog sendMessageDialog = MessageLockSettingDialog.newInstance("", 2);
            sendMessageDialog.setKey(message.getLockKey());
            sendMessageDialog.setListener(new MessageLockSettingDialog.LockDialogListener() {
                @Override
                public void onVerifySuccess() {
                    // Local state is updated first, then the callback, then the service unlock
                    // request. Only verification is handled; onConfirm does nothing here.
                    message.getMsg().setLocked(2);
                    if (iChatMsgCallback != null) {
                        iChatMsgCallback.onUnLockMsg(message);
                    }
                    KKClient.getService(MsgService.class).unlockMsg(message);
                }

                @Override
                public void onConfirm(@NonNull String key) {

                }
            });
            sendMessageDialog.show(msgApi.getChatFragmentManager(), "MessageLockSettingDialog");
        });
    }
}
