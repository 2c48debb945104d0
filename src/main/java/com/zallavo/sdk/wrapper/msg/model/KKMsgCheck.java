/*
 * Static guards that reject a null conversation, message or message list, an empty media id, or an
 * unusable target, each by throwing IllegalArgumentException. The conversation and message checks
 * both end in checkMsg(convType, targetId).
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.text.TextUtils;

import com.zallavo.sdk.api.EConvType;

import java.util.List;

public class KKMsgCheck {

    public static void checkConv(KKConversation conversation) {
        if (conversation == null) {
            throw new IllegalArgumentException(" KKConversation is null");
        }

        checkMsg(conversation.getConvType(), conversation.getmTargetUid());
    }

    public static void checkMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            throw new IllegalArgumentException(" fid is null");
        }

    }

    public static void checkMsg(EConvType convType, long targetId) {
        if (convType == null) {
            throw new IllegalArgumentException("ConvType is null");
        }
        // A target id of 0 is rejected too, not only negative ids.
        if (targetId <= 0) {
            throw new IllegalArgumentException(" 发送对像 targetId < 0");
        }
    }

    public static void checkMsg(IMMessage message) {
        if (message == null) {
            throw new IllegalArgumentException("IMMessage is null");
        }
        checkMsg(message.getConvType(), message.getChatTargetId());
    }

    public static void checkMsg(List<IMMessage> messageList) {
        if (messageList == null) {
            throw new IllegalArgumentException("IMMessage is null");
        }
        // Checking stops at the first bad message. An empty list passes, and a null element throws
        // with the "IMMessage is null" text.
        for (IMMessage message : messageList) {
            checkMsg(message);
        }
    }
}
