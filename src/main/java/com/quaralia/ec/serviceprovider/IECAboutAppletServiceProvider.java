/*
 * Plugin contract for the applet About screen. Implementers can rewrite the ordered map of menu
 * labels to click actions for an appId, and receive About events with optional JSON params.
 * DefaultImpls supplies a static bridge that applies a default-argument mask before delegating.
 */
package com.quaralia.ec.serviceprovider;

import app.plugin.PluginMarker;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IECAboutAppletServiceProvider extends PluginMarker {

    /**
     * 业务侧自定义“关于界面”中列表的菜单，同时也可以自定义点击事件的回调
     * @param appId 小程序 appId
     * @param menuList 配置的菜单列表
     * @return 返回业务侧调整后的菜单集合
     */
    @NotNull
    LinkedHashMap<String, Function0<Unit>> resetMoreMenuList(@Nullable String appId, @NotNull LinkedHashMap<String, Function0<Unit>> menuList);


    /**
     * 小程序“关于界面”事件交给框架外部处理。
     */
    void onAboutEventCall(@Nullable String appId, @NotNull String event, @Nullable JsonObject params);

    final class DefaultImpls {

        // 掩码第 3 位（值 4）置位时，params 取默认值 null
        public static void onAboutEventCall(IECAboutAppletServiceProvider iECAboutAppletServiceProvider,
                                            String str, String str2, JsonObject jsonObject, int i2,
                                            Object obj) {
            // A non-null trailing marker signals a super call with defaults, which is rejected.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAboutEventCall");
            } else {
                if ((i2 & 4) != 0) {
                    jsonObject = null;
                }
                // Example: mask 4 drops the passed params and calls with null, while mask 0 passes
                // them through unchanged.
                iECAboutAppletServiceProvider.onAboutEventCall(str, str2, jsonObject);
            }
        }
    }
}
