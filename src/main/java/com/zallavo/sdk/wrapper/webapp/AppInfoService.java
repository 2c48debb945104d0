/*
 * Contract for app info by id: an observable lookup, a nonblocking cache read that may start a
 * fetch, a stream of newly fetched apps, and a forced refresh.
 */
package com.zallavo.sdk.wrapper.webapp;

import androidx.annotation.Keep;

import io.reactivex.Observable;

@Keep
public interface AppInfoService {
    /**
     * 监听应用信息获取
     */
    Observable<KKAppInfo> getAppInfo( long appId);

    /**
     * 通过这个接口从缓存获取一个应用，如果缓存中不存在返回null
     *
     * 并且会触发一次获取流程，如果在一段时间内相同appid的应用已触发过获取，将不会触发新的流程
     */
    KKAppInfo getCachedInfo(long appId);

    /**
     * 当新应用被获取到时将会成功发射信号
     */
    Observable<KKAppInfo> onGetAppInfo();


    /**
     * 更新应用信息
     */
    Observable<KKAppInfo> updateAppInfo(long appId);
}
