/*
 * Exposes bridge handlers that a web page calls to close itself, open another applet page, restyle
 * or retitle the toolbar, and check for, download or reload applet packages. Each handler receives
 * the hosting lifecycle owner, the request's JSON parameters and an optional callback. It answers
 * through JsCallbacks success, fail or resolve. navigateTo and close share
 * CallbackRegistry.registry: navigateTo stores the caller's callback under the target app id, and
 * a later close resolves the entry for its own app id with its params and removes it. Database,
 * network and file work runs in flows launched on the owner's lifecycleScope.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.view.BaseControlFragment
import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.common.AppContext
import app.bridge.ValueProvider as AppletOwner
import frame.kit.core.NavigationRequest
import app.jsbridge.BridgeApi
import framework.base.applet.bridge.api.callback.JsCallbacks
import app.db.ECDbRepository
import app.bridge.core.applet.AppletDownloader
import app.bridge.core.applet.AppletZipExtractor
import frame.kit.core.module.util.UrlBuilder
import app.network.ApiClient
import app.network.getMpDetail
import app.bridge.registry.CallbackRegistry
import app.storage.AppStorage
import app.applet.AppletViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File

/**
 * EC 声明式 API：小程序H5相关操作
 */
open class ECAppletMiniH5Api : BridgeApi {
    /**
     * Finishes the hosting screen, then hands params back to whoever opened this applet. The app
     * id is read before finishing, and owners that are neither Fragment nor Activity fail and
     * return before the registry is touched.
     */
    open fun close(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Null when the owner does not implement the value provider.
        val key = (lifecycleOwner as? AppletOwner)?.getAppId()

        when (lifecycleOwner) {
            is Fragment -> {
                // For a fragment, the whole containing activity is finished, not just the
                // fragment.
                lifecycleOwner.activity?.finish()
                callback?.let { JsCallbacks.success(it) }
            }
            is Activity -> {
                lifecycleOwner.finish()
                callback?.let { JsCallbacks.success(it) }
            }
            else -> {
                callback?.let {
                    JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_actor_not_bound))
                }
                return
            }
        }

        // Resolves the callback that navigateTo stored under this app id, passing close's own
        // params as the result. The entry is then dropped so it fires at most once.
        CallbackRegistry.registry[key]?.let { JsCallbacks.resolve(it, params) }
        CallbackRegistry.registry.remove(key)
    }

    open fun navigateTo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // ── 参数提取与拼接 ────────────────────────────────────────────────
        val appId = params?.get("appId")?.takeIf { !it.isJsonNull }?.asString
        // An appId that is JSON null counts as missing, the same as an absent key.
        if (params == null || appId == null) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_params_not_correct))
            }
            return
        }
        var pagePath = params.get("path")?.asString ?: ""
        val pageParams = params.get("params")
        val extraData = params.get("extraData")

        if (!appId.isNullOrEmpty() && pagePath.isNotEmpty() && !pagePath.replace("\ufeff","").startsWith("h5://")) {
            pagePath = if (!pagePath.contains(".html")) {
                if (!pagePath.startsWith("#") && !pagePath.startsWith("/")) {
                    "h5://$appId/index.html/$pagePath"
                } else {
                    "h5://$appId/index.html$pagePath"
                }
            } else {
                if (!pagePath.startsWith("#") && !pagePath.startsWith("/")) {
                    "h5://$appId/$pagePath"
                } else {
                    "h5://$appId$pagePath"
                }
            }
        }
        // 拼接 params
        if (pagePath.isNotEmpty() && pageParams != null && pageParams.isJsonObject) {
            // params are merged into the path first and extraData second. Both steps are skipped
            // when the path is empty or the value is not a JSON object.
            pagePath = UrlBuilder.appendParams(pagePath, pageParams.asJsonObject)
        }
        // 拼接 extraData
        if (pagePath.isNotEmpty() && extraData != null && extraData.isJsonObject) {
            pagePath = UrlBuilder.appendParams(pagePath, extraData.asJsonObject)
        }

        // ── 创建并启动 NavigationRequest ──────────────────────────────────
        if (appId.contains(".local")) {
            // A ".local" suffix marks a built-in applet. Everything from ".local" on is cut, so
            // "demo.local" opens appId "demo" with appPath "inner_ecode/demo".
            NavigationRequest(lifecycleOwner).apply {
                appPath = "inner_ecode/${appId.substringBefore(".local")}"
                this.appId = appId.substringBefore(".local")
                this.pagePath = pagePath
            }.start()
        } else {
            NavigationRequest(lifecycleOwner).apply {
                this.appId = appId
                this.pagePath = pagePath
            }.start()
        }

        // ── closeAfterNavigation：是否关闭当前页面 ────────────────────────
        val closeAfter = params.get("closeAfterNavigation")
        // Compared as a string, so both "1" and the number 1 close the page. This runs after
        // start, so the new page has already been requested.
        if (closeAfter?.asString == "1") {
            when (lifecycleOwner) {
                is Fragment -> lifecycleOwner.activity?.finish()
                is Activity -> lifecycleOwner.finish()
            }
        }

        // Stored under the id without ".local", the key close later looks up. A second navigation
        // to the same id replaces the earlier callback.
        CallbackRegistry.registry[appId.substringBefore(".local")] = callback
    }

    /**
     * Only a BaseControlFragment has the toolbar binding. At least one of frontColor or
     * backgroundColor must be non-empty.
     */
    open fun setNavigationBarColor(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (lifecycleOwner !is BaseControlFragment) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_not_supported_for_current_page))
            }
            return
        }

        val frontColor = params?.get("frontColor")?.asString
        val backgroundColor = params?.get("backgroundColor")?.asString
        if (frontColor.isNullOrEmpty() && backgroundColor.isNullOrEmpty()) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_params_not_correct))
            }
            return
        }

        try {
            // 设置导航栏文字颜色
            if (!frontColor.isNullOrEmpty()) {
                // Color.parseColor throws on strings it cannot read, which the catch below reports
                // through fail. A valid frontColor is therefore already applied when a bad
                // backgroundColor fails.
                val c = Color.parseColor(frontColor)
                val navBinding = lifecycleOwner.toolbarBinding
                for (i in 0..navBinding.leftContainer.childCount) {
                    // Only TextView children of the left and right containers are recoloured;
                    // other child views are left as they are.
                    when (val v = navBinding.leftContainer.getChildAt(i)) {
                        is TextView -> v.setTextColor(c)
                    }
                }
                for (i in 0..navBinding.rightContainer.childCount) {
                    when (val v = navBinding.rightContainer.getChildAt(i)) {
                        is TextView -> v.setTextColor(c)
                    }
                }
                navBinding.title.setTextColor(c)
                navBinding.subTitle.setTextColor(c)
            }
            if (!backgroundColor.isNullOrEmpty()) {
                val c = Color.parseColor(backgroundColor)
                val navBinding = lifecycleOwner.toolbarBinding
                navBinding.toolbarRoot.setBackgroundColor(c)
            }
            callback?.let { JsCallbacks.success(it) }
        } catch (e: Exception) {
            callback?.let { JsCallbacks.fail(it, e.toString()) }
        }
    }

    /**
     * Rejects non-toolbar pages and an empty or missing title, then sets the title through
     * toolbarHelper.
     */
    open fun setNavigationBarTitle(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (lifecycleOwner !is BaseControlFragment) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_not_supported_for_current_page))
            }
            return
        }

        val title = params?.get("title")?.asString
        if (title.isNullOrEmpty()) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_params_not_correct))
            }
            return
        }
        lifecycleOwner.toolbarHelper.setTitle(title)
        callback?.let { JsCallbacks.success(it) }
    }

    /**
     * Asks the fragment's view model to reload its applet for the current page URL. Success is
     * reported as soon as forceLoadApplet returns.
     */
    open fun applyUpdate(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val actor = lifecycleOwner as? ECWebFragment
        val appId = actor?.appId
        
        if (actor != null && !appId.isNullOrEmpty()) {
            actor.viewModel.forceLoadApplet(appId, actor.pageUrl)
            callback?.let { JsCallbacks.success(it) }
        } else {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_actor_not_bound_with_applet))
            }
        }
    }

    /**
     * Downloads "<appkey>.zip" from downloadurl into the storage root, extracts it under the
     * appkey, and resolves the callback with {"status": 1}.
     */
    open fun applyCard(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val appId = params!!.get("appkey").asString
        val downloadUrl = params.get("downloadurl").asString
        
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val baseDir = File(AppStorage.AppPaths.rootDir(), ".").canonicalFile
                // Both "<appkey>.zip" and "<appkey>" must resolve directly inside the root
                // directory. A key such as "../x" or "a/b" fails require, and its exception
                // reaches fail through catch.
                require(
                    File(baseDir, "${appId}.zip").canonicalFile.parentFile == baseDir &&
                        File(baseDir, appId).canonicalFile.parentFile == baseDir
                ) { "Invalid appkey: $appId" }
                val zipPath = AppletDownloader.download(
                    url = downloadUrl,
                    targetDir = AppStorage.AppPaths.rootDir(),
                    fileName = "${appId}.zip",
                    onProgress = { _ -> }
                )
                // The extraction result is emitted only to reach collect; its value is ignored
                // there.
                emit(AppletZipExtractor.extract(zipPath, appId) { _ -> })
            }
                .flowOn(Dispatchers.IO)
                .catch { e -> callback?.let { JsCallbacks.fail(it, e.toString()) } }
                .collect { _ ->
                    if (callback != null) {
                        val successObj = com.google.gson.JsonObject().apply {
                            addProperty("status", 1)
                        }
                        JsCallbacks.resolve(callback, successObj)
                    }
                }
        }
    }

    /**
     * Compares the locally stored config version with the online one and resolves {"hasUpdate": 1}
     * or {"hasUpdate": 0}.
     */
    open fun checkForUpdate(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val actor = lifecycleOwner as? ECWebFragment
        val appId = actor?.appId
        val pageUrl = actor?.pageUrl
        
        if (actor == null || appId.isNullOrEmpty()) {
            callback?.let {
                JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_actor_not_bound_with_applet))
            }
            return
        }
        
        // Debug page URLs query editiontype 0 and all others query editiontype 1.
        val isDebug = pageUrl?.let { AppletViewModel.matchesDebugUrl(it) }
            ?: false

        lifecycleOwner.lifecycleScope.launch {
            flow {
                val assetPath = actor.assetPath
                // 本地内置小程序不检查更新
                val isLocal = actor.pageUrl?.contains(".local") == true
                
                // Asset-backed pages and ".local" pages report no update without any network call.
                if (!assetPath.isNullOrEmpty() || isLocal) {
                    emit(false)
                } else {
                    val mParams = JsonObject().apply { 
                        addProperty("appkey", appId)
                        addProperty("editiontype", if (isDebug) 0 else 1)
                    }
                    val result = ApiClient.apiService.getMpDetail(mParams)
                    val online = result.custom
                    
                    // The stored config JSON is read from the applet's database under the "config"
                    // key.
                    val jsonString = ECDbRepository.of(appId).query("config")
                    val config = Gson().fromJson(jsonString, ECConfigBean::class.java)
                    
                    // A missing local version counts as outdated. Versions are compared as plain
                    // strings: "1.0.2" against "1.0.3" gives true, and so does "1.0" against
                    // "1.0.0"; only identical strings give false.
                    if (config.version.isNullOrEmpty() || 
                        config.version != online.version) {
                        emit(true)
                    } else {
                        emit(false)
                    }
                }
            }
            .flowOn(Dispatchers.IO)
            .catch { e -> 
                callback?.let { JsCallbacks.fail(it, e.toString()) }
            }
            .collect { hasUpdate ->
                if (callback != null) {
                    val resultObj = JsonObject().apply {
                        addProperty("hasUpdate", if (hasUpdate) 1 else 0)
                    }
                    JsCallbacks.resolve(callback, resultObj)
                }
            }
        }
    }

    /**
     * Reads the applet's stored info JSON and returns appId, plus name and icon when those are
     * primitives. There is no flowOn, so the query runs on the lifecycleScope dispatcher.
     */
    open fun getEpointCodeInfo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        val appId = (lifecycleOwner as? AppletOwner)?.getAppId()
        if (appId.isNullOrEmpty()) {
            callback?.let { JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_actor_not_bound_with_applet)) }
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val info = ECDbRepository.of(appId).queryJson()
                emit(info)
            }
                .catch { e -> callback?.let { JsCallbacks.fail(it, e.toString()) } }
                .collect { info ->
                    if (callback != null) {
                        val obj = JsonObject().apply {
                            addProperty("appId", appId)
                            if (info.has("name") && info.get("name").isJsonPrimitive) {
                                addProperty("name", info.get("name").asString)
                            }
                            if (info.has("icon") && info.get("icon").isJsonPrimitive) {
                                addProperty("icon", info.get("icon").asString)
                            }
                        }
                        JsCallbacks.resolve(callback, obj)
                    }
                }
        }
    }

    /**
     * Registers the "OnClickNbBack" event for the given port through the fragment's "event" API,
     * passing the callback on to it. Owners other than ECWebFragment get no answer at all.
     */
    open fun onNavigateBack(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (port.isNullOrEmpty()) {
            callback?.let { JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_empty_port)) }
            return
        }

        val rp = JsonObject().apply {
            addProperty("key", "OnClickNbBack")
            addProperty("port", port)
        }

        if (lifecycleOwner is ECWebFragment) {
            lifecycleOwner.nativeApiManager?.findApi("event")?.invoke(port, "registerEvent", rp, callback, null)
        }
    }

    open fun navigateBack(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        if (lifecycleOwner !is ECWebFragment) {
            callback?.let { JsCallbacks.fail(it, AppContext.context().getString(R.string.ec_error_not_supported_for_current_page)) }
            return
        }
        // Delegates back navigation to the web fragment; the callback is not invoked on this path.
        lifecycleOwner.webBack()
    }
}
