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
