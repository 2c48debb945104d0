/*
 * Hosts an H5 applet page in a web view on top of the offline EJS fragment, and adds a native nav
 * bar, floating back/close and more/close buttons, an "about" dialog and the recent-task label and
 * icon. The base class calls createPresenter, and the AppletsPageController it returns is kept in
 * presenter3 and used by most other methods. initNavBar and applyNavStyle build the bar's look
 * from URL query parameters and NavStyleConfig. onLocalPageLoaded then attaches the floating
 * buttons and finishLoad decides which are visible. The isAppletsLoader flag, set in onPreDestroy,
 * changes how retryLoad, hideNavBar, finishLoad and isReady behave.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.midevik.view.OfflineEjsFragment;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.widget.Epth5AboutDialog2;
import com.quaralia.ejs.service.IEjsLoadingViewProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.midevik.EPTH5NavLeftView;
import com.quaralia.ui.widget.midevik.EPTH5NavRightView;
import com.google.gson.JsonObject;

import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import frame.lib.core.util.task.ImageCallback;
import frame.lib.core.util.task.TaskExecutor;
import core.modules.web.bridge.WebControl;
import midevik.offline.Epth5Presenter;
import frame.lib.ejs.epth5.image.IconLoader;
import app.midevik.shortcut.AppletsShortcutHelper;
import app.midevik.shortcut.ActivityStack;
import app.applets.AppletsPageController;
import app.applets.host.AppletsHost;
import app.midevik.fetch.EpthFetcher;
import app.provider.ServiceLocator;
import core.lib.ui.frame.nav.PageLayout;
import app.base.page.PageControl;
import frame.lib.ui.page.control.EpthPageLayout;
import frame.lib.ui.widget.nav.NavActionListener;

import io.reactivex.Observable;

/**
 * Through AppletsHost it gives the controller the nav views, the nav style hooks and itself as the
 * page host.
 */
public class Epth5AppletsFragment extends OfflineEjsFragment implements AppletsHost {

    /**
     * Assigned in createPresenter; most methods below use it without a null check, so they rely on
     * createPresenter having run.
     */
    public AppletsPageController presenter3;

    /**
     * Null until showAboutDialog first runs; onAboutAction and setAboutStatus call it directly, so
     * they need the dialog to exist.
     */
    public Epth5AboutDialog2 aboutDialog;

    /**
     * May be null when no loading-view service is registered; beforeInitView then inflates its own
     * loading layout.
     */
    public final IEjsLoadingViewProvider loadingProvider = ServiceLocator.findService(IEjsLoadingViewProvider.class);
    /**
     * True only when onPreDestroy finds an Epth5AppletsWebLoader for this task and the page URL
     * does not parse to an Epth5UriBean; it suppresses the loading and error views and starts the
     * left buttons visible.
     */
    public boolean isAppletsLoader = false;
    /**
     * Value of the "added" field from the app detail response, passed to the about dialog's
     * addUsualAction; while it is empty and no dialog exists, a tap on "more" builds the dialog
     * and fetches the detail.
     */
    public String added;
    public EPTH5NavRightView rightNavView;
    public EPTH5NavLeftView leftNavView;
    /**
     * Icon fetched for the recent-tasks entry; onDestroyView recycles it.
     */
    public Bitmap taskIcon;
    public boolean ready = false;
    /**
     * Resolved lazily in initNavBar, from the page control or a new EpthPageLayout.
     */
    public PageLayout navBar;

    /**
     * Rewrites pageUrl through the URL provider service when one is registered, before the bean is
     * stored; the "epth5bean" argument is written only for a non-null bean, so the reader has to
     * handle its absence.
     */
    public static Epth5AppletsFragment newInstance(EJSBean bean, @Nullable Epth5Bean epth5Bean) {
        Epth5AppletsFragment instance = new Epth5AppletsFragment();
        Bundle args = new Bundle();
        IEjsUrlProvider provider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (provider != null && bean != null) {
            bean.pageUrl = provider.handleUrl(bean.pageUrl);
        }
        args.putSerializable("bean", bean);
        args.putInt("pageStyle", bean.pageStyle);
        if (epth5Bean != null) {
            args.putSerializable("epth5bean", epth5Bean);
        }
        instance.setArguments(args);
        return instance;
    }

    @Override
    public EPTH5NavRightView getNavRightView() {
        return rightNavView;
    }

