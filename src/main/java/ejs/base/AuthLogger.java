package ejs.base;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

import app.platform.base.util.photo.PhotoSelector;
import app.provider.ServiceLocator;
import core.modules.web.bridge.WebControl;
import ejs.web.client.CustomWebChromeClient;
import ejs.web.client.CustomWebViewClient;

/**
 * The page controller of an offline H5 (applet) page: the EJS page controller {@link WebControl}
 * with the state that a presenter over it keeps (whether the page is shown and created, a back
 * press it has taken over, the bridge's authorisation and its web clients), and the steps that a
 * presenter overrides: {@link #startLoading()} in place of loading the bean's address,
 * {@link #handleBack()}, {@link #releaseResources()}.
 */
public class AuthLogger extends WebControl {

    /** The page (EJSFragment and its kin). */
    public final AppletsLifecycle ejsFragment;

    /** The page is shown to the user (a card or tab page that is hidden says false). */
    public boolean visible = true;

    /** The page's document has finished loading once. */
    public boolean created;

    /** The page took over the next back press (it runs its own back handling once). */
    public boolean backHandled;

    /** Which custom APIs the page's ejs.config has authorised. */
    public JSBridgeAuth jsBridgeAuth;

    /** The camera helper of the page's photo APIs. */
    public PhotoSelector photoSelector;

    /** The page load and JS prompt callbacks that the web clients hand on. */
    public JsBridgeClient webClient;

    /** Reports the page's state events (created, resumed, close) through the event channel. */
    public PageEventLogger logger;

    public AuthLogger(AppletsLifecycle ejsFragment, EJSBean bean, EJSWebView ejsWebView) {
        super(ejsFragment, bean, ejsWebView);
        this.ejsFragment = ejsFragment;
        jsBridgeAuth = new JSBridgeAuth();
        photoSelector = new PhotoSelector();
        webClient = new JsBridgeClient(ejsFragment);
        logger = new PageEventLogger(eventBridge);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        if (webView != null) {
            webView.setWebViewClient(new CustomWebViewClient(webClient));
            webView.setWebChromeClient(new CustomWebChromeClient(webClient));
        }
    }

    /** The page is started by the presenter's own loading steps. */
    @Override
    public void loadPage() {
        startLoading();
    }

    /** Loads the bean's address as it is; presenters first look for a local applet package. */
    public void startLoading() {
        if (bean != null && !TextUtils.isEmpty(bean.pageUrl)) {
            loadDirect(bean.pageUrl);
        }
    }

    /** Loads an address without looking for a local package. */
    public void loadDirect(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(resolveUrl(url));
        }
    }

    /**
     * The address that is loaded: a registered IEjsUrlProvider may turn a platform-relative address
     * into an absolute one; local file and asset addresses stay as they are.
     */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || URLUtil.isFileUrl(url) || URLUtil.isAssetUrl(url)) {
            return url;
        }
        IEjsUrlProvider provider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (provider != null) {
            String absolute = provider.getAbsoluteUrl(url);
            if (!TextUtils.isEmpty(absolute)) {
                return absolute;
            }
        }
        return url;
    }

    /** Called by the web client once the page's document has loaded. */
    public void onPageFinished(String url) {
        created = true;
        onPageCreated();
    }

    /** Tells the page that it is created, once it is both created and shown. */
    public void onPageCreated() {
        if (visible && created) {
            logger.reportPageCreated();
        }
    }

    /** The host shows or hides the page (a card, or a tab page). */
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        onPageCreated();
    }

    /** Back on the page: its web history first (one step past a blank entry), then the page closes. */
    public void handleBack() {
        if (webView != null) {
            if (webView.canGoBack() && TextUtils.equals(SKIP_BACK_URL, webView.getUrl())) {
                webView.goBack();
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        if (ejsFragment != null) {
            ejsFragment.finish();
        }
    }

    /**
     * A custom API that the page's ejs.config authorised is registered on its first call.
     */
    @Override
    public void callApi(String api, String method, String port, JSONObject params) {
        if (api != null && !plugins.containsKey(api) && jsBridgeAuth != null) {
            IBridgeImpl impl = jsBridgeAuth.getApi(api);
            if (impl != null) {
                registerPlugin(api, impl);
            }
        }
        super.callApi(api, method, port, params);
    }

    @Override
    public JSBridgeAuth getBridgeAuth() {
        return jsBridgeAuth;
    }

    @Override
    public void onDestroy() {
        releaseResources();
    }

    /**
     * Ends the page: its destroy event, its listeners of the page event bus, its pending result
     * callbacks and its APIs. Returns false when the page was released already.
     */
    public boolean releaseResources() {
        if (destroyed) {
            return false;
        }
        super.onDestroy();
        EventManager.unregisterAll(lifecycle);
        return true;
    }

    @Nullable
    public AppletsLifecycle getFragment() {
        return ejsFragment;
    }
}
