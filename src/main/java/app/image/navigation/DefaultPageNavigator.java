package app.image.navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.common.AppContext;
import app.core.bridge.PageLauncher;
import app.delegate.WplDelegator;
import app.ui.style.AppConfig2;

import com.quaralia.app.R;
import com.quaralia.base.mvvm.view.BaseControlFragment;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ec.view.weex.ECWeexFragment;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultPageNavigator implements WplDelegator {
    public DefaultPageNavigator() {
    }

    @NotNull
    public final String getAppCenter() {
        // The lazy runs AppCenterNameProvider on the first call and returns the same string
        // afterwards, so the resource choice is fixed for this navigator's lifetime.
        Object appCenter = this.appCenter.getValue();
        return (String)appCenter;
    }

    @Override
    @NotNull
    public Fragment createFragment(@NotNull String pageUrl, @NotNull String tabGuid) {
        // The tab suffix is added only for a non-empty tabGuid: pageUrl "list.html" with tabGuid
        // "t1" is stored as "list.html?tabguid=t1&istab=1", and with an empty tabGuid as
        // "list.html" unchanged.
        Bundle bundle = new Bundle();
        boolean isTabGuidEmpty = false;
        if (tabGuid.length() == 0) {
            isTabGuidEmpty = true;
        }

        bundle.putSerializable("pageUrl", pageUrl + (isTabGuidEmpty ? "" : "?tabguid=" + tabGuid + "&istab=1"));
        BaseControlFragment fragment;
        // The Weex or web choice is made on the bare pageUrl, before the tab suffix is added.
        if (AppConfig2.isWeexPage(pageUrl)) {
            fragment = ECWeexFragment.Companion.newInstance(bundle);
        } else {
            fragment = ECWebFragment.Companion.newInstance(bundle);
        }

        // Fragments shown as tabs get no navigation bar; this is the isTabGuidEmpty test inverted.
        if (tabGuid.length() > 0) {
            fragment.getConfig().setNavBarVisible(false);
        }

        return fragment;
    }

    @Override
    public void openPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, String> params) {
        this.openPageWithParams(lifecycleOwner, pageUrl, params);
    }

    @Override
    public void openPageWithParams(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url, @Nullable Map<String, ?> params) {
        // A null map leaves the URL untouched; any non-null map, even an empty one, first makes
        // sure a question mark is present, so "page" with an empty map becomes "page?".
        if (params != null) {
            url = StringsKt.contains(url, "?", false) ? url : url + "?";
            // The first pair follows the question mark directly and the rest are joined with
            // ampersands, in the map's key order: "page" with a=1 and b=2 gives "page?a=1&b=2",
            // and "page?x=0" with a=1 gives "page?x=0&a=1". Values are joined by string
            // concatenation, so a null value appears as the text null.
            for (String key : params.keySet()) {
                if (StringsKt.endsWith(url, "?", false)) {
                    url = url + key + "=" + params.get(key);
                    continue;
                }
                url = url + "&" + key + "=" + params.get(key);
            }
        }

        this.openUrlDefault(lifecycleOwner, url);
    }

    @Override
    public void openHtmlApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, @NotNull String uriExtraData, boolean showNavigationBar) {
        this.openUrlDefault(lifecycleOwner, uriExtraData.length() == 0 ? "h5://" + appId : "h5://" + appId + '?' + uriExtraData);
    }

    @Override
    public void openApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, boolean showNavigationBar) {
        // Unlike the URL methods, this launcher gets only the app id and is not switched to URL
        // mode.
        PageLauncher launcher = new PageLauncher(lifecycleOwner);
        launcher.setAppId(appId);
        launcher.start();
    }

    @Override
    public void openPageWithAppGuid(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, ?> params, @NotNull String appId) {
        // The caller's map is copied, not changed, and applicationguid is put after the copy, so
        // it replaces any entry with that key in params.
        HashMap<String, Object> allParams = new HashMap<>();
        if (params != null) {
            allParams.putAll(params);
        }

        allParams.put("applicationguid", appId);
        PageLauncher launcher = new PageLauncher(lifecycleOwner);
        // The parameters reach the launcher as a map instead of being appended to the URL as
        // openPageWithParams does.
        launcher.setUrlMode(true);
        launcher.setUrl(pageUrl);
        launcher.setParams(allParams);
        launcher.start();
    }

    @Override
    public void openHtmlPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String url, @NotNull String path, @NotNull String uriExtraData, boolean showNavigationBar) {
        String pageUrl;
        if (StringsKt.startsWith(path, "#", false)) {
            if (StringsKt.isBlank(uriExtraData)) {
                pageUrl = url + "/index.html" + path;
            } else {
                pageUrl = url + "/index.html" + path + '?' + uriExtraData;
            }
        } else {
            if (StringsKt.isBlank(uriExtraData)) {
                pageUrl = url + '/' + path;
            } else {
                pageUrl = url + '/' + path + '?' + uriExtraData;
            }
        }

        this.openUrlWithFlag(lifecycleOwner, pageUrl, showNavigationBar);
    }

    @Override
    public void openAppCenterList(@NotNull LifecycleOwner lifecycleOwner, @NotNull String uriExtraData, boolean showNavigationBar) {
        // The list page goes through openHtmlPage's path rules, with the path taken from the
        // mini_appcenter_list resource.
        String appCenterUrl = "h5://" + this.getAppCenter();
        String listPath = AppContext.getApplication().getString(R.string.mini_appcenter_list);
        this.openHtmlPage(lifecycleOwner, appCenterUrl, listPath, uriExtraData, showNavigationBar);
    }

    @Override
    public void openAppCenterDetail(@NotNull LifecycleOwner lifecycleOwner, @NotNull String uriExtraData, boolean showNavigationBar) {
        String appCenterUrl = "h5://" + this.getAppCenter();
        String detailPath = AppContext.getApplication().getString(R.string.mini_appcenter_detail);
        this.openHtmlPage(lifecycleOwner, appCenterUrl, detailPath, uriExtraData, showNavigationBar);
    }

    /**
     * Searches the app center: its list page with the keyword as query text.
     */
    @Override
    public void openSearch(@NotNull LifecycleOwner lifecycleOwner, @NotNull String keyword, boolean showNavigationBar) {
        // An empty keyword passes empty extra data, which openHtmlPage treats as no query; keyword
        // "x" becomes "keyword=x".
        this.openAppCenterList(lifecycleOwner, keyword.length() == 0 ? "" : "keyword=" + keyword, showNavigationBar);
    }

    @Override
    @NotNull
    public Fragment createWebFragment(@NotNull String pageUrl, @NotNull String applicationguid) {
        // Always an ECWebFragment, without createFragment's Weex check, stored with flags that
        // hide the back and more buttons as well as the navigation bar.
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageUrl", pageUrl);
        bundle.putSerializable("hideNbBack", true);
        bundle.putSerializable("hideNbMore", true);
        BaseControlFragment webFragment = ECWebFragment.Companion.newInstance(bundle);
        webFragment.getConfig().setNavBarVisible(false);
        return webFragment;
    }

    @Override
    public void openUrlWithFlag(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, boolean showNavigationBar) {
        // Every URL-string route ends here: a launcher in URL mode gets the finished string and no
        // parameter map.
        PageLauncher launcher = new PageLauncher(lifecycleOwner);
        launcher.setUrlMode(true);
        launcher.setUrl(pageUrl);
        launcher.start();
    }

    @Override
    public void openUrl(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl) {
        // Same route as openUrlDefault, which supplies false as the navigation-bar flag.
        this.openUrlDefault(lifecycleOwner, pageUrl);
    }

    @Override
    public void openUrlDefault(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl) {
        this.openUrlWithFlag(lifecycleOwner, pageUrl, false);
    }

    /**
     * Holds the app-center name lazily; getAppCenter casts its value to String because the Lazy is
     * declared without a type argument.
     */
    @NotNull
    public final Lazy appCenter = LazyKt.lazy(AppCenterNameProvider.INSTANCE);
}
