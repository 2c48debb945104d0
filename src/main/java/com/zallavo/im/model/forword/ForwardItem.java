/*
 * Carries one message to be forwarded: a ForwardInfo built from a clone of the source message,
 * plus flags that ForwardUtils.buildNewMsg reads when it prepares an attachment for a new
 * destination. The class is Serializable and its clone goes through SerialUtil.deepCopy, so every
 * field added here has to be serializable.
 */
package com.zallavo.im.model.forword;

import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.common.SerialUtil;

import java.io.Serializable;

public class ForwardItem implements Serializable {
    public ForwardInfo forwardInfo = new ForwardInfo();

    public boolean isSendNewMsg = false;

    /**
     * 是否压缩本地图片。
     */
    public boolean isCompressImge = true;

    /**
     * Only consulted by buildNewMsg when isSendNewMsg is true and isCompressImge is false.
     */
    public boolean isCopyFile = false;

    public ForwardInfo getForwardInfo() {
        return forwardInfo;
    }

    public IMMessage getNewMsg() {
        return forwardInfo.getForwardMsg();
    }

    /**
     * Fills forwardInfo from msg.clone() rather than from msg, and stores that clone as the
     * forward message.
     */
    public void init(IMMessage msg, boolean isNew) {
        IMMessage clone = msg.clone();
        forwardInfo.setType(clone.getConvType());
        forwardInfo.setUlSrvMsgId(clone.getSrvMsgId());
        forwardInfo.setuClientOrder(clone.getMsg().getmClientOrder());
        forwardInfo.setlTargetId(clone.getChatTargetId());
        forwardInfo.setForwardMsg(clone);

        this.isSendNewMsg = isNew;

    }

    public boolean isSendNewMsg() {
        return isSendNewMsg;
    }


    public boolean hasAttachment() {
        return this.forwardInfo.hasAttachment();
    }


    public boolean isCompressImge() {
        return isCompressImge;
    }

    public void setCompressImge(boolean compressImge) {
        isCompressImge = compressImge;
    }

    public boolean isCopyFile() {
        return isCopyFile;
    }

    public void setCopyFile(boolean copyFile) {
        isCopyFile = copyFile;
    }

    @Override
    public ForwardItem clone() {
        return SerialUtil.deepCopy(this);
    }


}
