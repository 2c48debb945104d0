package app.launcher

import app.db.ConfigStore
import app.db.ECDbRepository
import app.launcher.event.CardLaunchEvent
import app.network.ApiClient
import app.network.getMpDetail
import app.provider.ServiceLocator
import app.storage.AppStorage
import app.bridge.core.applet.AppletDownloader
import app.bridge.core.applet.AppletResourceManager
import app.bridge.core.applet.AppletZipExtractor
import platform.core.applet.data.perf.PerfStatsStore as PerfMonitor
import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.common.AppContext
import app.common.core.application.util.FileHasher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.log.LogFormatter
import app.ui.style.AppConfig2
import timber.log.Timber
import java.io.File
import java.net.UnknownHostException
import java.security.GeneralSecurityException

/**
 * All work runs on coroutineScope, including the background update, so cancelling that scope stops
 * both. appId is sent as the request key and used in store keys and file names; launch and
 * resolveIndexUrl may rewrite it.
 */
open class ECLauncher(
    private val coroutineScope: CoroutineScope,
    private var appId: String,
    private var pageUrl: String?
) {

    companion object {
        /**
         * Starts as "", and getBaseUrl treats null or empty as unset.
         */
        private var cachedBaseUrl: String? = ""
        private var cachedRootUrl: String? = ""

        fun getCachedRootUrl(): String? {
            return cachedRootUrl
        }

        /** The platform's OAuth client id that EC requests carry in their "clientid" header. */
        fun getClientId(): String? {
            return AppConfig2.INSTANCE.getConfigValue("oauth-client-id")
        }

        /**
         * Uses the cached value or else the provider's platformRestUrl, which is null when no
         * provider is registered. It then adds a missing trailing slash, so "host/api" becomes
         * "host/api/".
         */
        fun getBaseUrl(): String? {
            var baseUrl = cachedBaseUrl
            if (baseUrl.isNullOrEmpty()) {
                baseUrl = ServiceLocator.get(IECInternalCommonInfoProvider::class.java)?.platformRestUrl
            }
            if (!baseUrl.isNullOrEmpty() && !baseUrl.endsWith("/")) {
                baseUrl += "/"
            }
            return baseUrl
        }
    }

    /**
     * Called with each detail that getMpDetailFromNetwork fetches successfully, before any
     * download starts.
     */
    private var onAppletDetail: ((ECAppletDetailEntity) -> Unit)? = null
    private var onReady: ((CardLaunchEvent) -> Unit)? = null
    private var onUpdated: ((CardLaunchEvent) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null
    private var onConfigLoaded: ((ECConfigBean) -> Unit)? = null
    private var onPrepared: (() -> Unit)? = null

    /**
     * Switches localPath to the ".local" store key and buildPagePath to the "local" folder.
     * setLocalMode sets it, and every resolveIndexUrl call overwrites it.
     */
    private var isLocalMode = false

    /**
     * 是否为weex小程
     */
    fun isWeexApp(): Boolean {
        // True for ids such as "weex-foo" or "foo.weex". It picks the log tag and whether the
        // default entry file is index.js or index.html.
        return appId.startsWith("weex-") || appId.endsWith(".weex")
    }

    /**
     * 启动小程序
     */
    fun launch(
        isLocalMode: Boolean = false,
        forceNetwork: Boolean = false,
        onResult: ((url: String) -> Unit)?
    ) {
        // The flow emits at most one URL. The background refresh below never emits, so onResult
        // runs once at most per launch.
        coroutineScope.launch {
            flow {
                // Fetches the preview edition (editiontype 0) and always downloads, skipping every
                // cache check. The "_debug" suffix is added after the request, so the request uses
                // the plain id while the zip name, store key and extraction folder use the
                // suffixed one.
                if (forceNetwork) {
                    val detail = getMpDetailFromNetwork(true)
                    appId += "_debug" // 添加_debug标识
                    solveActionsFromInitConfigs(this, detail, false)
                    return@flow
                }
                if (isLocalMode) {
                    setLocalMode(true)
                }
                // The key drops ".weex", so "foo.weex" and "foo" share one config. Because
                // setLocalMode ran just above, local mode reads key "demo.local" for appId "demo".
                var localConfig = ConfigStore.provider
                    .get(localPath(appId).replace(".weex", ""))
                    .read("config")
                if (isLocalMode) {
                    Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 本地小程序逻辑"))

                    // 未导入过，从本地目录加载配置信息
                    if (localConfig.isEmpty()) {
                        // Reads from rootDir plus the id without ".local" or ".weex" plus
                        // "/local", for example "demo.local" gives rootDir + "demo/local". This
                        // only runs when nothing is stored yet, so once a config is stored, later
                        // edits to plugin.json on disk are not picked up here.
                        loadPluginConfig("${AppStorage.appPaths.rootDir()}${appId.replace(".local", "").replace(".weex", "")}/local")
                    }
                    // 从store中读取配置
                    localConfig = ConfigStore.provider
                        .get(localPath(appId).replace(".weex", ""))
                        .read("config")

                    // Gson gives null for an empty string, so a missing plugin.json ends here with
                    // the empty-config message sent to onError.
                    val bean = Gson().fromJson(localConfig, ECConfigBean::class.java)
                        ?: throw IllegalArgumentException(AppContext.get().getString(R.string.ec_error_empty_config))
                    emit(resolveIndexUrl(bean, true))
                    return@flow
                }
                if (localConfig.isNotEmpty()) {

                    Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 非本地小程序-本地存在缓存"))

                    val config = Gson().fromJson(localConfig, ECConfigBean::class.java)
                    // In realtime mode the remote version decides whether files are reused, before
                    // anything is shown.
                    if (config.updateType == "realtime") {
                        // 实时模式: 检测版本 -> 版本一致更新参数并上屏 -> 版本不一致重新下载资源并上屏

                        // 如果原本是file协议地址，从本地直接读文件，不需要loading
                        if (pageUrl.isNullOrEmpty() || !pageUrl!!.startsWith("file://")) {
                            onPrepared?.invoke()
                        }
                        try {
                            val remoteDetail = getMpDetailFromNetwork(false)
                            // 比对版本号 (版本号一致仅更新平台参数)
                            if (!config.version.isNullOrEmpty()
                                && config.version == remoteDetail.version) {
                                saveDetailParams(remoteDetail)
                                emit(resolveIndexUrl(config, false))
                            } else {
                                solveActionsFromInitConfigs(this, remoteDetail, false)
                            }
                        } catch (error: Throwable) {
                            Timber.tag(getLogTag()).w(LogFormatter.format("$appId >> 非本地小程序-有缓存但网络错误, 加载缓存"))
                            error.printStackTrace()
                            emit(resolveIndexUrl(config, false))
                        }
                    } else {
                        // 非实时模式：上屏 -> 检测版本 -> 版本一致更新参数, 否则静默更新缓存
                        emit(resolveIndexUrl(config, false))
                        // The URL is already emitted, so this check runs in its own IO coroutine
                        // that outlives the flow. Passing isSilence true suppresses onPrepared,
                        // onReady and onUpdated, so new files only show on a later launch.
                        coroutineScope.launch(Dispatchers.IO) {
                            try {
                                val remoteDetail = getMpDetailFromNetwork(false)
                                /* 更新比对最新版本 */
                                // 比对版本号 (版本号一致仅更新平台参数)
                                if (!config.version.isNullOrEmpty() && config.version == remoteDetail.version) {
                                    saveDetailParams(remoteDetail)
                                } else {
                                    Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 上屏后检测版本不一致"))
                                    solveActionsFromInitConfigs(null, remoteDetail, true)
                                }
                            } catch (e: Throwable) {
                                Timber.tag(getLogTag()).d(LogFormatter.formatError(e))
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 非本地小程序-本地没有缓存"))
                    // With no cache the network is required, and a failure ends in the catch below
                    // and onError.
                    val detail = getMpDetailFromNetwork(false)
                    solveActionsFromInitConfigs(this, detail, false)
                }
            }
                .flowOn(Dispatchers.IO)
                .catch { rawError ->
                    rawError.printStackTrace()
                    onError?.invoke(rawError)
                }.collect {
                    onResult?.invoke(it)
                }
        }
    }

    private fun getLogTag(): String {
        // Gives, for example, "EC_Launcher_mp_demo" or "EC_Launcher_weex_demo.weex".
        return "EC_Launcher_${if (isWeexApp()) "weex_" else "mp_"}$appId"
    }

    /**
     * Always fetches the release edition (editiontype 1) and downloads it, whatever the cached
     * config holds.
     */
    fun forceLaunch(result: ((url: String) -> Unit)?) {
        coroutineScope.launch {
            flow {
                val detail = getMpDetailFromNetwork(false)
                solveActionsFromInitConfigs(this, detail, false)
            }.flowOn(Dispatchers.IO)
                .catch { rawError ->
                    rawError.printStackTrace()
                    onError?.invoke(mapException(rawError))
                }.collect {
                    result?.invoke(it)
                }
        }
    }

    /**
     * The steps must keep this order: save params, download, verify, extract, store plugin.json,
     * reload config, bind, emit. Each step uses the file or store entry the step before wrote. A
     * throw at any step skips the rest.
     */
    private suspend fun solveActionsFromInitConfigs(
        flowCollector: FlowCollector<String>?,
        appletDetail: ECAppletDetailEntity,
        isSilence: Boolean
    ) {
        Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> ${if (isSilence) "静默更新逻辑" else "实时更新逻辑"}"))
        // Parameters are stored before the download, so they stay updated even if the package
        // later fails.
        saveDetailParams(appletDetail)
        if (!isSilence) {
            onPrepared?.invoke()
        }
        val startDownloadTime = System.currentTimeMillis()
        // Timing and size are keyed by the appid inside the detail, not by this launcher's appId
        // field.
        appletDetail.appid?.let {
            PerfMonitor.instance.get().markStart(it, startDownloadTime)
        }

        // The zip is saved as "<appId>.zip" in the download folder, and verifyHash reads that same
        // name. Progress events go to onReady unless silent.
        val zipAbsPath = AppletDownloader.download(
            appletDetail.downloadurl,
            AppStorage.appPaths.downloadDir(),
            "$appId.zip"
        ) {
            if (!isSilence) {
                onReady?.invoke(it)
            }
        }

        // An empty md5, a missing file or a mismatch throws here, before extraction.
        if (!verifyHash(appletDetail.md5)) {
            throw Exception(AppContext.get().getString(R.string.ec_error_applet_resource_not_correct))
        }
        val unzippedDir = AppletZipExtractor.extract(zipAbsPath, appId) {
            if (!isSilence) {
                onUpdated?.invoke(it)
            }
        }
        appletDetail.appid?.let {
            PerfMonitor.instance.get().markEnd(it, System.currentTimeMillis())
        }
        // 更新完毕后, 记录包大小数据
        appletDetail.appid?.let {
            // Stores the zip's length in bytes as a string under "perf_filesize" in the per-app
            // database.
            val sizeBytes = File(zipAbsPath).length() // 获取文件大小（byte）
            ECDbRepository.forApp(it).insert("perf_filesize", sizeBytes.toString())
        }
        // If the package has no plugin.json, the stored config is left as it was and the reload
        // below returns the previous config.
        loadPluginConfig(unzippedDir) // 保存最新的plugin.json信息

        val localConfig = ConfigStore.provider
            .get(localPath(appId).replace(".weex", ""))
            .read("config")
        val latestConfig = Gson().fromJson(localConfig, ECConfigBean::class.java)

        // The target is rootDir + appId + "/" + version, the same "demo/1.2.0" form that
        // buildPagePath gives outside local mode, so resolveIndexUrl finds the files there.
        AppletResourceManager.bind(
            unzippedDir,
            AppStorage.appPaths.rootDir() + appId + "/" + latestConfig.version
        )
        // Silent updates and calls without a collector stop after binding, with nothing emitted.
        if (isSilence || flowCollector == null) {
            return
        }
        flowCollector.emit(resolveIndexUrl(latestConfig, false))
    }

    /**
     * 读取zip包，并比对hash信息
     * @param   remoteHashValue
     *          小程序接口数据内的hash字段
     */
    fun verifyHash(remoteHashValue: String?): Boolean {
        Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 开始校验hash"))

        // 比对本地zip包的hash与接口返回的hash是否一致
        var result = false
        if (!remoteHashValue.isNullOrEmpty()) {
            val packagePath = AppStorage.appPaths.downloadDir() + "/" + appId + ".zip"
            val file = File(packagePath)
            if (file.exists()
                && file.isFile) {
                if (remoteHashValue == FileHasher.hash(file)) {
                    result = true // 校验通过
                }
            }
        }
        Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> hash校验${if (!result) "未" else ""}通过"))
        return result
    }

    /**
     * Changes only which store key localPath builds. The next resolveIndexUrl call replaces it.
     */
    fun setLocalMode(isLocal: Boolean) {
        this.isLocalMode = isLocal
    }

    /**
     * Every setter returns this, so calls chain, for example ECLauncher(...).setOnPrepared
     * {}.setOnError {}.launch(...).
     */
    fun setOnPrepared(block: (() -> Unit)?): ECLauncher {
        this.onPrepared = block
        return this
    }

    /**
     * 读取指定目录下的plugin.json，写入配置存储。目录下没有plugin.json时不生效；
     *
     * @param   path
     *              plugin.json所在的目录
     */
    fun loadPluginConfig(path: String?) {
        // A null or empty path returns without logging. A folder without plugin.json still logs
        // completion but leaves the stored config unchanged.
        if (path.isNullOrEmpty()) {
            return
        }
        val file = File(path + "/" + "plugin.json")
        if (file.exists() && file.isFile) {
            val configString = file.readText()
            // The clear and then the write replace the whole stored "config" text with the file
            // content.
            ConfigStore.provider.get(localPath(appId).replace(".weex", "")).clear("config")
            ConfigStore.provider.get(localPath(appId).replace(".weex", "")).write("config", configString)
        }
        Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 初始化Config信息完成"))
    }

    /**
     * 获取首页地址
     *
     * @param   config
     *              小程序配置
     */
    private fun resolveIndexUrl(
        config: ECConfigBean,
        isLocal: Boolean,
    ): String {
        // Overwriting isLocalMode here changes the store keys that later localPath calls build.
        // onConfigLoaded fires before resolution, even when resolution then throws.
        isLocalMode = isLocal
        onConfigLoaded?.invoke(config) // 读取到配置项后立即回调
        // 如果是本地小程序，或指定的地址属于当前本地小程序。则替换为本地逻辑
        if (appId.contains(".local")
            || pageUrl?.contains("${appId}.local") == true) {
            isLocalMode = true
            appId = appId.replace(".local", "")
            // 存在${appId}.local
            pageUrl = pageUrl?.replace("${appId}.local", appId)
        }
        /*
         * 如果指定的pageUrl有file协议，直接加载完整路径
         */
        if (!pageUrl.isNullOrEmpty() && pageUrl!!.startsWith("file://")) {
            Timber.tag(getLogTag()).i(LogFormatter.format("file协议地址, 直接执行加载: $pageUrl"))
            return pageUrl as String
        }
        /*
         * 加载平台指定的首页地址
         * 规则：
         * 1. 指定了pageUrl: 若输入的格式为详细路径，直接使用；若为缩略路径，则填充；
         * 2. 若无法匹配到pageUrl，则使用indexUrl对index路径进行替换；
         * 3. 若连indexUrl都没有返回，则使用默认的index.html, index.js进行加载；
         * 4. 以上几重替换都不生效，则抛错「文件不存在」
         * 2,3加载后，如有参数，进行追加；
         */
        val indexUrl = config.indexURL
        if (!pageUrl.isNullOrEmpty() && pageUrl!!.startsWith("h5://$appId")) {
            var pageUrl = pageUrl?.replace("h5://${appId}", "") ?: ""
            /* 包含指定的页面路由 */
            if (pageUrl.contains(".html")) {
                val absoluteFilePath: String = this.pageUrl!!.replace(
                    "h5://", "file://${AppStorage.appPaths.rootDir()}"
                ).replaceFirst(appId, buildPagePath(appId, isLocalMode, config.version))
                // The existence check drops everything after ".html", such as the query or anchor,
                // but the returned address keeps them.
                val file = File(absoluteFilePath.substringBefore(".html") + ".html")
                if (file.exists()) {
                    Timber.tag(getLogTag()).i(LogFormatter.format("协议地址有锚点路径, 直接作为地址覆盖: $absoluteFilePath"))
                    return absoluteFilePath
                } else {
                    Timber.tag(getLogTag()).i(LogFormatter.format("协议地址有锚点路径, 但文件未找到: ${file.path}"))
                }
                /* pageUrl指向的文件不存在, layer2: 根据返回的indexUrl进行匹配 */
                var defaultPage = if (pageUrl.substringBefore(".html").substringBeforeLast("/")
                        .isNotEmpty()) { // 页面路径带有子目录时整体替换
                    Timber.tag(getLogTag()).i(LogFormatter.format("存在indexURL子路径, 整体替换"))
                    "file://${AppStorage.appPaths.rootDir()}${
                        buildPagePath(appId, isLocalMode, config.version)
                    }${pageUrl}"
                } else if (!indexUrl.isNullOrEmpty() && indexUrl.startsWith("h5://") && indexUrl.contains(
                        ".html"
                    )
                ) {
                    Timber.tag(getLogTag()).i(LogFormatter.format("存在indexURL子路径, 部分替换"))
                    val defaultIndexUrl = "h5://(.*?)/".toRegex()
                        .replace(
                            indexUrl,
                            "file://${AppStorage.appPaths.rootDir()}${
                                buildPagePath(appId, isLocalMode, config.version)
                            }/"
                        )
                    defaultIndexUrl.substringBeforeLast(".html")
                        .substringBeforeLast("/") + pageUrl
                } else {
                    // The file-not-exists error ends the flow and reaches onError through catch.
                    throw IllegalArgumentException(AppContext.get().getString(R.string.ec_error_file_not_exists))
                }
                Timber.tag(getLogTag()).i(LogFormatter.format("存在indexURL子路径, 替换锚点为子路径: $defaultPage"))
                return defaultPage
            }
        }
        Timber.tag(getLogTag()).i(LogFormatter.format("协议地址没有子路径, 开始解析indexURL: $indexUrl"))
        if (!indexUrl.isNullOrEmpty() && indexUrl.startsWith("h5://") && indexUrl.contains(".html")) {
            val defaultIndexUrl = appendQuery(
                "h5://(.*?)/".toRegex()
                    .replace(
                        indexUrl,
                        "file://${AppStorage.appPaths.rootDir()}${
                            buildPagePath(appId, isLocalMode, config.version)
                        }/"
                    )
            )
            Timber.tag(getLogTag()).i(LogFormatter.format("存在indexURL子路径, 正则替换为: $defaultIndexUrl"))
            return defaultIndexUrl
        }
        val defaultPath = "file://${AppStorage.appPaths.rootDir()}/${
            buildPagePath(appId, isLocalMode, config.version).replace(
                ".weex", ""
            )
        }/${if (isWeexApp()) "index.js" else "index.html"}"
        return appendQuery(defaultPath).also {
            Timber.tag(getLogTag()).i(LogFormatter.format("indexURL为空,使用默认index: $it"))
        }
    }

    private fun localPath(appId: String): String {
        // The result depends on isLocalMode at the moment of the call, so the same appId maps to
        // "demo" or "demo.local".
        return if (isLocalMode) {
            "$appId.local"
        } else {
            appId
        }
    }

    /**
     * 保存小程序详细数据(参数等)
     *
     * @param   detail
     *              小程序详细数据
     */
    private fun saveDetailParams(detail: ECAppletDetailEntity?) {
        if (detail == null) {
            return
        }
        // 更新平台参数（每次执行时，都保证参数最新）
        Timber.tag(getLogTag()).i(LogFormatter.format("$appId >> 初始化数据库写入平台参数"))
        // Platform params go to a separate store, "<key>_detail".
        detail.params?.let { ConfigStore.provider.get(localPath(appId) + "_detail").writeAll(it) }
        // Each top-level field of the detail is written to the main store under its JSON name.
        // Primitives are stored as plain strings and objects or arrays as JSON text. Gson leaves
        // out null fields by default, so they are not written.
        val detailStr = Gson().toJson(detail)
        if (detailStr.isEmpty()) {
            return
        }
        val element = JsonParser.parseString(detailStr)
        if (element != null && element.isJsonObject) {
            val data = element.asJsonObject
            val keys: Set<String> = data.keySet()
            for (key in keys) {
                val value = data[key]
                ConfigStore.provider
                    .get(localPath(appId)).write(key, if (value.isJsonPrimitive) value.asString else value.toString())
            }
        }
    }

    /**
     * 设置配置项回调
     *
     * @param   callback
     *              读取到配置项后的回调
     */
    fun setOnConfigLoaded(callback: ((ECConfigBean) -> Unit)?): ECLauncher {
        this.onConfigLoaded = callback
        return this
    }

    /**
     * 设置下载资源时的监听
     *
     * @param   callback
     *              下载过程中的回调
     */
    fun setOnReady(callback: ((CardLaunchEvent) -> Unit)?): ECLauncher {
        this.onReady = callback
        return this
    }

    fun setOnAppletDetail(callback: ((ECAppletDetailEntity?) -> Unit)?): ECLauncher {
        this.onAppletDetail = callback
        return this
    }

    fun setOnUpdated(callback: ((event: CardLaunchEvent?) -> Unit)?): ECLauncher {
        this.onUpdated = callback
        return this
    }

    fun setOnError(callback: ((error: Throwable?) -> Unit)?): ECLauncher {
        this.onError = callback
        return this
    }

    /**
     * Sends {"appkey": appId, "editiontype": 0 for preview, 1 otherwise}. Any status code other
     * than 1 throws with the server's status text.
     */
    private suspend fun getMpDetailFromNetwork(isPreview: Boolean): ECAppletDetailEntity {
        val params = JsonObject()
        params.addProperty("appkey", appId)
        params.addProperty("editiontype", if (isPreview) 0 else 1)
        val response = ApiClient.getApiService().getMpDetail(params)
        if (response.status.code != 1) {
            throw Exception(response.status.text)
        }
        val result = response.custom
        onAppletDetail?.invoke(result)
        return result
    }

    /**
     * 整理网络错误信息，回调给用户
     */
    private fun mapException(rawError: Throwable): Throwable {
        // Unknown-host and security failures become localized messages; any other error passes
        // through unchanged.
        return if (rawError is UnknownHostException) {
            Exception(AppContext.get().getString(R.string.ec_error_network_failed))
        } else if (rawError is GeneralSecurityException) {
            Exception(AppContext.get().getString(R.string.ec_error_security_exception))
        } else {
            rawError
        }
    }

    /**
     * 拼接协议地址上携带的query参数；
     */
    private fun appendQuery(indexUrl: String): String {
        val query =
            if (pageUrl.isNullOrEmpty() || !pageUrl!!.contains("?")) {
                ""
            } else {
                pageUrl!!.substringAfter("?")
            }
        // The query joins with "&" when the address already has "?": "index.html?a=1" plus "x=1"
        // gives "index.html?a=1&x=1".
        return if (query.isEmpty()) {
            indexUrl
        } else if (indexUrl.contains("?")) {
            "$indexUrl&$query"
        } else {
            "$indexUrl?$query"
        }
    }

    /*
     * 构造页面路径
     * @param appId
     *          小程序key
     * @param isLocalMode
     *          是否为本地模式
     * @param version
     *          当前版本
     */
    private fun buildPagePath(appId: String, isLocalMode: Boolean, version: String?): String {
        // Local mode or a missing version gives "demo/local"; otherwise it gives "demo/<version>",
        // the folder AppletResourceManager.bind targets.
        return if (isLocalMode || version.isNullOrEmpty()) {
            "$appId/local"
        } else {
            "$appId/$version"
        }
    }

}