    /**
     * A null config is replaced by the defaults from NavStyleConfig.from(null), so every later
     * getter is called on a real object.
     */
    @Override
    public void applyNavStyle(NavStyleConfig from, boolean applyTitle) {
        if (from == null) {
            from = NavStyleConfig.from(null);
        }
        if (applyTitle) {
            navBar.setTitle(from.getNavigationBarTitleText());
        }
        //设置文字颜色
        final String textStyle = from.getNavigationBarTextStyle();
        // "blue" gives white title, light status-bar icons and a white back arrow; "white" gives
        // black title, dark icons and a blue arrow; any other value leaves the colours as they
        // were.
        if ("blue".equalsIgnoreCase(textStyle)) {
            navBar.setTitleColor(R.color.white);
            PageControl pageControl = this.pageControl;
            if (pageControl != null)
                pageControl.setStatusBarFontDark(false);
            navBar.getViewHolder().backButton.setColorFilter(ContextCompat.getColor(AppContext.getContext(), R.color.white));

        } else if ("white".equalsIgnoreCase(textStyle)) {
            navBar.setTitleColor(R.color.black);
            PageControl pageControl = this.pageControl;
            if (pageControl != null)
                pageControl.setStatusBarFontDark(true);
            navBar.getViewHolder().backButton.setColorFilter(ContextCompat.getColor(AppContext.getContext(), R.color.text_blue));
        }
        final String bgColor = from.getNavigationBarBackgroundColor();
        final String navigationBarTextStyle = from.getNavigationBarTextStyle();
        // An explicit background colour wins over the text style; without one, only "blue" and
        // "white" set a background.
        if (TextUtils.isEmpty(bgColor)) {
            if ("blue".equalsIgnoreCase(navigationBarTextStyle)) {
                navBar.setNavBackground(R.color.text_blue);
            } else if ("white".equalsIgnoreCase(navigationBarTextStyle)) {
                navBar.setNavBackground(R.color.white);
            }
        } else {
            String temp = bgColor;
            // A bare six-digit hex gets a "#": "1E90FF" becomes "#1E90FF", while "#1E90FF" (seven
            // chars) is passed unchanged.
            if (bgColor.length() == 6) {
                temp = "#" + bgColor;
            }
            navBar.setNavBackground(temp);
        }
        // The floating buttons use the same light-on-blue switch as the bar.
        boolean isBlueText = "blue".equalsIgnoreCase(from.getNavigationBarTextStyle());

        if (rightNavView != null) {
            rightNavView.setStyle(isBlueText);
        }
        if (leftNavView != null) {
            leftNavView.setStyle(isBlueText);
        }

        final String navigationStyle = from.getNavigationStyle();
        // A custom navigation style hides the bar; the status-bar reservation is decided only
        // while reserveStatusBar is still null, so later calls keep the first choice of "1" or
        // "0".
        if ("custom".equalsIgnoreCase(navigationStyle)) {
            navBar.hide();
            if (reserveStatusBar == null) {
                if (from.layoutFromStatusBar()) {
                    reserveStatusBar = "1";
                    applyStatusBarPadding(true);
                } else {
                    reserveStatusBar = "0";
                    applyStatusBarPadding(false);
                }
            }
        } else {
            navBar.show();
        }

        // The back button follows the config on every call, whether or not the bar is shown.
        if (from.showNavigationBarBack()) {
            navBar.showBack();
        } else {
            navBar.hideBack();
        }
    }

    @Override
    public AppletsPageController getController() {
        return presenter3;
    }

    /**
     * These static accessors let the anonymous listeners below reach the fragment's fields; the
     * three getHostWidget variants all return the same webController.
     */
    public static String getAdded(Epth5AppletsFragment obj) {
        return obj.added;
    }

    public static String setAdded(Epth5AppletsFragment obj, String add) {
        return obj.added = add;
    }

    public static void refreshAboutDetail(Epth5AppletsFragment obj) {
        obj.loadAppDetail();
    }

    public static AppletsPageController presenterOf(Epth5AppletsFragment obj) {
        return obj.presenter3;
    }

    public static WebControl getHostWidget(Epth5AppletsFragment obj) {
        return obj.webController;
    }

    public static WebControl getHostWidgetCheck(Epth5AppletsFragment obj) {
        return obj.webController;
    }

    public static WebControl getHostWidgetTap(Epth5AppletsFragment obj) {
        return obj.webController;
    }

