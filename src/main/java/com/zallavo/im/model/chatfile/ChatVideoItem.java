/*
 * Adapter entity wrapping one message from ChatFileDataUtils.converToVideoList. getItemType always
 * returns VIDEO (0), and setMessage returns this for chaining.
 */
package com.zallavo.im.model.chatfile;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

public class ChatVideoItem implements MultiItemEntity {


    public static final int VIDEO = 0;

    public IMMessage message;


    public IMMessage getMessage() {
        return message;
    }

    public ChatVideoItem setMessage(IMMessage message) {
        this.message = message;
        return this;
    }

    @Override
    public int getItemType() {
        return VIDEO;
    }
}
