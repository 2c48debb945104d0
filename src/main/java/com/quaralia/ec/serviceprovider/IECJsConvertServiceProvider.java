/*
 * Plugin contract for JS bridge traffic, used in paired steps. A needIntercept check on a URL or
 * on a callback response is followed by the matching conversion, to a request object or to a
 * response string.
 */
package com.quaralia.ec.serviceprovider;

import com.quaralia.ec.core.bridge.domain.ECJsRequest;
import com.google.gson.JsonObject;

import app.plugin.PluginMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IECJsConvertServiceProvider extends PluginMarker {

    // 拦截请求转换
    boolean needInterceptRequestConvert(@Nullable String url);

    @Nullable
    ECJsRequest convertRequest(@Nullable String url);

    // 拦截返回前的数据调整
    boolean needInterceptResponseConcat(@NotNull String callbackUrl, @Nullable JsonObject response);

    @NotNull
    String concatResponse(@NotNull String callbackUrl, @Nullable JsonObject response);
}
