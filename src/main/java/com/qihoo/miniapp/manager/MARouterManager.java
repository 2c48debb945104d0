/*
 * Starts mini app page activities for each kind of route and keeps one hidden bridge WebView per
 * app id. Every launch builds its intent through getLaunchIntent and may overwrite the animation
 * extras. It then picks the target activity by appending the current process index from
 * MiniAppPageManager to a nested class name. Page-stack work goes through MAPageStackManager,
 * which supplies the page whose activity is redirected, switched or finished. The instance is a
 * singleton held by a nested builder class, while the hidden WebView map is static and created on
 * first use.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MiniAppJsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJBridgeWebView;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.http.respose.MiniAppInfoResponse;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppInfoModel;
import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.ui.MiniAppContract;
import com.zallavo.im.jsapi.browser.KKCookieUtil;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 路由跳转管理
 */
public class MARouterManager {

    /**
     * Maps an app id to its hidden WebView; it stays null until initHideWebView first runs, so
     * every reader checks for null.
     */
    public static HashMap<String, WJBridgeWebView> hideWebViewMap;

    public static MARouterManager getInstance() {
        return MiniAppRouterBuilder.miniAppRouter;
    }

    /**
     * 获取启动Intent
     *
     * @param appId        appId
     * @param miniAppRoute 路由地址
     * @param launchConfig 启动配置
     * @return 启动Intent
     */
    @NotNull
    private Intent getLaunchIntent(String appId, String miniAppRoute, MALaunchConfig launchConfig) {
        // Puts in the app id, route and launch config, with bottom slide animations as the
        // default. Callers that want other animations put new values under the same keys, which
        // replaces them.
        Intent intent = new Intent();
        intent.putExtra("inside_app_id", appId);
        intent.putExtra("miniApp_route", miniAppRoute);
        intent.putExtra("launch_config", launchConfig);
        int animIn = R.anim.qh_anim_bottom_in;
        int animSilent = R.anim.qh_anim_bottom_silent;
        int animOut = R.anim.qh_anim_bottom_out;

        intent.putExtra("start_enterAnim", animIn);
        intent.putExtra("start_exitAnim", animSilent);
        intent.putExtra("finish_enterAnim", animSilent);
        intent.putExtra("finish_exitAnim", animOut);

        return intent;
    }

    /**
     * 普通路由跳转到新页面
     *
     * @param context      context
     * @param appId        appId
     * @param miniAppRoute 路由地址
     * @param launchConfig 启动配置
     */
    public void launchNavigateToActivity(Context context, String appId, String miniAppRoute, MALaunchConfig launchConfig) {
        Intent intent = getLaunchIntent(appId, miniAppRoute, launchConfig);

        int animIn = R.anim.qh_anim_right_in;
        int animSilent = R.anim.qh_anim_bottom_silent;
        int animOut = R.anim.qh_anim_right_out;

        // Right-slide animations replace the bottom defaults when a page is pushed inside the app.
        intent.putExtra("start_enterAnim", animIn);
        intent.putExtra("start_exitAnim", animSilent);
        intent.putExtra("finish_enterAnim", animSilent);
        intent.putExtra("finish_exitAnim", animOut);
        intent.putExtra("inside_call", "navigate_to");

        // Targets MiniAppActivity for the current process; for example, process index 1 gives the
        // nested class MiniApp1.
        intent.setClassName(context.getPackageName(), "com.qihoo.miniapp.ui.activity.MiniAppActivity$MiniApp" + MiniAppPageManager.getInstance().getProcessIndex());

        context.startActivity(intent);
    }

    /**
     * 跳转到另一个小程序
     *
     * @param context      context
     * @param appId        appId
     * @param miniAppRoute 路由地址
     * @param launchConfig 启动配置
     */
    public void launchNavigateToMiniProgram(Context context, String appId, String miniAppRoute, MALaunchConfig launchConfig) {
        // The target app's old pages are cleared and the page manager is told before the intent is
        // sent, so the new app does not start on an old stack. It opens through the pre-launch
        // activity rather than the page activity.
        MAPageStackManager.getInstance().clearAssignMiniAppPage(appId);
        MiniAppPageManager.getInstance().navigateToMiniProgram(appId);
        Intent intent = getLaunchIntent(appId, miniAppRoute, launchConfig);

        int animIn = R.anim.qh_anim_right_in;
        int animSilent = R.anim.qh_anim_bottom_silent;
        int animOut = R.anim.qh_anim_right_out;

        intent.putExtra("start_enterAnim", animIn);
        intent.putExtra("start_exitAnim", animSilent);
        intent.putExtra("finish_enterAnim", animSilent);
        intent.putExtra("finish_exitAnim", animOut);

        intent.setClassName(context.getPackageName(), "com.qihoo.miniapp.ui.activity.MiniAppPreActivity$MiniAppPre" + MiniAppPageManager.getInstance().getProcessIndex());
        context.startActivity(intent);
    }

