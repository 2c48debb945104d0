package com.zallavo.sdk.api;

/**
 * @brief 会话类型
 */
public enum EConvType {

    /**
     * 未知类型
     */
    ECONV_TYPE_UNKNOWN,

    /**
     * 单聊会话
     */
    ECONV_TYPE_SINGLE,

    /**
     * 群聊会话
     */
    ECONV_TYPE_GROUP,

    /**
     * 系统会话
     */
    ECONV_TYPE_SYSTEM,

    /**
     * 收集会话
     */
    ECONV_TYPE_COLLECTION
}
