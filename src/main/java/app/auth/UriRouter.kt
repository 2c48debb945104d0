/*
 * Routes an incoming link, given as three strings, to PageNavigator.handleNoticeJump, and
 * separately reads an update mode from the first string to mark a message as handled. handleIntent
 * pulls the strings from an Intent's extras or URI and hands them to handleUri. When the main
 * activity is not alive, handleUri stores the strings in this object's fields and opens the main
 * activity instead. flushPending later sends the stored strings on and clears them, so the fields
 * act as a one-slot queue where a newer call overwrites an older one.
 */
package app.auth

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.fragment.PageNavigator
import app.image.util.UrlUtils
import app.provider.ServiceLocator
import app.router2.Router
import app.ui.style.AppConfig2
import com.quaralia.ejs.midevik.bean.Epth5UriBean
import com.quaralia.platform.service.providers.ICommonInfoProvider
import app.common.AppContext
import com.quaralia.pagerouter.core.PageRouter

/**
 * URI 路由处理工具
 * 负责解析 URI 并分发到对应的导航器
 */
object UriRouter {

    // 主界面未启动时暂存的跳转参数
    private var param2: String = ""
    private var param1: String = ""
    private var param3: String = ""

    /**
     * 处理 URI 跳转请求
     * @param lifecycleOwner 用于获取 Context
     * @param param1 第一个参数
     * @param param2 第二个参数
     * @param param3 第三个参数
     */
    fun handleUri(lifecycleOwner: LifecycleOwner, param1: String?, param2: String?, param3: String?) {
        if (ServiceLocator.getService(ICommonInfoProvider::class.java).isMainActivityAlive()) {
            PageNavigator.handleNoticeJump(lifecycleOwner, param1, param2, param3, null)
        } else {
            // 主界面未激活，缓存参数待后续处理
            this.param2 = param2 ?: ""
            this.param1 = param1 ?: ""
            this.param3 = param3 ?: ""
            PageRouter.getsInstance().build("/activity/mainActivity")
                .navigation(PageNavigator.resolveContext(lifecycleOwner))
        }
        // This runs in both branches, so the message status is updated whether the jump happens
        // now or is deferred.
        handleServerUpdate(param1)
    }

    /**
     * 处理服务器更新请求
     */
    fun handleServerUpdate(param1: String?) {
        if (param1?.isNotEmpty() == true) {
            val epth5UrlBean = Epth5UriBean.parse(param1)
            var params = epth5UrlBean?.query?.let { parseQuery(it) }
            if (params == null) {
                params = UrlUtils.parseQueryParams(param1)
            }
            // As a last fallback, this parses everything after the first '?'. With no '?', indexOf
            // gives -1 and the whole string is parsed. For example,
            // 'x?updatemode=server&messageguid=g1' yields updatemode=server and messageguid=g1.
            if (params == null || !params.containsKey("updatemode")) {
                val query = param1.substring(param1.indexOf("?") + 1)
                params = parseQuery(query)
            }

            val messageGuid = if (params != null && params.containsKey("messageguid")) {
                params["messageguid"].toString()
            } else {
                ""
            }

            val updateMode = if (params != null && params.containsKey("updatemode")) {
                params["updatemode"].toString()
            } else {
                ""
            }
            // Only the exact value 'server' triggers the call, which asks the message provider to
            // set status 1 for the guid. A missing guid is sent as an empty string.
            if (TextUtils.equals("server", updateMode)) {
                // 按 messageguid 设置消息状态
                Router.getInstance()
                    .routeByPath(
                        AppContext.getContext(),
                        "message.provider.serverOperation",
                        HashMap<String, String>(3).apply {
                            put("method", "setStatusByMessageguid")
                            put("messageguid", messageGuid)
                            put("status", "1")
                        },
                        null
                    )
            }
        }
    }

    /**
     * 从 Intent 中解析参数
     */
    fun parseIntentParams(intent: Intent, result: (String?, String?, String?) -> Unit) {
        var param1: String? = null
        var param2: String? = null
        var param3: String? = null

        val data = intent.data
        val bundle = intent.extras

        // Extras win over the URI when they contain the url key. Missing extras keys give null,
        // while missing URI query parameters give an empty string. If neither source applies, all
        // three stay null.
        when {
            bundle != null && bundle.containsKey(AppConfig2.urlKey) -> {
                param1 = bundle.getString(AppConfig2.urlKey)
                param2 = bundle.getString(AppConfig2.enterKey)
                param3 = bundle.getString(AppConfig2.urlTypeKey)
            }
            data != null && data.isHierarchical -> {
                param1 = data.getQueryParameter(AppConfig2.urlKey) ?: ""
                param2 = data.getQueryParameter(AppConfig2.enterKey) ?: ""
                param3 = data.getQueryParameter(AppConfig2.urlTypeKey) ?: ""
            }
        }

        result(param1, param2, param3)
    }

    /**
     * 处理 Intent 参数
     * @param lifecycleOwner 用于获取 Context
     * @param intent 包含 URI 参数的 Intent
     */
    fun handleIntent(lifecycleOwner: LifecycleOwner, intent: Intent) {
        parseIntentParams(intent) { param1, param2, param3 ->
            handleUri(lifecycleOwner, param1, param2, param3)
        }
    }

    /**
     * 解析查询参数
     */
    fun parseQuery(param: String): Map<String, Any>? {
        val map = mutableMapOf<String, Any>()
        val pairs = param.split("&")
        // Only pieces with exactly one '=' are kept, so 'a=b=c' and 'flag' are dropped. A repeated
        // key keeps its last value, and nothing is URL-decoded. An empty input gives an empty map.
        for (pair in pairs) {
            val keyValue = pair.split("=")
            if (keyValue.size == 2) {
                map[keyValue[0]] = keyValue[1]
            }
        }
        return map
    }

    fun flushPending(lifecycleOwner: LifecycleOwner) {
        // Only the first two values decide whether anything is pending. All three are cleared
        // after the jump so it is sent once.
        if (param2.isNotEmpty() || param1.isNotEmpty()) {
            PageNavigator.handleNoticeJump(lifecycleOwner, param1, param2, param3, null)
            param1 = ""
            param2 = ""
            param3 = ""
        }
    }
}
