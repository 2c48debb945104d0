package com.zallavo.sdk.api;

/**
 * @brief 会话提示消息类型
 */
public enum EConvRemindType {
    /**
     * 未知
     */
    ECONV_REMIND_TYPE_UNKNOWN,

    /**
     * @消息
     */
    ECONV_REMIND_TYPE_ATMSG,

    /**
     * 跟踪消息
     */
    ECONV_REMIND_TYPE_FOLLOWMSG,

    /**
     * 关键字消息 （保留）
     */
    ECONV_REMIND_TYPE_KEYWORDMSG,

    /**
     * 群组通知消息
     */
    ECONV_REMIND_TYPE_GROUPNOTICEMSG
}
