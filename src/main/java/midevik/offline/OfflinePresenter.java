/*
 * Offline variant of Epth5Presenter. It requests details with offline set and normalises the index
 * page once the loader is built. It resets the web view's bridge state before a package is
 * reloaded into a page that is already loaded, and hides the status page after each local page
 * load.
 */
package midevik.offline;

import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.view.OfflineEjsFragment;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.net.api.ApiResult;
import ejs.base.PageEventLogger;
import ejs.web.client.CustomWebChromeClient;
import ejs.web.client.CustomWebViewClient;
import app.platform.base.util.photo.PhotoSelector;
import ejs.base.JsBridgeClient;

public class OfflinePresenter extends Epth5Presenter {
    public OfflinePresenter(OfflineEjsFragment ejsFragment, EJSBean bean, Epth5Bean epth5Bean, EJSWebView ejsWebView) {
        super(ejsFragment, bean, epth5Bean, ejsWebView);
        offline = true;
    }

    @Override
    public void initLoader(String url) {
        super.initLoader(url);
        if (epth5Bean != null && epth5Bean.epth5UriBean != null) {
            String indexPage = "index.html";
            String cIndexPage = epth5Bean.epth5UriBean.getIndexPage();
            if (!TextUtils.isEmpty(cIndexPage)) {
                int htIndex = cIndexPage.indexOf("#");
                int qsIndex = cIndexPage.indexOf("?");
                int index;
                // Picks the first of '#' and '?': when both occur the smaller index wins, and when
                // one is missing its -1 makes max return the other. For example, "a.html#h?x"
                // gives 6.
                if (htIndex > -1 && qsIndex > -1) {
                    index = Math.min(htIndex, qsIndex);
                } else {
                    index = Math.max(htIndex, qsIndex);
                }
                // Examples: "a.html?x=1" is kept (index 5). "?x=1" becomes "index.html?x=1".
                // "a.html" with no '#' or '?' is kept as given.
                if (index != 0) {
                    indexPage = cIndexPage;
                } else if (index == 0) {
                    indexPage = "index.html" + cIndexPage;
                }
            }
            // The index page is always set, even when none was given; the package path of the
            // page is taken from it (AppletPaths.getIndexPath).
            epth5Bean.epth5UriBean.setIndexPage(indexPage);
        }
    }

    @Override
    public void onLoadResult(ApiResult<? extends IEpth5DetailBean, Void> result) {
        // When a page is already showing, result codes 1 and 4 keep it as it is, and any other
        // code rebuilds the web view state before the superclass reloads from config. Before any
        // page has loaded, it defers straight to the superclass.
        if (isUrlLoaded()) {
            if (result.code == 1 || result.code == 4) {
                return;
            }
            initWebView();
        }
        super.onLoadResult(result);
    }

    @Override
    public void loadLocalPage(String from) {
        super.loadLocalPage(from);
        if (fragment != null) {
            if (fragment.getPageControl() != null) {
                if (fragment.getPageControl().getStatusPage() != null) {
                    fragment.getPageControl().getStatusPage().hide();
                }
            }
        }
    }

    /**
     * Discards everything tied to the previous page: the bridge objects and clients are replaced,
     * the web view's history, cache and content are cleared, fragment events are unregistered, and
     * pending result callbacks are dropped. The reloaded package therefore starts with fresh
     * bridge state.
     */
    public void initWebView() {
        eventBridge.clear();
        logger = new PageEventLogger(eventBridge);
        photoSelector = new PhotoSelector();
        jsBridgeAuth = new JSBridgeAuth();
        webClient = new JsBridgeClient(ejsFragment);
        webView.setWebViewClient(new CustomWebViewClient(webClient));
        webView.setWebChromeClient(new CustomWebChromeClient(webClient));
        webView.clearHistory();
        webView.clearCache(true);
        webView.clear();
        EventManager.unregisterAll(ejsFragment);
        resultCallbacks.clear();
    }
}