    /**
     * 重定向路由跳转
     *
     * @param appId        appId
     * @param miniAppRoute 路由地址
     * @param launchConfig 启动配置
     */
    public void launchRedirectTo(String appId, String miniAppRoute, MALaunchConfig launchConfig) {
        // Expects a page of this app on the stack; the redirect happens in that page's activity
        // instead of starting a new one.
        PageObjectInfo topPageObjectInfo = MAPageStackManager.getInstance().getTopPageInfo(appId);
        topPageObjectInfo.activity.redirectToRoute(miniAppRoute, launchConfig);
    }

    /**
     * 切换TAB路由跳转
     *
     * @param launchConfig 启动配置
     * @param pagePath     路由地址
     * @param appId        appId
     */
    public void launchSwitchTab(MALaunchConfig launchConfig, String appId, String pagePath) {
        PageObjectInfo pageObjectInfo = MAPageStackManager.getInstance().switchTabPage(appId);

        // With no tab page for the app there is nothing to switch, so the call does nothing.
        if (pageObjectInfo == null) {
            return;
        }

        int tabBarPosition = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, pagePath);

        // A negative position means the path is not a tab bar entry, so the page reloads that url;
        // otherwise the tab at that position is selected.
        if (tabBarPosition < 0) {
            pageObjectInfo.activity.reloadUrlForHotStart(pagePath, launchConfig);
        } else {
            pageObjectInfo.activity.setTabBarPosition(tabBarPosition, pagePath);
        }
    }

    /**
     * 重新拉起小程序页面
     *
     * @param context      context
     * @param appId        appId
     * @param miniAppRoute 路由地址
     * @param launchConfig 启动配置
     */
    @SuppressLint("CheckResult")
    public void launchToRelaunch(Context context, String appId, String miniAppRoute, MALaunchConfig launchConfig) {
        // Trial-type apps first fetch fresh app info, and the activity is started only in the
        // success callback, after the request returns.
        if (MiniAppUtil.isTrialTypeMiniApp(appId)) {
            MiniAppInfoApi.getMiniAppInfo(appId).subscribe(new Consumer<MiniAppInfoResponse>() {
                @Override
                public void accept(MiniAppInfoResponse miniAppInfoResponse) throws Exception {
                    MiniAppInfoModel miniAppInfoModel = miniAppInfoResponse.getDatas();
                    // The fetched fid, name and logo overwrite the caller's launch config before
                    // it goes into the intent.
                    launchConfig.setFid(miniAppInfoModel.fid);
                    launchConfig.setAppName(miniAppInfoModel.name);
                    launchConfig.setLogoFid(miniAppInfoModel.logoFid);

                    String localMiniAppVersion =
                            MiniAppDownloadManager.getInstance().readAppProfile(MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId), "profile_latest_version");
                    // When the locally stored latest version differs from the fetched fid, the
                    // whole local package folder is deleted.
                    if (!TextUtils.equals(localMiniAppVersion, launchConfig.getFid())) {
                        MiniAppDownloadManager.getInstance().deleteAllFiles(MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId));
                    }

                    Intent intent = getLaunchIntent(appId, miniAppRoute, launchConfig);
                    intent.putExtra("inside_call", "mini_app_relaunch");
                    intent.setClassName(context.getPackageName(), "com.qihoo.miniapp.ui.activity.MiniAppPreActivity$MiniAppPre" + MiniAppPageManager.getInstance().getProcessIndex());
                    context.startActivity(intent);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The info request failed, so the page is not started.
                    throwable.printStackTrace();
                }
            });
        } else {
            // Other apps relaunch at once, with the same extras and target as the trial path.
            Intent intent = getLaunchIntent(appId, miniAppRoute, launchConfig);
            intent.putExtra("inside_call", "mini_app_relaunch");
            intent.setClassName(context.getPackageName(), "com.qihoo.miniapp.ui.activity.MiniAppPreActivity$MiniAppPre" + MiniAppPageManager.getInstance().getProcessIndex());
            context.startActivity(intent);
        }
    }

    /**
     * 清空页面栈后回退路由跳转
     *
     * @param context context
     * @param appId   appId
     * @param toRoute 退回到指定的页面
     */
    public void launchHome(Context context, String appId, String toRoute, MALaunchConfig launchConfig) {
        Intent intent = getLaunchIntent(appId, toRoute, launchConfig);
        // clearTask empties the app's stack and returns its former top page. That page's activity
        // is finished only after the new activity has been started.
        PageObjectInfo topPageObjectInfo = MAPageStackManager.getInstance().clearTask(appId);

        intent.setClassName(context.getPackageName(), "com.qihoo.miniapp.ui.activity.MiniAppActivity$MiniApp" + MiniAppPageManager.getInstance().getProcessIndex());
        context.startActivity(intent);
        topPageObjectInfo.activity.finishFromReplace();
    }

    /**
     * Private so that only the builder creates the instance.
     */
    private MARouterManager() {

    }

    private void loadUrl(WJBridgeWebView webView, String url) {
        HashMap<String, String> extraHeaders = new HashMap<>(1);
        // The cookie header is added only when the url has a cookie.
        String cookie = KKCookieUtil.getCookie(url);
        if(!TextUtils.isEmpty(cookie)) {
            extraHeaders.put("Cookie", cookie);
        }
        // Cached content is used whenever it exists, even if it has expired, and the network only
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url, extraHeaders);
    }


    /**
     * 初始化隐藏webview
     *
     * @param context         context
     * @param insideAppId     小程序insideAppId
     * @param miniAppContract 小程序页面接口
     */
    public void initHideWebView(Context context, String insideAppId, MiniAppContract miniAppContract) {

        // Both checks throw instead of returning, so callers must pass a context and a non-empty
        // app id.
        if (context == null) {
            throw new RuntimeException("context == null");
        }

        if (TextUtils.isEmpty(insideAppId)) {
            throw new RuntimeException("context == null");
        }

        if (hideWebViewMap == null) {
            hideWebViewMap = new HashMap<>();
        }

        WJBridgeWebView wjBridgeWebView = hideWebViewMap.get(insideAppId);

        // A view is created once per app id; later calls with the same id keep the existing view
        // and ignore the new contract.
        if (wjBridgeWebView == null) {
            wjBridgeWebView = new WJBridgeWebView(context);
            wjBridgeWebView.setTag("mini_app_hide_webview");
            wjBridgeWebView.setVisibility(View.GONE);

            // The bridge wrapper is built with the view and the contract, and no reference to it
            // is kept here.
            new MiniAppJsBridgeWrapper(wjBridgeWebView, miniAppContract);
            // Loads the app's current html page, with its cookie, before the view is stored.
            loadUrl(wjBridgeWebView, MiniAppUtil.getCurrentAppHtmlPath(insideAppId));

            hideWebViewMap.put(insideAppId, wjBridgeWebView);
        }
    }

    /**
     * 获取指定AppId的隐藏webview
     *
     * @param insideAppId 小程序insideAppId
     * @return 隐藏webview，不存在时为null
     */
    public WJBridgeWebView getHideWebViewByAppId(String insideAppId) {
        if (hideWebViewMap == null) {
            return null;
        }
        return hideWebViewMap.get(insideAppId);
    }


    /**
     * 移除指定appId的隐藏webview
     *
     * @param insideAppId 小程序insideAppId
     */
    public static void removeHideWebViewByAppId(String insideAppId) {
        // An empty id, or no map yet, means there is nothing to remove.
        if (TextUtils.isEmpty(insideAppId)) {
            return;
        }

        if (hideWebViewMap == null) {
            return;
        }

        if (hideWebViewMap.containsKey(insideAppId)) {
            WJBridgeWebView wjBridgeWebView = hideWebViewMap.get(insideAppId);

            if (wjBridgeWebView != null) {
                // The view is destroyed before its entry is removed, so the map never hands out a
                // destroyed view.
                wjBridgeWebView.destroy();
            }

            hideWebViewMap.remove(insideAppId);
        }
    }

    /**
     * Holds the single instance, which is created when this nested class is first initialized, on
     * the first getInstance call.
     */
    public static class MiniAppRouterBuilder {
        @SuppressLint("StaticFieldLeak")
        public static MARouterManager miniAppRouter = new MARouterManager();
    }
}