    /**
     * Hands the chosen action to the shortcut callback when one is registered, then closes the
     * dialog; it is wired as the dialog's listener, so the dialog exists when it runs.
     */
    public void onAboutAction(AboutActionBean bean) {
        AppletsShortcutHelper.ShortcutCallback callback = AppletsShortcutHelper.getShortcutCallback();
        if (callback != null) {
            callback.onActionClick(this, presenter3.getEpth5Bean(), bean);
        }
        aboutDialog.dismiss();
    }

    public EPTH5NavLeftView getNavLeftView() {
        return leftNavView;
    }

    @Nullable
    public Bitmap getTaskIcon() {
        return taskIcon;
    }

    /**
     * Reuses the page control's nav bar, or creates an EpthPageLayout and registers it, so later
     * getNavBar() calls see the same instance.
     */
    @Override
    public void initNavBar() {
        if (navBar == null) {
            navBar = pageControl.getNavBar();
        }
        if (navBar == null) {
            EpthPageLayout pageLayout = new EpthPageLayout(getContext(), this);
            navBar = pageLayout;
            pageControl.setNavBar(pageLayout);
        }
        final String pageUrl = bean.pageUrl;
        // A null URL returns before the status-bar and web-background steps too.
        if (pageUrl == null) {
            return;
        }
        final Uri parse = Uri.parse(pageUrl);
        Uri mUri = parse;
        if (!TextUtils.isEmpty(bean.pageUrl) && bean.pageUrl.contains("#")) {
            String urlParams = mUri.getFragment();
            if (!TextUtils.isEmpty(urlParams))
                mUri = Uri.parse(mUri.getFragment());
        }
        // Nav parameters are copied into the controller's config only when the URI has a
        // query-capable form and a nav bar and controller exist; a missing config is created and
        // stored back first.
        if (pageControl != null && mUri != null && mUri.isHierarchical() && pageControl.getNavBar() != null && getController() != null) {
            NavStyleConfig navConfig = getController().navStyleConfig;
            if (navConfig == null) {
                navConfig = NavStyleConfig.from(null);
                getController().navStyleConfig = navConfig;
            }
            String textStyle = mUri.getQueryParameter("ejs_nav_style");
            // Text style, title and style are written even when the parameter is absent, replacing
            // any earlier value with null; the background colour is written only when non-empty.
            navConfig.setNavigationBarTextStyle(textStyle);
            String bgColor = mUri.getQueryParameter("ejs_nav_bgcolor");
            if (!TextUtils.isEmpty(bgColor)) {
                navConfig.setNavigationBarBackgroundColor(bgColor);
            }

            // The bar is reset before the title is written into the config.
            pageControl.getNavBar().reset();
            String title = mUri.getQueryParameter("ejs_pagetitle");
            navConfig.setNavigationBarTitleText(title);
            String style = mUri.getQueryParameter("ejs_pagestyle");
            navConfig.setNavigationStyle(style);
        }
        // These run with whichever URI was resolved, even when the nav config was not touched.
        applyReserveStatusBar(mUri);
        applyWebBackground(mUri);
    }


    /**
     * Hides the error view as well as stopping the load.
     */
    @Override
    public void stopLoading() {
        super.stopLoading();
        if (errorView != null) {
            errorView.setRootVisibility(View.GONE);
        }
    }

    /**
     * Stores the controller in presenter3 and returns it, so the base class and this class share
     * one controller.
     */
    @Override
    public Epth5Presenter createPresenter(Epth5Bean epth5Bean) {
        return presenter3 = new AppletsPageController(this, bean, AppletsBean.fromEpth5Bean(epth5Bean), webView);
    }


    @Override
    public void beforeInitView() {
        //添加加载控件
        FrmBaseActivity activity = (FrmBaseActivity) pageControl.getActivity();
        // Casts the activity to FrmBaseActivity and its root layout to RelativeLayout; other hosts
        // would fail here.
        RelativeLayout rootView = (RelativeLayout) activity.pageControl.getRootLayout();
        // A provider's loading view is used as it is; otherwise ejs_midevik_loading2 is inflated
        // and added to the root.
        if (loadingProvider != null && loadingProvider.getLoadingView() != null) {
            loadingView = loadingProvider.getLoadingView();
        } else {
            View loadingRootView = LayoutInflater.from(activity).inflate(R.layout.ejs_midevik_loading2, rootView, false);
            rootView.addView(loadingRootView);
            loadingView = new LoadingView(loadingRootView);
        }
        // The error view is always inflated and added; both views start hidden and are shown later
        // by retryLoad and hideNavBar.
        View setNetView = LayoutInflater.from(activity).inflate(R.layout.ejs_midevik_loading_fail, rootView, false);
        rootView.addView(setNetView);
        errorView = new ErrorView(setNetView);

        loadingView.setVisibility(View.GONE);
        errorView.setRootVisibility(View.GONE);
    }

