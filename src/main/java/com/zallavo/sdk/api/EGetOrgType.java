package com.zallavo.sdk.api;

/**
 * @brief 获取组织结构方式
 */
public enum EGetOrgType {

    /**
     * 从缓存获取
     */
    EGETORGTYPEFROMCACHE,

    /**
     * 从服务器获取
     */
    EGETORGTYPEFROMSRV,

    /**
     * 缓存 不存在再从服务器获取
     */
    EGETORGTYPEFROMCACHEANDSRV
}
