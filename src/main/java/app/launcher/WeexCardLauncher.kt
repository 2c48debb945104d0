package app.launcher

import app.bridge.core.applet.AppletDownloader
import app.bridge.core.applet.AppletResourceManager
import app.bridge.core.applet.AppletZipExtractor
import app.storage.AppStorage
import app.common.AppContext
import app.common.core.application.util.FileHasher
import app.db.ConfigStore
import app.launcher.event.CardLaunchEvent
import app.log.LogFormatter
import app.network.ApiClient
import app.network.getCardMpDetail
import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.net.UnknownHostException
import java.security.GeneralSecurityException

class WeexCardLauncher(
        private val coroutineScope: CoroutineScope,
        appId: String,
        private var baseUrl: String? = null
) {
    /**
     * resolveConfigUrl strips ".local" from this value, so any store key or request built from
     * appId after that call differs from one built before it.
     */
    var appId: String = appId
        private set
    /**
     * Chooses whether store names get the ".local" suffix and whether version folders are used;
     * resolveConfigUrl overwrites it on every call.
     */
    private var localMode = false
    private var detailCallback: ((ECAppletCardDetailEntity) -> Unit)? = null
    private var cacheCallback: ((CardLaunchEvent) -> Unit)? = null
    private var updateCallback: ((CardLaunchEvent) -> Unit)? = null
    private var errorCallback: ((Throwable) -> Unit)? = null
    private var configCallback: ((ECConfigBean) -> Unit)? = null

    fun setDetailCallback(callback: ((ECAppletCardDetailEntity) -> Unit)?): WeexCardLauncher {
        detailCallback = callback
        return this
    }

    fun setCacheCallback(callback: ((CardLaunchEvent) -> Unit)?): WeexCardLauncher {
        cacheCallback = callback
        return this
    }

    fun setErrorCallback(callback: ((Throwable) -> Unit)?): WeexCardLauncher {
        errorCallback = callback
        return this
    }

    fun setConfigCallback(callback: ((ECConfigBean) -> Unit)?): WeexCardLauncher {
        configCallback = callback
        return this
    }

    fun setUpdateCallback(callback: ((CardLaunchEvent) -> Unit)?): WeexCardLauncher {
        updateCallback = callback
        return this
    }

    fun setLocalMode(localMode: Boolean) {
        this.localMode = localMode
    }

    /**
     * Example: appId "demo" gives store name "demo.local" in local mode and "demo" otherwise.
     */
    private fun appendLocalSuffix(source: String): String {
        return if (localMode) "$source.local" else source
    }


    /**
     * Examples: ("demo", false, "3") gives "demo/3"; ("demo", true, "3") gives "demo"; ("demo",
     * false, null) gives "demo".
     */
    private fun joinVersionPath(source: String, localMode: Boolean, version: String?): String {
        return if (!localMode && !version.isNullOrEmpty()) "$source/$version" else source
    }

    /**
     * Only unknown-host and security exceptions are replaced with localized messages; any other
     * throwable is returned unchanged.
     */
    private fun translateError(throwable: Throwable): Throwable {
        var newThrowable = throwable
        if (newThrowable is UnknownHostException) {
            newThrowable = java.lang.Exception(AppContext.get().getString(R.string.ec_error_network_failed))
        } else if (newThrowable is GeneralSecurityException) {
            newThrowable = Exception(AppContext.get().getString(R.string.ec_error_security_exception))
        }

        return newThrowable
    }

    fun launch(isLocal: Boolean = false, callback: ((String) -> Unit)?) {
        coroutineScope.launch {
            flow {
                // Local mode is switched on before the store read so the cache key carries the
                // ".local" suffix; passing false does not clear a mode set earlier.
                if (isLocal) {
                    setLocalMode(true)
                }

                // 检测存储中是否有缓存配置信息，如果有，先加载，后台启动更新；如果没有，从接口获取信息进行下载
                var cache: String = ConfigStore.forName(appendLocalSuffix(appId)).get("config")

                // 离线模式 本地小程序，无需在线访问
                if (isLocal) {
                    Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 本地小程序逻辑"))
                    // With no cached config, plugin.json is read from the root dir plus appId
                    // without ".local" and ".weex" plus "/local"; for example "demo.weex.local"
                    // gives "<root>demo/local".
                    if (cache.isEmpty()) {
                        initConfig("${AppStorage.AppPaths.rootDir()}${appId.replace(".local", "").replace(".weex", "")}/local")
                    }
                    // 所有的参数从本地存储的config中获取
                    val localConfig: ECConfigBean = Gson().fromJson(
                            ConfigStore.forName(
                                    appendLocalSuffix(appId)
                            ).get("config"), ECConfigBean::class.java
                    )
                            ?: throw IllegalArgumentException(
                                    AppContext.get().getString(R.string.ec_error_empty_config)
                            )

                    // A local applet resolves with isLocalApplet true, so its path gets no version
                    // folder.
                    emit(resolveConfigUrl(localConfig, true))
                } else {
                    // 如果存在缓存的话
                    if (cache.isNotEmpty()) {
                        Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 非本地小程序-本地存在缓存"))
                        // The cached bean's updateType decides whether the network is awaited
                        // before anything is shown ("realtime") or the cache is shown first.
                        val cacheBean = Gson().fromJson(cache, ECConfigBean::class.java)
                        // 实时更新配置-优先加载网络数据
                        if (cacheBean.updateType == "realtime") {
                            Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 实时更新"))
                            try {
                                // 检查最新版本是否一致 & 更新 -> 相等: 如果已上屏不上, 没上屏上屏,<true,false>的逻辑覆盖了 不等: 上屏 <false,false>
                                val cardDetail = fetchCardDetail()
                                // A missing cached version or a version mismatch triggers the full
                                // download path with staticLogic false, which emits the new URL; a
                                // matching version emits the cached one.
                                if (cacheBean.version.isNullOrEmpty() || cacheBean.version != cardDetail.version) {
                                    solveCardActions(this, cardDetail, false)
                                } else {
                                    // 直接缓存上屏
                                    emit(resolveConfigUrl(cacheBean, false))
                                }
                            } catch (e: Exception) {
                                // 没有网络, 加载缓存
                                Timber.tag("EC_WeexLauncher").w(
                                        LogFormatter.encode("$appId >> 卡片小程序-有缓存但无网络, 加载缓存")
                                )
                                // Any failure in the fetch or in solveCardActions (download, hash,
                                // extraction) ends here and falls back to the cached config, so
                                // errorCallback is not called in this branch.
                                e.printStackTrace()
                                emit(resolveConfigUrl(cacheBean, false))
                            }
                        } else {
                            // 先上屏本地加载,
                            Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 静默更新"))
                            // The cached URL is emitted first; the later update runs with
                            // staticLogic true, which refreshes files and the stored config
                            // without emitting or reporting progress.
                            emit(resolveConfigUrl(cacheBean, false))

                            // 加载网络数据 静默更新逻辑
                            try {
                                // 检查最新版本是否一致 & 更新
                                val cardDetail = fetchCardDetail()

                                Timber.tag("EC_Weex").d(LogFormatter.encode("network result: $cardDetail"))
                                if (cacheBean.version.isNullOrEmpty() || cardDetail.version != cacheBean.version) {
                                    Timber.tag("EC_WeexLauncher").i(
                                            LogFormatter.encode("$appId >> 上屏后检测版本不一致")
                                    )
                                    solveCardActions(this, cardDetail, true)
                                }
                            } catch (e: Exception) {
                                // Failures of the background update are only logged; the cached
                                // URL has already been delivered.
                                Timber.tag("EC_WeexLauncher").d(
                                        LogFormatter.encode(e)
                                )
                            }
                        }
                    } else {
                        // 拉取接口
                        Timber.tag("EC_WeexLauncher").i(
                                LogFormatter.encode("$appId >> 非本地小程序-本地没有缓存")
                        )
                        // Without a cache there is no fallback: a fetch or download failure
                        // reaches the catch below and errorCallback, and nothing is emitted.
                        val cardDetail = fetchCardDetail()
                        solveCardActions(this, cardDetail, false)
                    }
                }
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    // catch only sees exceptions from the flow body upstream of it, not ones
                    // thrown by the callback in collect.
                    it.printStackTrace()
                    errorCallback?.invoke(translateError(it))
                }.collect {
                    // flowOn moves only the upstream work to IO, so this callback runs in the
                    // context of coroutineScope.
                    callback?.invoke(it)
                }
        }
    }

    private fun resolveConfigUrl(config: ECConfigBean, isLocalApplet: Boolean): String {
        localMode = isLocalApplet
        configCallback?.invoke(config)
        // 加载本地小程序id都带有.local, 去掉上屏地址
        if (appId.contains(".local") || baseUrl?.contains("${appId}.local") == true) {
            localMode = true
            appId = appId.replace(".local", "")
            baseUrl = baseUrl?.replace("${appId}.local", appId)
        }

        // 1. 存在协议地址: 协议地址内容 -> h5://appId/[version]
        if (!baseUrl.isNullOrEmpty() && baseUrl!!.startsWith("h5://$appId")) {
            val pathUrl = baseUrl?.replace("h5://$appId", "") ?: ""

            // 1.1 存在版本地址: 直接作为地址覆盖 -> h5://appId/version(index,plugin)
            if (pathUrl.contains(".html")) {
                val target = baseUrl!!.replace("h5://", "file://${AppStorage.AppPaths.rootDir()}").replaceFirst(
                        appId,
                        joinVersionPath(appId, localMode, config.version)
                )
                Timber.tag("EC_WeexLauncher").i(
                        LogFormatter.encode("协议地址有锚点路径, 直接作为地址覆盖: $target")
                )
                return target
            }
        }
        // 2. 不存在协议地址继续解析Config的字段
        // 2.1 存在config的indexurl地址: 基于协议地址正则得到内容主体
        // 存在地址内容: h5://appId/[version]/index.js
        val indexURL = config.indexURL
        Timber.tag("EC_WeexLauncher").i(
                LogFormatter.encode("协议地址没有子路径, 开始解析indexURL: $indexURL")
        )
        // This branch uses the parameter isLocalApplet, not the field, so an appId stripped of
        // ".local" above still gets a version folder here.
        if (!indexURL.isNullOrEmpty() && indexURL.startsWith("h5://") && indexURL.contains(".html")) {
            val target = indexURL.replace(
                    "h5://(.*?)/".toRegex(),
                    "file://" + AppStorage.AppPaths.rootDir() + joinVersionPath(appId, isLocalApplet, config.version) + "/"
            )
            Timber.tag("EC_WeexLauncher").i(
                    LogFormatter.encode("存在indexURL子路径, 正则替换为: $target")
            )
            return target
        }
        // 2.2 都不存在
        val target =
                "file://" + AppStorage.AppPaths.rootDir() + "/" + joinVersionPath(appId, localMode, config.version) + "/index.js"
        Timber.tag("EC_WeexLauncher").i(
                LogFormatter.encode("indexURL为空,使用默认index.js: $target")
        )
        return target
    }

    /**
     * 获取卡片小程序的详情
     */
    private suspend fun fetchCardDetail(): ECAppletCardDetailEntity {
        // The request uses the current appId, which may already be stripped of ".local", and
        // always sends editiontype "1".
        val param = JsonObject().apply {
            addProperty("appkey", appId)
            addProperty("editiontype", "1")
        }
        val normalResponse = ApiClient.apiService.getCardMpDetail(param)
        // Only status code 1 counts as success; the payload is cast to the detail entity, and
        // detailCallback runs on the IO dispatcher before the entity is returned.
        if (normalResponse.status.code == 1) {
            return (normalResponse.custom as ECAppletCardDetailEntity).apply {
                detailCallback?.invoke(this)
            }
        } else {
            throw Exception(normalResponse.status.text)
        }
    }

    /**
     * 初始化应用的config数据
     */
    suspend fun initConfig(targetDir: String?) {
        // A null or empty directory leaves the stored config untouched.
        if (targetDir.isNullOrEmpty()) {
            return
        }
        // 读取路径地址的plugin文件
        val pluginFile = File("$targetDir/plugin.json")
        // If plugin.json is missing, the previously stored config stays, and solveCardActions then
        // reads that older config.
        if (pluginFile.exists() && pluginFile.isFile) {
            val configContent = pluginFile.readText()
            // 覆盖保存当前的小程序卡片config
            ConfigStore.forName(appendLocalSuffix(appId)).remove("config")
            ConfigStore.forName(appendLocalSuffix(appId)).put("config", configContent)
        }
        Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 初始化Config信息完成"))
    }

    /**
     * 校验zip包文件内容的hash
     */
    fun verifyHash(targetMD5: String?): Boolean {
        Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 开始校验hash"))
        // A null or empty expected hash always fails, which makes solveCardActions throw;
        // otherwise the value must equal FileHasher's result for downloadDir/appId.zip exactly as
        // a string.
        val checkRes = if (targetMD5.isNullOrEmpty()) false else {
            val hashSourcePath = AppStorage.AppPaths.downloadDir() + "/" + appId + ".zip"
            val sourceFile = File(hashSourcePath)
            if (sourceFile.exists() && sourceFile.isFile) {
                targetMD5 == FileHasher.hash(sourceFile)
            } else {
                false
            }
        }
        Timber.tag("EC_WeexLauncher").i(
                LogFormatter.encode("$appId >> hash校验${if (checkRes) "" else "未"}通过")
        )
        return checkRes
    }

    /**
     * 存在更新
     */
    private suspend fun solveCardActions(
        flowCollector: FlowCollector<String>,
        cardDetail: ECAppletCardDetailEntity,
        staticLogic: Boolean
    ) {
        // Detail fields are stored before the download, so they remain in the store even if the
        // download or hash check fails later.
        Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> ${if (staticLogic) "静默更新逻辑" else "实时更新逻辑"}"))
        // 检测是否存在参数, 存在先进行参数的初始化
        saveParamsToStore(cardDetail)
        val targetZip = AppletDownloader.download(
                cardDetail.downloadurl,
                AppStorage.AppPaths.downloadDir(),
                "$appId.zip"
        ) {
            // Download progress is reported only on the path that emits a URL, not during a silent
            // update.
            if (!staticLogic) cacheCallback?.invoke(it)
        }

        // The hash is checked after the download and before extraction, so a failing package is
        // never unpacked.
        if (!verifyHash(cardDetail.md5)) {
            throw Exception(AppContext.get().getString(R.string.ec_error_applet_resource_not_correct))
        }

        // 解压zip文件
        val prepareDir = AppletZipExtractor.extract(targetZip, appId) {
            if (!staticLogic) updateCallback?.invoke(it)
        }
        // The extracted package's plugin.json replaces the stored config, and its version names
        // the target folder, e.g. "<root>demo/3", which matches the non-local version path that
        // resolveConfigUrl builds.
        initConfig(prepareDir)
        // 获取config
        val newConfig = Gson().fromJson(
                ConfigStore.forName(appendLocalSuffix(appId)).get("config"),
                ECConfigBean::class.java
        )
        val updateTarget = "${AppStorage.AppPaths.rootDir()}$appId/${newConfig.version}"
        AppletResourceManager.prepare(prepareDir, updateTarget)
        // 实际Emit 静默更新更新不上屏
        if (!staticLogic) flowCollector.emit(resolveConfigUrl(newConfig, false))
        try {
            // Cleanup runs after the emit, and a cleanup failure is only printed.
            AppletResourceManager.cleanup(prepareDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 存储方法入参
     */
    private suspend fun saveParamsToStore(cardDetail: ECAppletCardDetailEntity?) {
        if (cardDetail == null) {
            return
        }

        Timber.tag("EC_WeexLauncher").i(LogFormatter.encode("$appId >> 初始化数据库写入平台参数"))
        // 平台参数
        if (cardDetail.params != null) {
            // Platform params go into a separate store named appId + "_detail", which never gets
            // the ".local" suffix.
            ConfigStore.forName(appId + "_detail").putAll(cardDetail.params!!)
        }

        // EC_小程序的实体 相互转化 写入本地配置
        // 将小程序detail中的参数及属性 存入数据库
        val targetString = Gson().toJson(cardDetail)
        if (targetString == null || targetString.isEmpty()) {
            return
        }
        val jsonElement = JsonParser.parseString(targetString)
        // 检测各个内容写入Store
        if (jsonElement == null || !jsonElement.isJsonObject) {
            return
        }
        // Each top-level field of the serialized detail is written to the config store: primitives
        // as their string value, objects and arrays as JSON text. Gson omits null fields by
        // default, so those keep any older stored value.
        for (i in jsonElement.asJsonObject.keySet()) {
            val value = jsonElement.asJsonObject[i]
            ConfigStore.forName(appendLocalSuffix(appId)).put(i, if (value.isJsonPrimitive) value.asString else value.toString())
        }
    }
}
