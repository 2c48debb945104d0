/*
 * Hosts one mini app's pages, showing either a single page fragment in the root container or a tab
 * host of page fragments. onCreate inflates the layout, binds the views and reads the launch
 * extras into the shared bundle, appId and launchConfig. doX5WebViewConstruction then picks the
 * layout from the route and the app's page config. Later intents (hot starts) and redirects drop
 * the current fragments and rebuild through reloadFragment. Finishing, back presses and closing
 * all go through MAPageStackManager's per-app page stack, and five nested subclasses bind the
 * activity to process indices 0 to 4.
 */
package com.qihoo.miniapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;
import com.qihoo.miniapp.manager.MiniAppPageManager;
import com.qihoo.miniapp.manager.MiniAppRestoreUtils;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppPageModel;
import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.service.MiniAppService;
import com.qihoo.miniapp.ui.MiniAppFragment;
import com.qihoo.miniapp.ui.widget.tabhost.TabHostView;
import com.qihoo.miniapp.ui.widget.tabhost.TabHostViewChild;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MiniAppActivity extends MABaseActivity {
    public static final String TAG = MiniAppActivity.class.getSimpleName();

    public String onShowRoute;//小程序当前初始页面地址
    /**
     * Launch extras used as the template for every page fragment's arguments. Fragments get a
     * copy, and the inside_call and launch_config entries here steer later rebuilds.
     */
    public Bundle bundle;
    public TabHostView tabHostView;
    public FrameLayout root;//容器,用于放置WebView

    //tabbar child List
    public List<TabHostViewChild> tabHostViewChildList;
    public String appId;//小程序appId
    public View loadingHeaderView;//title bar loading view
    public SimpleDraweeView logoView;//小程序头像
    public TextView titleContent;//小程序名称
    public LinearLayout closeLayout;
    public MALaunchConfig launchConfig;//启动配置对象

    /**
     * Builds the page UI for a route. An inside_call of navigate_to always gives a single
     * fragment. Otherwise an empty route falls back to the first configured page, and the route's
     * tab-bar position decides the layout: a negative position gives a single fragment in root.
     * Zero or more hides root, shows the tab host with that position preselected, and builds one
     * fragment per tab.
     */
    private void doX5WebViewConstruction(String routeURL) {
        if (TextUtils.equals("navigate_to", bundle.getString("inside_call"))) {
            setSupportFragment(routeURL);
        } else {
            if (TextUtils.isEmpty(routeURL)) {
                MiniAppPageModel.PageConfig firstPage = MAPageConfigManager.getInstance().getFirstPageConfig(appId);
                // With no page config the route stays null and is still passed on.
                routeURL = firstPage == null ? null : firstPage.route;
            }
            int pos = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(appId, routeURL);
            if (pos < 0) {
                setSupportFragment(routeURL);
            } else {
                tabHostViewChildList = getTabHostViewChildList(routeURL);
                tabHostView.setTabViewDefaultPosition(pos);
                root.setVisibility(View.GONE);
                tabHostView.setVisibility(View.VISIBLE);
                // The tab bar config is dereferenced here, so this branch expects a config
                // whenever the position is non-negative.
                tabHostView.setBackgroundColor(ColorUtil.parseColor(MAPageConfigManager.getInstance().getTabBarConfig(appId).backgroundColor, 0));
                tabHostView.setTabViewChild(tabHostViewChildList, getSupportFragmentManager());
                tabHostView.setOnTabChildClickListener((i, tabHostViewChild, v) -> {

                });
            }
        }
    }

    private void findView() {
        root = findViewById(R.id.root);
        tabHostView = findViewById(R.id.tab_host_view);
        loadingHeaderView = findViewById(R.id.layout_title_mini_app_loading);
        logoView = findViewById(R.id.logo);
        titleContent = findViewById(R.id.title_content);
        closeLayout = findViewById(R.id.ll_close);
    }

    /**
     * Removes the fragment in root and the one in the tab fragment container, both with
     * commitAllowingStateLoss so this can run after state was saved, as on a hot start. It then
     * stores the new launch config in the shared bundle, so the rebuilt fragments copy it, and
     * rebuilds for the route.
     */
    private void reloadFragment(String routeURL, MALaunchConfig mLaunchConfig) {
        //移除旧的fragment
        Fragment fragment0 = getSupportFragmentManager().findFragmentById(R.id.root);
        if (fragment0 != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment0).commitAllowingStateLoss();
        }
        Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.qh_tabview_fragment_container);
        if (fragment1 != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment1).commitAllowingStateLoss();
        }

        //更新bundle 内的launch_config
        bundle.putParcelable("launch_config", mLaunchConfig);
        doX5WebViewConstruction(routeURL);
    }

    /**
     * Pops the current page through the stack manager instead of finishing the activity.
     */
    public void closeWindow() {
        MAPageStackManager.getInstance().navigateBack(appId);
    }

    /**
     * only切换到后台，不退出，不清空任务栈
     */
    public void exitAndSaveState() {
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    /**
     * Ends the task, then stops the mini-app service for this activity's process index. Below
     * Lollipop finishAndRemoveTask is unavailable, so the activity finishes through
     * finishFromReplace, which skips the stack checks in finish().
     */
    public void exitSystem() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishFromReplace();
        } else {
            finishAndRemoveTask();
        }
        MiniAppService.stopMAService(getApplicationContext(), getProcessIndex());
    }

    /**
     * When the app cannot navigate back, closeMiniAPP takes over and the activity is not finished
     * here. Otherwise, if canNotNavigateBackForApi holds, the app's entry is dropped from the
     * linked stack and the page manager is told it was removed. Only then does the real finish
     * run.
     */
    @Override
    public void finish() {
        if (MAPageStackManager.getInstance().canNotNavigateBack(appId))
            MAPageStackManager.getInstance().closeMiniAPP(appId);
        else {
            if (MAPageStackManager.getInstance().canNotNavigateBackForApi(appId)) {
                MAPageStackManager.maPageStackLinked.remove(appId);
                MiniAppPageManager.getInstance().assignMiniAppRemoved(appId);
            }
            super.finish();
        }
    }

    /**
     * Plain finish that bypasses the stack bookkeeping in the overridden finish().
     */
    public void finishFromReplace() {
        super.finish();
    }

    public MALaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    /**
     * Builds one tab child per tab-bar config entry, each with its own MiniAppFragment whose
     * arguments are a copy of the shared bundle plus that tab's route. Returns an empty list when
     * there is no tab bar or it has no entries.
     */
    public List<TabHostViewChild> getTabHostViewChildList(String routeURL) {
        List<TabHostViewChild> result = new ArrayList<>();

        MiniAppPageModel.TabBar tabBar = MAPageConfigManager.getInstance().getTabBarConfig(appId);
        if (tabBar != null) {
            List<MiniAppPageModel.TabBarConfig> configs = tabBar.list;
            if (configs != null && configs.size() > 0) {
                String localRootPath = String.format("file://%s", MiniAppDownloadManager.getInstance()
                        .getMiniAppPkgPath(appId).getAbsolutePath());
                for (MiniAppPageModel.TabBarConfig item : configs) {
                    String page_path = item.pagePath;
                    Fragment fragment = new MiniAppFragment();
                    Bundle bundle = new Bundle();
                    bundle.putAll(this.bundle);
                    if (MiniAppUtil.comparesTwoRouteForEquality(page_path, routeURL)) {
                        //目标路由与该tab页面一致时,使用完整的目标路由
                        page_path = routeURL;
                    }
                    bundle.putString("miniApp_route", page_path);
                    fragment.setArguments(bundle);
                    TabHostViewChild child = new TabHostViewChild();
                    String iconPath = item.iconPath;
                    String selectedIconPath = item.selectedIconPath;

                    if (MiniAppUtil.isDevelopTypeMiniApp(appId)) {
                        //测试环境,工具联调里面的图标地址无法解析形式为/imgs/icon_tools_selected.png,需要拼接
                        selectedIconPath = MiniAppUtil.getAppendImagePath("http://10.0.2.2:3360", selectedIconPath);
                        iconPath = MiniAppUtil.getAppendImagePath("http://10.0.2.2:3360", iconPath);
                        child.imageViewSelIcon = selectedIconPath;
                        child.imageViewUnSelIcon = iconPath;
                    } else {
                        child.imageViewSelIcon = MiniAppUtil.getAppendImagePath(localRootPath, selectedIconPath);
                        child.imageViewUnSelIcon = MiniAppUtil.getAppendImagePath(localRootPath, iconPath);
                    }
                    child.mFragment = fragment;
                    child.textViewText = item.text;
                    // Colours come from the tab bar as a whole, so every child gets the same
                    // values.
                    child.backgroundColor = tabBar.backgroundColor;
                    child.color = tabBar.color;
                    child.selectedColor = tabBar.selectedColor;
                    result.add(child);
                }
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initWebView() {
        try {
            bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            appId = bundle.getString("inside_app_id");
            onShowRoute = bundle.getString("miniApp_route");
            launchConfig = bundle.getParcelable("launch_config");
            logoView.setImageURI(Uri.parse(MiniAppUtil.transformFidToUrl(launchConfig.getLogoFid())));
            titleContent.setText(launchConfig.getAppName());

            setTaskDescription(launchConfig.getAppName());
            // The close button destroys the mini-app process through the stack manager and calls
            // super.finish(), skipping this class's stack checks in finish().
            closeLayout.setOnClickListener(v -> {
                MAPageStackManager.getInstance().destroyMiniAppProcess(true);
                super.finish();
            });
        } catch (Exception ignored) {
        }

        doX5WebViewConstruction(onShowRoute);
    }

    /**
     * 当前popstack内页面个数大于1的时候,拦截返回键
     */
    @Override
    public void onBackPressed() {
        // With more than one open page in this app's stack, back pops a page through closeWindow.
        // Otherwise the default back handling applies.
        final List<PageObjectInfo> pageInfoList = MAPageStackManager.getInstance().getAllOpenedPages(appId);

        if (pageInfoList.size() > 1) {
            closeWindow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated and views bound before initWebView, which writes to the
        // header views and the containers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_activity_main);
        Intent intent = getIntent();
        String onShowRouteMiniApp = null;
        if (intent != null && intent.getExtras() != null) {
            onShowRouteMiniApp = intent.getExtras().getString("miniApp_route");
        }
        String routeInfo = TextUtils.isEmpty(onShowRouteMiniApp) ? "null" : onShowRouteMiniApp;
        findView();
        initWebView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls, including those from initWebView, see the new
        // extras.
        setIntent(intent);
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String routeURL = bundle.getString("miniApp_route");
            final MALaunchConfig mLaunchConfig = bundle.getParcelable("launch_config");
            String routeInfo = TextUtils.isEmpty(routeURL) ? "null" : routeURL;
            // An intent whose launch config has no scene changes nothing. With a scene, that scene
            // is copied into the current launchConfig before dispatch.
            if (mLaunchConfig.getLaunchScene() == null)
                return;

            launchConfig.setLaunchScene(mLaunchConfig.getLaunchScene());
            // conversation falls through to urlLink: if a route is given and a top page exists,
            // the task is restored unless the top page already matches the target, then the UI is
            // reloaded. miniapp and favorite fall through to share: restoreTask is called, and the
            // UI is reloaded only if it returns a page.
            switch (mLaunchConfig.getLaunchScene()) {
                case conversation:
                    //会话热启动
                case urlLink:
                    //外链热启动
                    if (!TextUtils.isEmpty(routeURL)) {
                        PageObjectInfo info = MAPageStackManager.getInstance().getTopPageInfo(appId);
                        if (info == null) {
                            return;
                        }
                        if (!MiniAppUtil.comparesTwoRouteForEquality(routeURL, info.url)) {
                            //restore task only if top page isn`t target page
                            MAPageStackManager.getInstance().restoreTask(appId);
                        }
                        reloadUrlForHotStart(routeURL, mLaunchConfig);
                    }
                    break;
                case miniapp:
                case favorite:
                    //从收藏点进去
                case share:
                    PageObjectInfo info = MAPageStackManager.getInstance().restoreTask(appId);
                    if (info != null) {
                        reloadUrlForHotStart(routeURL, mLaunchConfig);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores appId under the last character of the current process name. For example, a name
        // ending in 3 gives the key "3".
        MiniAppRestoreUtils.saveAppId(MiniAppActivity.this, String.valueOf(ProcessUtil.getCurrentProcessName(this).charAt(ProcessUtil.getCurrentProcessName(this).length() - 1)), appId);
    }

    /**
     * 重定向路由
     */
    public void redirectToRoute(String routeUrl, MALaunchConfig mLaunchConfig) {
        // redirect_to is not navigate_to, so the rebuild may still choose the tab layout for this
        // route.
        bundle.putString("inside_call", "redirect_to");
        reloadFragment(routeUrl, mLaunchConfig);
    }

    public void reloadUrlForHotStart(String routeURL, MALaunchConfig mLaunchConfig) {
        // Clearing inside_call makes the rebuild treat the route like a fresh launch, using tabs
        // when the route maps to one.
        bundle.remove("inside_call");
        reloadFragment(routeURL, mLaunchConfig);
    }

    /**
     * Shows root and hides the tabs, then replaces any fragment in root with a new MiniAppFragment
     * whose arguments copy the shared bundle with the given route.
     */
    public void setSupportFragment(String routeURL) {
        root.setVisibility(View.VISIBLE);
        tabHostView.setVisibility(View.GONE);

        final MiniAppFragment mFragment = new MiniAppFragment();
        Bundle bundle = new Bundle();
        bundle.putAll(this.bundle);
        bundle.putString("miniApp_route", routeURL);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, mFragment).commitAllowingStateLoss();
    }

    /**
     * Selects tab pos and loads routeURL in its fragment. With no route, only the tab bar is shown
     * and refreshed. If the tab list was never built, it is built first. When that still leaves no
     * list because the route was not a tab, nothing more happens. The fragment reloads only once
     * it is attached to an activity.
     */
    public void setTabBarPosition(int pos, String routeURL) {
        if (tabHostView != null) {
            tabHostView.setTabViewVisable(View.VISIBLE);
            tabHostView.invalidateCurrentTab(pos);

            if (TextUtils.isEmpty(routeURL)) {
                return;
            }

            if (tabHostViewChildList == null) {
                //re-init tab widget
                doX5WebViewConstruction(routeURL);
                if (tabHostViewChildList == null) {
                    return;
                }
            }
            MiniAppFragment mFragment = (MiniAppFragment) tabHostViewChildList.get(pos).mFragment;
            if (mFragment.getActivity() != null) {
                mFragment.reloadUrl(routeURL);
            }
        }
    }

    /**
     * Five concrete activities that differ only in process index, 0 to 4, which exitSystem uses to
     * stop that process's service.
     */
    public static class MiniApp0 extends MiniAppActivity {
        @Override
        public int getProcessIndex() {
            return 0;
        }
    }

    public static class MiniApp1 extends MiniAppActivity {
        @Override
        public int getProcessIndex() {
            return 1;
        }
    }

    public static class MiniApp2 extends MiniAppActivity {
        @Override
        public int getProcessIndex() {
            return 2;
        }
    }

    public static class MiniApp3 extends MiniAppActivity {
        @Override
        public int getProcessIndex() {
            return 3;
        }
    }

    public static class MiniApp4 extends MiniAppActivity {
        @Override
        public int getProcessIndex() {
            return 4;
        }
    }
}
