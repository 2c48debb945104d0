/*
 * Loads a web applet page and publishes its progress, launch URL, details and configuration
 * through single-shot live data plus the inherited pageState and error. loadApplet rewrites any
 * brace-wrapped JSON in the URL into query form and picks debug or local mode, then fetchAndLaunch
 * wires an ECLauncher's callbacks to those live data; forceLoadApplet does the same through
 * forceLaunch. parseUrlConfig reads page-style options from the URL query into urlConfig.
 * updateConfigs and fetchH5Details fill appletConfig and customDetail from the stored config and
 * from the network.
 */
package app.applet

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.db.ConfigStore
import app.launcher.ECLauncher
import app.network.ApiClient
import app.network.getMpDetail
import app.bridge.core.applet.AppletResourceManager
import app.storage.AppStorage
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import app.common.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.log.LogFormatter
import ui.state.PageState
import ui.viewmodel.LoadingViewModel
import java.io.File
import timber.log.Timber

open class AppletViewModel : LoadingViewModel() {
    val progress = SingleLiveData<Float>()
    val launchUrl = SingleLiveData<String>()
    val appletDetail = SingleLiveData<ECAppletDetailEntity>()
    val appletConfig = SingleLiveData<ECConfigBean>()

    /** The applet's configuration, as the applet APIs read it. */
    fun configLiveData(): SingleLiveData<ECConfigBean> = appletConfig

    /** The same, under the name the page's web client reads it by. */
    fun getConfig(): SingleLiveData<ECConfigBean> = appletConfig
    /**
     * Filled by fetchAndLaunch and fetchH5Details, while detailNav is filled only by
     * forceLoadApplet.
     */
    val customDetail = SingleLiveData<ECAppletDetailEntity>()
    val detailNav = SingleLiveData<ECAppletDetailEntity>()
    /**
     * Written only by parseUrlConfig, and only when the URL has query parameters.
     */
    var urlConfig: ECUrlConfigBean? = null
        private set

    // a color counts as dark when its weighted brightness is below 192
    open fun isDarkColor(RRGGBB: String): Boolean {
        if (RRGGBB.length < 6) return false
        // Only the last six characters count, so "#336699" reads r=51, g=102, b=153, a brightness
        // of about 91.6, which is dark; non-hex text throws and is caught, giving false.
        val s = RRGGBB.substring(RRGGBB.length - 6)
        val r = s.substring(0, 2)
        val g = s.substring(2, 4)
        val b = s.substring(4, 6)
        try {
            val rInt = Integer.parseInt(r, 16)
            val gInt = Integer.parseInt(g, 16)
            val bInt = Integer.parseInt(b, 16)
            val grayLevel = rInt * 0.299 + gInt * 0.578 + bInt * 0.114
            return grayLevel < 192
        } catch (ignore: Exception) {
        }
        return false
    }

    fun loadApplet(appId: String?, url: String?, localVersion: String?) {
        var processUrl = url

        // Takes the text between the first "{" and the last "}", e.g. "x?{"a":"1","b":2}" gives
        // seq "a":"1","b":2, which becomes "a=1&b=2".
        val seq = processUrl?.substringBeforeLast("}")?.substringAfter("{")
        val content = if (seq.isNullOrEmpty()) "" else {
            try {
                val ele: JsonElement = JsonParser.parseString("{$seq}")
                val sb = StringBuilder()
                if (ele is JsonObject) {
                    val keySet = ele.asJsonObject.keySet()
                    var i = 0
                    for (key in keySet) {
                        sb.append(key).append("=")
                            .append(ele.get(key)?.asString).append(if (i < ele.keySet().size - 1) "&" else "")
                        ++i
                    }
                }
                sb.toString()
            } catch (ignore: Exception) {
                ""
            }
        }
        // Changes the URL only when "{seq}" appears in it literally.
        processUrl = processUrl?.replace("{$seq}", content)

        Timber.tag("EC").d(LogFormatter.format("starting load applet, appId: $appId, pageUrl: $processUrl"))
        pageState.postValue(PageState.LOADING)

        if (appId.isNullOrEmpty()) return

        if (localVersion.isNullOrEmpty()) {
            // only debug if there is no local version
            val debug = appId.contains(".local") || processUrl?.contains("/local/") == true
            if (debug) {
                // hide loading for local applets
                pageState.postValue(PageState.CONTENT)
            }
            fetchAndLaunch(appId = appId, pageUrl = processUrl, debug = debug)
        } else {
            pageState.postValue(PageState.CONTENT)
            // reuse local version
            checkLocalAppletReady(version = localVersion) {
                fetchAndLaunch(appId = appId, pageUrl = processUrl, debug = true)
            }
        }
    }


