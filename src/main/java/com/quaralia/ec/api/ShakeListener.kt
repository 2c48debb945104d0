/*
 * Adapts shake detection to the bridge: every onShake reports success through the callback it was
 * built with, if one was given.
 */
package com.quaralia.ec.api

import framework.base.applet.bridge.api.callback.JsCallbacks
import app.common.applet.sensor.shake.OnShakeListener
import com.google.gson.JsonObject

class ShakeListener(private val callback: ((JsonObject) -> Unit)?) : OnShakeListener {
    override fun onShake() {
        callback?.apply {
            JsCallbacks.success(callback)
        }
    }
}
