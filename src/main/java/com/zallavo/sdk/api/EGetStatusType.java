package com.zallavo.sdk.api;

/**
 * @brief 获取会话消息状态的类型
 */
public enum EGetStatusType {

    /**
     * 获取已读用户的数量
     */
    GET_READ_USER_NUM,

    /**
     * 获取已读用户的列表
     */
    GET_READ_USER_LIST
}
