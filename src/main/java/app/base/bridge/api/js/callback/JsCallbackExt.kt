package app.base.bridge.api.js.callback

import com.google.gson.JsonObject
import framework.base.applet.bridge.api.callback.JsCallbacks

/**
 * 小程序接口回调的成功回传，data 为 null 时 result 为空对象
 */
fun ((JsonObject) -> Unit).success(data: Any? = null) {
    JsCallbacks.success(this, data)
}

/**
 * 小程序接口回调的失败回传
 */
fun ((JsonObject) -> Unit).fail(msg: String?) {
    JsCallbacks.error(this, msg)
}

/** The failure return under the other names the applet APIs call it by. */
fun ((JsonObject) -> Unit).error(msg: String?) {
    JsCallbacks.error(this, msg)
}

fun ((JsonObject) -> Unit).failed(msg: String?) {
    JsCallbacks.error(this, msg)
}

/** A success with no data (an empty result object). */
fun ((JsonObject) -> Unit).done() {
    JsCallbacks.success(this, null)
}

fun ((JsonObject) -> Unit).successEmpty() {
    JsCallbacks.success(this, null)
}

/** The same returns in the call form that takes the callback as the first argument. */
fun callJsCallbackSuccess(callback: (JsonObject) -> Unit, data: Any? = null) {
    JsCallbacks.success(callback, data)
}

fun callJsCallbackFail(callback: (JsonObject) -> Unit, msg: String?) {
    JsCallbacks.error(callback, msg)
}

fun sendResult(callback: (JsonObject) -> Unit, data: Any? = null) {
    JsCallbacks.success(callback, data)
}

fun sendError(callback: (JsonObject) -> Unit, msg: String?) {
    JsCallbacks.error(callback, msg)
}
