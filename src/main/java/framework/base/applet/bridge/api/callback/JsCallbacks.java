package framework.base.applet.bridge.api.callback;

import com.google.gson.JsonObject;

import lib.common.bridge.result.json.util.JsonEventBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 小程序 JS 接口的回调结果：成功为 {"code":1,"msg":"","result":数据}，失败为 {"code":0,"msg":原因,"result":{}}，
 * 交给接口调用时传入的回调（由容器按端口回传给页面）。回调为 null 时不做任何事。
 * 各调用方用的不同方法名（success/result/resolve/onSuccess...，error/fail/onError...）是同一回传的别名。
 */
public final class JsCallbacks {

    private JsCallbacks() {
    }

    /** 组装成功结果 */
    public static JsonObject buildSuccess(Object data) {
        return JsonEventBuilder.build(data);
    }

    /** 组装失败结果 */
    public static JsonObject buildError(String msg) {
        return JsonEventBuilder.buildError(msg);
    }

    public static void success(Function1<? super JsonObject, Unit> callback, Object data) {
        if (callback != null) {
            callback.invoke(buildSuccess(data));
        }
    }

    public static void success(Function1<? super JsonObject, Unit> callback) {
        success(callback, null);
    }

    /** success with data left out when bit 0x1 of mask is set. */
    public static void successWithDefaults(Function1<? super JsonObject, Unit> callback, Object data, int mask, Object marker) {
        success(callback, (mask & 1) != 0 ? null : data);
    }

    public static void error(Function1<? super JsonObject, Unit> callback, String msg) {
        if (callback != null) {
            callback.invoke(buildError(msg));
        }
    }

    // —— 同一回传的其他名字 ——

    public static void result(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void resolve(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void onResult(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void onSuccess(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void onSuccess(Function1<? super JsonObject, Unit> callback) {
        success(callback, null);
    }

    public static void onComplete(Function1<? super JsonObject, Unit> callback) {
        success(callback, null);
    }

    public static void callSuccess(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void invokeSuccess(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    public static void successWithData(Function1<? super JsonObject, Unit> callback, Object data) {
        success(callback, data);
    }

    /** 带默认参数的成功回传：mask 的 0x2 位表示数据取默认值 null */
    public static void successDefault(Function1<? super JsonObject, Unit> callback, Object data, int mask, Object marker) {
        success(callback, (mask & 2) != 0 ? null : data);
    }

    public static void callbackSuccess(Function1<? super JsonObject, Unit> callback, Object data, int mask, Object marker) {
        successDefault(callback, data, mask, marker);
    }

    public static void invokeEmptyWithDefaults(Function1<? super JsonObject, Unit> callback, Object data, int mask, Object marker) {
        successDefault(callback, data, mask, marker);
    }

    public static void fail(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }

    public static void onError(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }

    public static void onFail(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }

    public static void callError(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }

    public static void callbackError(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }

    public static void reportError(Function1<? super JsonObject, Unit> callback, String msg) {
        error(callback, msg);
    }
}
