/*
 * Gson-mapped record of a conversation's status: channel id and type, peer status and device type,
 * and the sender and target user ids, exposed through getters.
 */
package com.zallavo.sdk.wrapper.msg.model;

import com.google.gson.annotations.SerializedName;

public class MsgFeedback {
    public long getConv_id() {
        return conv_id;
    }

    public int getConv_status() {
        return conv_status;
    }

    public int getConv_type() {
        return conv_type;
    }

    public int getDev_type() {
        return dev_type;
    }

    public long getSend_uid() {
        return send_uid;
    }

    public long getTo_uid() {
        return to_uid;
    }

    @SerializedName("conv_id")
    public long conv_id;   // 会话通道ID

    @SerializedName("conv_status")
    public int conv_status; //对方用户状态
    @SerializedName("conv_type")
    public int conv_type;   // 会话通道类型

    @SerializedName("dev_type")
    public int dev_type;    //对方登录设备类型

    @SerializedName("send_uid")
    public long send_uid;   //发送对象ID

    @SerializedName("to_uid")
    public long to_uid;     //目标对象ID

    /**
     * ordinal() gives 0, 1 and 2 in declaration order, so inserting a constant shifts the ones
     * after it.
     */
    public enum UserAccountStatus {
        kAccountStatus_Disabled, ///< 用户被禁用
        kAccountStatus_Normal, ///< 用户正常
        kAccountStatus_Delete, ///< 用户被删除
    }
}
