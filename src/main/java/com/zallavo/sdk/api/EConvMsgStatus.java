package com.zallavo.sdk.api;

/**
 * @brief 会话消息状态
 */
public enum EConvMsgStatus {
    /**
     * 未知
     */
    ECONV_MSG_STATUS_UNKNOW,

    /**
     * 发送中
     */
    ECONV_MSG_STATUS_SENDING,

    /**
     * 发送失败
     */
    ECONV_MSG_STATUS_SEND_FAILED
}
