/*
 * Shows an embedded web page inside a list entry, under view type 11. convert attaches bridge
 * logic to the web view once, using the view's tag. If the view already shows the action's URL, it
 * reloads only when the client reports an error; otherwise it loads the URL with a Cookie header
 * from the cookie store.
 */
package app.portal.provider

import android.app.Activity
import android.text.TextUtils

import com.torlaren.library.adapter.base.BaseViewHolder
import com.torlaren.library.adapter.base.provider.BaseItemProvider
import com.quaralia.ccim.R
import com.zallavo.im.jsapi.browser.KKCookieUtil
import com.zallavo.im.jsapi.browser.WJBridgeWebViewLogic
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebViewClient
import com.zallavo.im.model.zenravik.actionitem.IFrameAction

/**
 * Description : 内嵌网页
 */
class IFrameProvider : BaseItemProvider<IFrameAction, BaseViewHolder>() {
    override fun viewType(): Int {
        return 11
    }

    override fun layout(): Int {
        return R.layout.item_action_iframe
    }

    override fun convert(helper: BaseViewHolder, data: IFrameAction, position: Int) {
        val webView = helper.getView<WJBridgeWebView>(R.id.webView)
        if (webView.tag == null) {
            // The item view's context must be an Activity, or this cast throws.
            webView.tag  = WJBridgeWebViewLogic(webView, helper.itemView.context as Activity)
        }
        if (TextUtils.equals(webView.url, data.url)) {
            val webViewClient = webView.webViewClient
            // Rebinding the same URL keeps the loaded page, so scrolling does not restart it
            // unless the last load failed.
            if (webViewClient.state === WJBridgeWebViewClient.EState.error) {
                webView.reload()
            }
        } else {
            // 修改Cookie
            val params = HashMap<String, String>()
            val cookie = KKCookieUtil.getCookie(data.url)
            // When the cookie is empty, no Cookie header is sent and the load gets an empty header
            // map.
            if (!TextUtils.isEmpty(cookie)) {
                params["Cookie"] = cookie
            }
            webView.loadUrl(data.url, params)
        }
    }


}