    private fun fetchAndLaunch(appId: String, pageUrl: String?, debug: Boolean) {
        val isH5Applet = pageUrl != null && isDebugUrl(pageUrl)
        val launcher = ECLauncher(
            viewModelScope,
            appId,
            pageUrl
        )

        launcher.setOnReady { progressValue ->
            if (!debug) pageState.postValue(PageState.LOADING)

            // Ready progress fills 0 to 99 of the bar (50 gives 49.5), and update events sit above
            // it (50 gives 99.5).
            progress.postValue((progressValue.percent() / 100 * 99))
        }

        launcher.setOnUpdated {
            if (!debug) pageState.postValue(PageState.LOADING)

            it?.let { event -> progress.postValue((event.percent() / 100 + 99)) }
        }

        launcher.setOnError {
            error.postValue(Exception(
                if (it?.message == "timeout") {
                    AppContext.get().getString(R.string.ec_error_network_timeout)
                } else it?.message
            ))
            pageState.postValue(PageState.UNKNOWN_ERROR)
        }

        launcher.setOnAppletDetail {
            appletDetail.postValue(it)
            customDetail.postValue(it)
        }

        launcher.setOnConfigLoaded {
            appletConfig.postValue(it)
        }

        // Unlike the progress callbacks, this posts LOADING in debug mode too.
        launcher.setOnPrepared {
            pageState.postValue(PageState.LOADING)
        }

        launcher.launch(isLocalMode = debug, forceNetwork = isH5Applet) {
            Timber.tag("EC").d(LogFormatter.format("launching >> $it"))
            launchUrl.postValue(it)
        }
    }

    private fun checkLocalAppletReady(version: String, onComplete: () -> Unit) {
        val local = AppStorage.AppPaths.root() + version.substringAfterLast("/") + "/local/"
        // The file check runs on the IO dispatcher; onComplete runs once it emits, and if the
        // check throws, the error is only logged and onComplete is not called.
        viewModelScope.launch {
            flow {
                // the local copy is ready when it holds the plugin.json that the local launch reads
                emit(File(local, "plugin.json").isFile)
            }.flowOn(Dispatchers.IO)
                .catch {
                    Timber.tag("EC").d(LogFormatter.format(it))
                }.collect {
                    onComplete()
                }
        }
    }

    /** The same as [parseStringList], under the name the UI API calls. */
    fun toStringList(jsonArray: JsonArray): List<String>? = parseStringList(jsonArray)

