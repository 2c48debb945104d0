/*
 * Declares what each JS bridge module supplies: a lifecycle owner of type L, an API object with
 * its name and level, and the method names used in callbacks. It also supplies per-method sets of
 * required, whitelisted and blacklisted fields, plus the invoke call that talks to H5 pages.
 * Defaults.invoke serves callers that leave out the failure callback.
 */
package app.jsbridge;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsBridge<L> {

    /**
     * 注入生命周期
     */
    void injectLifecycleOwner(L owner);

    /**
     * 经桥处理后请求数据回调时，相应的方法调用列表
     */
    @NotNull
    List<String> provideMethodNames();

    /**
     * 向js提供的接口注册
     */
    @NotNull
    BridgeApi provideApi();

    /**
     * 向js提供的接口等级
     */
    int provideApiLevel();

    /**
     * 向js提供的接口名称，获取接口实例时需使用
     */
    @NotNull
    String provideApiName();

    /**
     * 与H5通信接口，结果最后一个参数为null，用户调用不用填，由方法回调控制。
     *
     * @param apiName   接口名
     * @param method    方法名
     * @param params    参数
     * @param onSuccess 成功回调
     * @param onFail    失败回调
     */
    void invoke(@Nullable String apiName, @Nullable String method, @Nullable JsonObject params,
                @Nullable Function1<? super JsonObject, Unit> onSuccess,
                @Nullable HashMap<String, Function1<JsonObject, Unit>> onFail);

    /**
     * 获取判断必填字段的集合
     */
    @NotNull
    HashSet<String> provideCheckListByMethodName(@Nullable String method);

    /**
     * 获取判断白名单的集合
     */
    @NotNull
    HashSet<String> provideWhiteListByMethodName(@Nullable String method);

    /**
     * 获取黑名单的集合
     */
    @NotNull
    HashSet<String> provideBlackListByMethodName(@Nullable String method);

    /**
     * 带默认参数调用invoke，mask中0x10位表示最后一个参数取默认值null
     */
    final class Defaults {
        public static void invoke(JsBridge bridge, String apiName, String method, JsonObject params,
                                  Function1 onSuccess, HashMap onFail, int mask, Object marker) {
            // Only a null marker is accepted; any other value throws before the bridge is called.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invoke");
            }
            // Only bit 0x10 is read: mask 0x10 replaces onFail with null, mask 0 forwards it, and
            // other bits have no effect.
            bridge.invoke(apiName, method, params, onSuccess, (mask & 0x10) != 0 ? null : onFail);
        }
    }
}
