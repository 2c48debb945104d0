/*
 * Opens a page link as a native, h5 or web page and clears the three cached route values in
 * AppConfig2 once the link is handled. The route comes either from the cache (dispatchCachedUrls,
 * handleRemoteUrl) or from direct arguments. dispatchUrl tries, in order, a parseable h5 URI, the
 * "custom" type, a non-empty enter value and last a valid web URL. Separately,
 * handleShortcutAction consumes a stored shortcut title once and opens the matching feature.
 */
package app.home2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.ui.style.AppConfig2;
import app.midevik.shortcut.ActivityStack;
import app.midevik.shortcut.ModuleRouter;
import app.fragment.PageNavigator;

import com.quaralia.dzt.view.EpointShareActivity;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.valvirio.epoint.oa.R;

/**
 * url分发控制器
 */
public class UrlDispatcher {
    /**
     * 清空缓存的路由
     */
    public static void clearUrlCache() {
        AppConfig2.PreferenceStore.put(AppConfig2.pageUrlKey, "");
        AppConfig2.PreferenceStore.put(AppConfig2.enterKey, "");
        AppConfig2.PreferenceStore.put(AppConfig2.urlTypeKey, "");
    }

    /**
     * 打开缓存中的路由页面
     */
    public static void dispatchCachedUrls(LifecycleOwner lifecycleOwner) {
        String pageUrl = AppConfig2.PreferenceStore.get(AppConfig2.pageUrlKey);
        String enterUrl = AppConfig2.PreferenceStore.get(AppConfig2.enterKey);
        String urlType = AppConfig2.PreferenceStore.get(AppConfig2.urlTypeKey);

        dispatchUrl(lifecycleOwner, pageUrl, enterUrl, urlType);
    }

    /**
     * 主页面打开时，打开推送缓存的路由页面
     */
    public static void handleRemoteUrl(LifecycleOwner lifecycleOwner) {
        dispatchCachedUrls(lifecycleOwner);
    }

    /**
     * 根据类型链接打开页面
     */
    public static void dispatchUrl(LifecycleOwner lifecycleOwner, String pageUrl, String enterUrl, String urlType) {
        Activity activity = null;
        if (lifecycleOwner instanceof Fragment) {
            activity = ((Fragment) lifecycleOwner).getActivity();
        } else if (lifecycleOwner instanceof Activity) {
            activity = (Activity) lifecycleOwner;
        }

        try {
            Epth5UriBean epth5UriBean = Epth5UriBean.parse(pageUrl);

            // A pageUrl that Epth5UriBean can parse wins over urlType and enterUrl, and its appid
            // is recorded in ActivityStack before the page opens.
            if (epth5UriBean != null) {
                ActivityStack.recordAppId(epth5UriBean.getAppid());
                PageNavigator.instance.openNativePage(lifecycleOwner, pageUrl);
                clearUrlCache();
            } else if (TextUtils.equals("custom", urlType)) {
                PageNavigator.instance.openPage(lifecycleOwner, pageUrl);
                clearUrlCache();
            } else if (!TextUtils.isEmpty(enterUrl)) {
                String targetUrl = "todo_detail_text.html";
                String[] urls = pageUrl.split(targetUrl);
                // If the marker is absent, or nothing follows it (split drops trailing empty
                // strings), the link is dropped and the cache cleared.
                if (urls.length < 2) {
                    clearUrlCache();
                    return;
                }
                String path = "/pages/todo/" + targetUrl + urls[1];

                Epth5UriBean uriBean = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getWorkflowAppId() + ".workflow" + path);
                ModuleRouter.open(activity, uriBean, true);

                clearUrlCache();
            } else {
                // A pageUrl that is not a valid URL opens nothing, and this is the only path that
                // leaves the cache in place.
                if (URLUtil.isValidUrl(pageUrl)) {
                    if (pageUrl.contains("mail_detail.html")) {
                        String targetUrl = "mail_detail.html";
                        String[] urls = pageUrl.split(targetUrl);
                        if (urls.length < 2) {
                            clearUrlCache();
                            return;
                        }
                        String path = "/pages/" + "mail/" + targetUrl + urls[1];
                        Epth5UriBean uriBean = Epth5UriBean.parse("h5://" + AppIds.INSTANCE.getMailAppId() + path);
                        // Mail links are rebuilt the same way under the mail app ID and opened as
                        // a web page from the raw h5 URI.
                        PageNavigator.instance.openWebPage(((LifecycleOwner) activity), uriBean.getRawUri(), true);
                        clearUrlCache();
                    } else {
                        PageNavigator.instance.openPage(lifecycleOwner, pageUrl);
                        clearUrlCache();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or opening still clears the cache, so a failing route is
            // not retried from it.
            e.printStackTrace();
            clearUrlCache();
        }
    }

    /**
     * 处理快捷方式的点击事件
     */
    public static void handleShortcutAction(Activity activity) {
        // 处理动态快捷，点击进入app时携带shortCutTitleKey的值
        String shortCutTitle = AppConfig2.PreferenceStore.get(RouteKeys.shortCutTitleKey);
        if (TextUtils.isEmpty(shortCutTitle)) {
            return;
        }
        // Titles must match these Chinese strings exactly; an unknown title opens nothing but is
        // still cleared below.
        switch (shortCutTitle) {
            case "扫一扫":
                ScanCaptureActivity.go(activity);
                break;
            case "分享":
                activity.startActivity(new Intent(activity, EpointShareActivity.class));
                break;
            case "签到":
                String kqqdId = AppParamUtils.getAppId("kqqd");
                PageNavigator.instance.openApp((LifecycleOwner) activity, kqqdId, false);
                break;
            case "设备安全":
                PageNavigator.instance.openApp((LifecycleOwner) activity, activity.getString(R.string.mini_devicelist), false);
                break;
        }
        // Clearing the title makes each shortcut tap take effect once, even if this method runs
        // again later.
        AppConfig2.PreferenceStore.put( RouteKeys.shortCutTitleKey, "");
    }
}
