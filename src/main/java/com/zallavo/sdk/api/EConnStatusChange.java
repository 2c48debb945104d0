package com.zallavo.sdk.api;

/**
 * @brief 用户连接状态变更类型
 */
public enum EConnStatusChange {
    /**
     * 已下线
     */
    ECONNSTATUSOFFLINE,

    /**
     * 登录状态重新激活
     */
    ECONNSTATUSRELOGIN
}
