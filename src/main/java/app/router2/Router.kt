/*
 * Routes calls to registered action providers by plugin, provider and action names. The single
 * Router from getInstance holds providers under "plugin.provider" keys. Each entry point fills a
 * RouterRequest from obtain() and passes it to dispatch, which resolves the action, copies the
 * params and invokes it with or without payload. Unknown names resolve to an ActionResult instead
 * of throwing, and exceptions from the action reach the callback as a failure.
 */
package app.router2

import android.content.Context
import app.net.api.ApiCallback
import app.router.Action
import app.router.ActionProvider2
import app.router.ActionResult
import com.google.gson.JsonObject

class Router {

    val providers = HashMap<String, ActionProvider2>()

    object Holder {
        val router = Router()
    }

    companion object {
        @JvmStatic
        fun getInstance(): Router {
            return Holder.router
        }
    }

    fun registerProvider(pluginName: String, providerName: String, provider: ActionProvider2) {
        // Registering again under the same plugin and provider replaces the earlier provider.
        providers["$pluginName.$providerName"] = provider
    }

    fun resolveAction(request: RouterRequest): Action {
        val action = providers["${request.plugin}.${request.provider}"]?.findAction(request.action)
        if (action != null) {
            return action
        } else {
            // An unknown plugin, provider or action yields an ActionResult with code -1 and a
            // message naming request.path, and dispatch invokes it like any action.
            return ActionResult(-1, "组件API[${request.path}]未找到")
        }
    }

    fun dispatch(context: Context?, request: RouterRequest, callback: ApiCallback<JsonObject>?) {
        val data = request.payload
        // The copy lets the action change its params without touching the request's map.
        val params = HashMap(request.params)
        val action = resolveAction(request)
        try {
            if (data == null) {
                action.invoke(context, params, callback)
            } else {
                action.invoke(context, params, data, callback)
            }
        } catch (e: Exception) {
            // Any exception becomes onFailure(-1, "", null); with a null callback it is dropped.
            callback?.onFailure(-1, "", null)
        }
    }

    fun navigate(context: Context?, plugin: String?, provider: String?, action: String?, callback: ApiCallback<JsonObject>?) {
        val request = RouterRequest.obtain()
        request.plugin = plugin
        request.provider = provider
        request.action = action
        this.dispatch(context, request, callback)
    }

    fun navigateWithData(context: Context?, plugin: String?, provider: String?, action: String?, data: Map<String, String>?, callback: ApiCallback<JsonObject>?) {
        val request = RouterRequest.obtain()
        request.plugin = plugin
        request.provider = provider
        request.action = action
        request.params = data
        this.dispatch(context, request, callback)
    }

    fun routeByPath(context: Context?, path: String, params: Map<String, String>?, callback: ApiCallback<JsonObject>?) {
        // "chat.user.open" gives plugin chat, provider user and action open, and parts past the
        // third are ignored. A path with fewer than three parts leaves the request as obtain()
        // returned it and is still dispatched.
        val split = path.split(".")
        val request = RouterRequest.obtain()
        if (split.size > 2){
            request.plugin = split[0]
            request.provider = split[1]
            request.action = split[2]
            request.params = params
        }
        dispatch(context, request, callback)
    }

    fun routeByPathWithData(context: Context?, path: String, params: Map<String, String>?, payload: Any?, callback: ApiCallback<JsonObject>?) {
        val split = path.split(".")
        val request = RouterRequest.obtain()
        if (split.size > 2){
            request.plugin = split[0]
            request.provider = split[1]
            request.action = split[2]
            request.params = params
            // A non-null payload makes dispatch use the overload that passes data.
            request.payload = payload
        }
        dispatch(context, request, callback)
    }
}
