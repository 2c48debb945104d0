package app.delegate;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

/**
 * Opens the workbench's pages for the shell: web and H5 addresses, applets by id, the app
 * center and search, and builds the fragments of web tabs. The platform hands its implementation
 * out through IWplDelegatorServiceProvider.
 */
public interface WplDelegator {

    void openUrl(LifecycleOwner owner, String url);

    void openUrlDefault(LifecycleOwner owner, String url);

    void openUrlWithFlag(LifecycleOwner owner, String url, boolean showNavigation);

    Fragment createFragment(String pageUrl, String tabGuid);

    Fragment createWebFragment(String pageUrl, String appGuid);

    void openPageWithParams(LifecycleOwner owner, String ePH5Entrance, Map<String, ?> params);

    void openPageWithAppGuid(LifecycleOwner owner, String pageUrl, Map<String, ?> params, String appGuid);

    void openPage(LifecycleOwner owner, String pageUrl, Map<String, String> params);

    void openHtmlPage(LifecycleOwner owner, String url, String path, String uriExtraData, boolean showNavigation);

    void openHtmlApp(LifecycleOwner owner, String appId, String uriExtraData, boolean showNavigation);

    void openApp(LifecycleOwner owner, String appId, boolean showNavigation);

    void openSearch(LifecycleOwner owner, String keyword, boolean showNavigation);

    void openAppCenterDetail(LifecycleOwner owner, String query, boolean showNavigation);
}
