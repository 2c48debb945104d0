package com.quaralia.pagerouter.annotation.bean;

/**
 * 路由类型；EXTEND_* 为定制工程的扩展路由，与同一地址的普通路由并存时优先
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    FUNC,
    EXTEND_ACTIVITY,
    EXTEND_FRAGMENT
}
