/*
 * Holds a quoted message reference as a mutable pair of a server message id and its text, filled
 * in through the two-argument constructor or through the no-argument constructor plus setters.
 */
package com.zallavo.view.chatInput.model;

import androidx.annotation.Keep;

/**
 * 引用消息
 */
@Keep
public class ReferenceInfo {
    public long srvMsgId;
    public String text;

    public ReferenceInfo(long srvMsgId, String text) {
        this.srvMsgId = srvMsgId;
        this.text = text;
    }

    public long getSrvMsgId() {
        return srvMsgId;
    }

    public String getText() {
        return text;
    }

    public void setSrvMsgId(long srvMsgId) {
        this.srvMsgId = srvMsgId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ReferenceInfo() {
    }
}
