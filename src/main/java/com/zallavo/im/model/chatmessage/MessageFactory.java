/*
 * Turns an IMMessage into its Message wrapper by delegating entirely to MessageTypeRegistry.
 */
package com.zallavo.im.model.chatmessage;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.message.MessageTypeRegistry;

public class MessageFactory {

    public static Message getMessage(IMMessage message) {
        return MessageTypeRegistry.createMessage(message);
    }

}