    /**
     * Each element goes through Gson's String conversion, so "a" yields a and 5 yields "5"; an
     * element that is an object or array stops the loop, and the items read so far are returned.
     */
    open fun parseStringList(jsonArray: JsonArray): List<String>? {
        val gson = Gson()
        val iterator = jsonArray.iterator()
        val valList: MutableList<String> = ArrayList()

        try {
            // Convert JsonArray data to List<String>
            while (iterator.hasNext()) {
                val jsonElement = iterator.next() as JsonElement
                valList.add(gson.fromJson(jsonElement.toString(), String::class.java))
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return valList
    }

    companion object {
        private val debugUrlRegex = "h5://(.*?)\\.debug.*".toRegex()

        fun isDebugUrl(pageUrl: String): Boolean = debugUrlRegex.matches(pageUrl)

        /** The same check, under the name the applet APIs call. */
        fun matchesDebugUrl(pageUrl: String): Boolean = isDebugUrl(pageUrl)

        // Performance data (download time, package size) is recorded only for applets run from a
        // downloaded package, so debug and local pages have none.
        fun hasPerfInfo(pageUrl: String): Boolean = !isDebugUrl(pageUrl) && !pageUrl.contains("/local/")
    }

    fun parseUrlConfig(url: String?, extra: Bundle?, onFinish: ((ec: ECUrlConfigBean) -> Unit)?) {
        if (url.isNullOrEmpty()) return
        val target = url
            .replace("/#/", "/")
            .replace("#", "")
        val uri = Uri.parse(target)
        // Opaque URIs and URLs without a query return without calling onFinish.
        if (!uri.isHierarchical) {
            return
        }

        val params = uri.queryParameterNames
        if (params.isNullOrEmpty()) return

        val bean = ECUrlConfigBean(
            ejs_orientation = uri.getQueryParameter("ejs_orientation"),
            ejs_pagestyle = uri.getQueryParameter("ejs_pagestyle") ?: uri.getQueryParameter("pageStyle"),
            ejs_nav_bgcolor = uri.getQueryParameter("ejs_nav_bgcolor"),
            ejs_pagetitle = uri.getQueryParameter("ejs_pagetitle"),
            ejs_reverse_statusbar = uri.getQueryParameter("ejs_reverse_statusbar") ?: uri.getQueryParameter(
                "ejs_reserve_statusbar"
            ),
            ejs_wv_bgcolor = uri.getQueryParameter("ejs_wv_bgcolor"),
            ejs_nav_line = uri.getQueryParameter("ejs_nav_line")
        )
        urlConfig = bean
        onFinish?.invoke(bean)
    }

    fun forceLoadApplet(appId: String, url: String?) {
        // Follows fetchAndLaunch, except that it posts raw error messages, sends details to
        // detailNav, sets no prepared callback and starts through forceLaunch.
        pageState.postValue(PageState.LOADING)

        val launcher = ECLauncher(
            viewModelScope,
            appId,
            url
        )

        launcher.setOnReady {
            progress.postValue((it.percent() / 100 * 99))
        }

        launcher.setOnUpdated {
            it?.let { event -> progress.postValue((event.percent() / 100 + 99)) }
        }

        launcher.setOnError {
            error.postValue(Exception(it?.message))
            pageState.postValue(PageState.UNKNOWN_ERROR)
        }

        launcher.setOnAppletDetail {
            appletDetail.postValue(it)
            detailNav.postValue(it)
        }

        launcher.setOnConfigLoaded {
            appletConfig.postValue(it)
        }

        launcher.forceLaunch { launchUrl ->
            Timber.tag("EC").d(LogFormatter.format("force launching >> $launchUrl"))
            this.launchUrl.postValue(launchUrl)
        }
    }

    fun updateConfigs(appguid: String?) {
        if (appguid.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val store = ConfigStore.forApp(appguid)
            // Reads the JSON saved under "config" for this app; an empty result means nothing is
            // posted, and malformed JSON is printed and ignored.
            val read = store.get("config")
            if (read.isNotEmpty()) {
                try {
                    val config = Gson().fromJson(read, ECConfigBean::class.java)
                    appletConfig.postValue(config)
                } catch (ignored: Throwable) { ignored.printStackTrace() }
            }
        }
    }

    fun fetchH5Details(appguid: String) {
        viewModelScope.launch {
            flow {
                // The request body is {"appkey": appguid}; a failed request posts its message to
                // error, and a success posts only the custom part of the detail.
                emit(
                    ApiClient.getApiService().getMpDetail(
                        JsonObject().apply {
                            addProperty("appkey", appguid)
                        }
                    )
                )
            }.catch {
                error.postValue(Exception(it.message))
            }.collect{
                customDetail.postValue(it.custom)
            }
        }
    }
}
