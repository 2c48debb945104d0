/*
 * Enum naming which conversation fields an update changes, one constant for each ConvDto value it
 * covers, with ALL first and a trailing COUNT. The constants are plain enum values with ordinals 0
 * to 13, and no bit values are assigned here.
 */
package com.zallavo.sdk.api;

/**
 * @brief 会话属性更新位
 */
public enum EConvUpdateMask {

    /**
     * 全部更新
     */
    ECONV_MASK_ALL,

    /**
     * 未读数量
     */
    ECONV_MASK_UNREAD_COUNT,

    /**
     * 最后一条消息ID
     */
    ECONV_MASK_LAST_CLIENT_MSG_ID,

    /**
     * 最后一条消息服务端ID
     */
    ECONV_MASK_LAST_SVR_MSG_ID,

    /**
     * 提示消息类型
     */
    ECONV_MASK_REMIND_TYPE,

    /**
     * 提示消息ID
     */
    ECONV_MASK_REMIND_SVR_MSG_ID,

    /**
     * 未读消息开始服务端消息ID
     */
    ECONV_MASK_UNREAD_SVR_MSG_ID,

    /**
     * 未读消息开始客户端顺序ID
     */
    ECONV_MASK_UNREAD_CLIENT_ORDER,

    /**
     * 消息时间
     */
    ECONV_MASK_MSG_TIME,

    /**
     * 消息内容
     */
    ECONV_MASK_MSG_TEXT,

    /**
     * 消息状态
     */
    ECONV_MASK_MSG_STATUS,

    /**
     * 语音是否已播放
     */
    ECONV_MASK_MSG_HAD_PLAYED,

    /**
     * 最后一条消息客户端顺序号
     */
    ECONV_MASK_LAST_CLIENT_MSG_ORDER,

    /**
     * Its ordinal is 13, equal to the number of entries above it, so it counts them only while new
     * constants are added before it.
     */
    ECONV_MASK_COUNT
}
