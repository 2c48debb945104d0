/*
 * Callback receiving the message that an unlock action applies to.
 */
package com.zallavo.im.model.chatmessage;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import org.jetbrains.annotations.NotNull;

public interface IChatMsgCallback {
    void onUnLockMsg(@NotNull IMMessage message);
}