    @Override
    public void onPreDestroy() {
        Activity activity = getActivity();
        // Without an activity, bean or page URL the page cannot load: a data-error toast is shown,
        // the activity is finished if present, and the base step is skipped.
        if (activity == null || bean == null || bean.pageUrl == null) {
            Context context = getPageControl().getContext();
            getPageControl().toast(context.getString(R.string.status_data_error));
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        // The loader flag is settled before super.onPreDestroy() runs, so any overridden hook it
        // reaches already sees the final value; an exception while parsing leaves it false.
        try {
            boolean isloader = false;
            if (ActivityStack.findByTaskId(activity.getTaskId()) instanceof Epth5AppletsWebLoader) {
                Epth5UriBean epth5UriBean = Epth5UriBean.parse(getBean().pageUrl);
                isloader = epth5UriBean == null;
            }
            isAppletsLoader = isloader;
        } catch (Exception e) {
            e.printStackTrace();
            isAppletsLoader = false;
        }

        super.onPreDestroy();

        // Reload reruns the base retry and then asks the presenter for the detail again.
        if (errorView != null) {
            errorView.reloadButton.setOnClickListener(view -> {
                retryLoad();
                presenter.loadDetail();
            });
        }
    }

    /**
     * Does nothing when no detail bean is present or the fetcher returns no request; both outcomes
     * hand the response to the about dialog if it exists.
     */
    public final void loadAppDetail() {
        // 请求服务：查询应用详情
        IEpth5DetailBean epth5Detail = presenter3.appletsBean.epth5Detail;
        if (epth5Detail != null) {
            final Observable one = EpthFetcher.getAppDetail(epth5Detail.getAppguid());
            if (one != null) {
                one.compose(RxTransformers.defaultTransformer())
                        .subscribe(new JsonCallback<JsonObject>() {
                            @Override
                            public void onError(int code, String msg, JsonObject data) {
                                if (aboutDialog != null) {
                                    aboutDialog.setLaunchParams(data);
                                    aboutDialog.addUsualAction(getAdded(Epth5AppletsFragment.this));
                                }
                            }

                            @Override
                            public void onSuccess(@Nullable JsonObject data) {
                                // "added" changes only when the response contains the field;
                                // otherwise the earlier value is passed on.
                                if (data != null && data.has("added")) {
                                    setAdded(Epth5AppletsFragment.this, data.get("added").getAsString());
                                }
                                if (aboutDialog != null) {
                                    aboutDialog.setLaunchParams(data);
                                    aboutDialog.addUsualAction(getAdded(Epth5AppletsFragment.this));
                                }
                            }
                        });
            }
        }
    }

    /**
     * An empty name falls back to the app name; the entry is changed only on API 21 and later, and
     * only when this activity owns the task for the given id.
     */
    public void updateTaskDescription(String id, String name, String iconUrl) {
        if (TextUtils.isEmpty(name)) {
            name = AppContext.getContext().getString(R.string.app_name);
        }
        // The activity is captured now, so the callback updates the activity that started the load
        // even if the fragment is detached later.
        final Activity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ActivityStack.isTaskOwner(id)) {
            final String finalName = name;
            IconLoader.load(iconUrl, new ImageCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    // The bitmap is kept so onDestroyView can recycle it.
                    taskIcon = data;
                    if (activity != null) {
                        activity.setTaskDescription(new ActivityManager.TaskDescription(finalName, data));
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    // On failure the entry keeps only the name, without an icon.
                    if (activity != null) {
                        activity.setTaskDescription(new ActivityManager.TaskDescription(finalName));
                    }
                }
            });
        }
    }

    @Override
    public void applyStatusBarPadding(boolean isPadding) {
        super.applyStatusBarPadding(isPadding);
    }

    /**
     * After the base retry, the loading view is shown unless the fragment is in loader mode.
     */
    @Override
    public void retryLoad() {
        super.retryLoad();
        if (isAppletsLoader) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In loader mode nothing happens; otherwise the base step runs and the error view is shown.
     */
    @Override
    public void hideNavBar() {
        if (isAppletsLoader) {
            return;
        }
        super.hideNavBar();
        if (errorView != null) {
            errorView.setRootVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the loading view; the base implementation is not called.
     */
    @Override
    public void showNavBar() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The icon comes only from an Epth5DetailBean; an app of minih5type "base" is keyed by its
     * appkeyalias instead of its appid when checking task ownership.
     */
    @Override
    public void setDetailInfo(@NonNull IEpth5DetailBean epth5Detail) {
        super.setDetailInfo(epth5Detail);
        String icon = "";
        if (epth5Detail instanceof Epth5DetailBean) {
            icon = ((Epth5DetailBean) epth5Detail).getIcon();
        }
        String id = epth5Detail.getAppid();
        if (epth5Detail.getMinih5type().equals("base")) {
            id = epth5Detail.getAppkeyalias();
        }
        updateTaskDescription(id, epth5Detail.getName(), icon);
    }

    /**
     * Reports the loader flag, not the ready field.
     */
    @Override
    public boolean isReady() {
        return isAppletsLoader;
    }

    /**
     * The icon is recycled before the base teardown; then IconLoader's static executor is shut
     * down and cleared to null, which stops icon loads queued by any other user of that shared
     * field.
     */
    @Override
    public void onDestroyView() {
        if (taskIcon != null && !taskIcon.isRecycled()) {
            taskIcon.recycle();
        }
        super.onDestroyView();
        // 停止图标加载使用的线程池
        TaskExecutor executor = IconLoader.executor;
        if (executor != null) {
            executor.getExecutorService().shutdownNow();
            IconLoader.executor = null;
        }
    }

    /**
     * Applies the style including its title.
     */
    @Override
    public void setNavStyle(NavStyleConfig navStyle) {
        applyNavStyle(navStyle, true);
    }

    /**
     * The local page is in: the floating nav buttons are put up (once) and set for its style.
     */
    @Override
    public void onLocalPageLoaded() {
        showNavMoreView();
    }

    /**
     * Needs leftNavView and rightNavView to exist, which showNavMoreView guarantees before calling
     * it.
     */
    public void finishLoad() {
        NavStyleConfig navStyleConfig = null;
        Epth5Bean loadBean = presenter3.appletsBean;
        if (loadBean != null) {
            navStyleConfig = loadBean.navStyleConfig;
        }
        boolean show = presenter3.isUrlLoaded();

        // Left starts visible only in loader mode, right always; a ".workflow" page hides only the
        // right buttons. Otherwise a "hidden" toolbar style hides both once loader mode is on or
        // the URL has loaded. Example: loader on, toolbar "hidden" → both invisible; loader off,
        // URL not loaded → left invisible, right visible.
        boolean isWorkFlow = false;
        boolean showLeft = isAppletsLoader;
        boolean showRight = true;
        if (appletsWebLoader.getEpth5Bean() != null && appletsWebLoader.getEpth5Bean().epth5UriBean != null) {
            isWorkFlow = TextUtils.equals(".workflow", appletsWebLoader.getEpth5Bean().epth5UriBean.getEpth5Tag());
        }
        if (isWorkFlow) {
            // workflow 页面不显示右侧菜单
            showRight = false;
        } else if ((isAppletsLoader || show) && navStyleConfig != null
                && TextUtils.equals(navStyleConfig.getNavigationBarToolBarStyle(), "hidden")) {
            showLeft = false;
            showRight = false;
        }
        // INVISIBLE rather than GONE keeps the wrappers' space in the layout.
        leftNavView.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        rightNavView.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);

        //调整标题位置
        PageLayout pageLayout = pageControl.getNavBar();
        if (pageLayout != null) {
            View rlPTitlebar = pageLayout.getView().findViewById(R.id.rl_title);
            // The tag stops repeated calls from adding the padding again.
            if (rlPTitlebar != null && rlPTitlebar.getTag(R.id.rl_title) == null) {
                int rightPadding = DensityUtils.dp2px(12);
                // 12dp is added on both sides to clear the floating buttons. It is added only
                // once per title view.
                rlPTitlebar.setTag(R.id.rl_title, Boolean.TRUE);
                rlPTitlebar.setPadding(rlPTitlebar.getPaddingLeft() + rightPadding, rlPTitlebar.getPaddingTop(), rlPTitlebar.getPaddingRight() + rightPadding, rlPTitlebar.getPaddingBottom());
            }
        }
    }

    /**
     * Each floating view is built once, wrapped in a centred FrameLayout and pinned to the top
     * corner of the activity root. It sits below the status bar through topMargin, in a 50dp-high,
     * 10dp-inset box. Every call ends in finishLoad, so visibility is recomputed each time.
     */
    @Override
    public void showNavMoreView() {
        NavStyleConfig navStyleConfig = presenter3.appletsBean.navStyleConfig;
        boolean isBlueText = false;
        if (navStyleConfig != null) {
            isBlueText = "blue".equalsIgnoreCase(navStyleConfig.getNavigationBarTextStyle());
        }
        if (rightNavView == null) {
            rightNavView = new EPTH5NavRightView(getActivity(), isBlueText, new NavActionListener() {
                @Override
                public void onPrimaryClick() {//三点点击
                    // With no "added" value and no dialog, a dialog is built from empty data and
                    // the detail request fills it. Otherwise the existing dialog is shown, but
                    // only once the URL has loaded.
                    String added = getAdded(Epth5AppletsFragment.this);
                    if (TextUtils.isEmpty(added) && aboutDialog == null) {
                        showAboutDialog(new JsonObject());
                        refreshAboutDetail(Epth5AppletsFragment.this);
                    } else {
                        boolean show = presenterOf(Epth5AppletsFragment.this).isUrlLoaded();
                        if (!show) {
                            return;
                        }
                        if (aboutDialog != null) {
                            aboutDialog.show(getChildFragmentManager(), "epth_about_dialog");
                        }
                    }
                }

                @Override
                public void onSecondaryClick() {//关闭点击
                    // Closing is left to the controller.
                    presenterOf(Epth5AppletsFragment.this).onCloseClicked();
                }
            });
            FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();
            FrameLayout viewParent = new FrameLayout(activity);
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            parentParams.gravity = Gravity.CENTER;
            viewParent.addView(rightNavView, parentParams);
            int status = ScreenUtils.getStatusBarHeight(activity);
            RelativeLayout fragRoot = (RelativeLayout) activity.pageControl.getRootLayout();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(50));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = status;
            params.rightMargin = DensityUtils.dp2px(activity, 10);
            fragRoot.addView(viewParent, params);
        }

        if (leftNavView == null) {
            leftNavView = new EPTH5NavLeftView(getActivity(), isBlueText, new NavActionListener() {
                @Override
                public void onPrimaryClick() {//返回点击
                    onNbBack();
                }

                @Override
                public void onSecondaryClick() {
                    // Only when ActivityStack counts no instances for this app id, the web view is
                    // walked back to its first history entry. The OnClickNbBack bridge event fires
                    // once per step if a page listener is registered.
                    String appId = presenterOf(Epth5AppletsFragment.this).getAppid();
                    if (ActivityStack.getInstanceCount(appId) == 0) {
                        WebView webView = getWebView();
                        while (webView.canGoBack()) {
                            webView.goBack();
                            if (getHostWidget(Epth5AppletsFragment.this) != null && getHostWidgetCheck(Epth5AppletsFragment.this).eventBridge.hasListener("OnClickNbBack")) {
                                getHostWidgetTap(Epth5AppletsFragment.this).eventBridge.onNbBack();
                            }
                        }
                    }
                }
            });
            // Starts invisible; finishLoad decides whether it appears.
            leftNavView.setVisibility(View.INVISIBLE);
            FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();
            FrameLayout viewParent = new FrameLayout(activity);
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            parentParams.gravity = Gravity.CENTER;
            viewParent.addView(leftNavView, parentParams);
            int status = ScreenUtils.getStatusBarHeight(activity);
            RelativeLayout fragRoot = (RelativeLayout) activity.pageControl.getRootLayout();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(activity, 50));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = status;
            params.leftMargin = DensityUtils.dp2px(activity, 10);
            fragRoot.addView(viewParent, params);
        }

        finishLoad();
    }

    /**
     * 设置关于弹窗中 action 的状态
     */
    public void setAboutStatus(String status) {
        // Requires showAboutDialog to have created the dialog.
        aboutDialog.addUsualAction(status);
    }

    public void showAboutDialog(JsonObject data) {
        // Built once, with the controller and the first data it gets; later calls only refresh its
        // launch params.
        if (aboutDialog == null) {
            aboutDialog = Epth5AboutDialog2.createDialog(presenter3, data);
            aboutDialog.setActionClickListener(this::onAboutAction);
        }

        // Nothing is shown until the controller reports the URL as loaded, though the dialog may
        // already have been created.
        boolean show = presenter3.isUrlLoaded();
        if (!show) {
            return;
        }

        if (aboutDialog != null) {
            aboutDialog.setLaunchParams(data);
            aboutDialog.show(getFragmentManager(), "epth_about_dialog");
        }
    }
}
