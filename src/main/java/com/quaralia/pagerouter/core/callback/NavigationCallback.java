package com.quaralia.pagerouter.core.callback;

import androidx.annotation.Nullable;

import com.quaralia.pagerouter.core.Postcard;

/**
 * 路由跳转结果回调
 */
public interface NavigationCallback {
    /** 找到了路由项 */
    void onFound(@Nullable Postcard postcard);

    /** 地址没有登记 */
    void onLost(@Nullable Postcard postcard);

    /** 已打开目标页面或执行了功能 */
    void onArrival(@Nullable Postcard postcard);
}
