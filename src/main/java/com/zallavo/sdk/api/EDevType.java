package com.zallavo.sdk.api;

/**
 * @brief SDK登录设备类型
 */
public enum EDevType {
    /**
     * 未知类型
     */
    EDEVTYPEUNKNOWN,

    /**
     * windows pc类型
     */
    EDEVTYPEWINPC,

    /**
     * mac类型
     */
    EDEVTYPEMAC,

    /**
     * android类型
     */
    EDEVTYPEANDROID,

    /**
     * iOS类型
     */
    EDEVTYPEIOS,

    /**
     * web类型
     */
    EDEVTYPEWEB,

    /**
     * 服务器1
     */
    EDEVTYPESERVER1,

    /**
     * 服务器2
     */
    EDEVTYPESERVER2,

    /**
     * android pad
     */
    EDEVTYPEPAD,

    /**
     * iOS pad
     */
    EDEVTYPEIPAD,

    /**
     * linux pc
     */
    EDEVTYPELINUXPC
}
