/*
 * Hosts a web page inside a fragment and drives the page's nav bar, status bar padding and
 * background from query parameters in its URL. The factory methods resolve the page URL and its
 * ejs_pagestyle value into the fragment arguments. onViewCreated then reads the bean back, writes
 * usage log records through the router, and calls applyNavStyle, initView and initWebController in
 * that order. Nav bar clicks, search, permission results and lifecycle callbacks are handed to the
 * WebControl, whose event bridge relays them to the page. When a CardContainer is set, the nav bar
 * is hidden, pull-to-refresh is removed and minHeight sets the content's minimum height.
 */
package com.quaralia.ejs.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.widget.Epth5IntroduceDialog;
import com.quaralia.ejs.service.IEPTH5NavRightProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.midevik.EPTH5NavMoreView;
import com.quaralia.ui.widget.midevik.EPTH5NavRightView;
import com.google.gson.Gson;

import app.common.AppContext;
import app.common.PreferenceStore;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import app.common.util.NumberUtils;
import app.router2.Router;
import app.provider.ServiceLocator;
import frame.library.ui.page.control.H5NavBar;
import app.base.page.PageControl;
import com.platform.view.theme.model.ThemeManager;
import framework.core.ui.page.control.ViewBinder;
import frame.library.ui.widget.callback.NavMoreCallback;
import frame.library.ui.widget.card.CardContainer;
import com.platform.applets.lifecycle.AppletsLifecycle;
import frame.library.web.config.UrlQueryReader;
import core.modules.web.bridge.WebControl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EJSFragment extends FrmBaseFragment implements AppletsLifecycle {

    /**
     * 绑定的WebLayout
     */
    @Nullable
    public ViewBinder toolbarHelper;

    /**
     * 页面属性
     */
    public EJSBean bean;
    /**
     * 浏览器容器
     */
    public EJSWebView webView;

    /**
     * 插件控制器，处理界面、生命周期回调
     */
    public WebControl webController;
    /**
     * Looked up from R.id.pb in initView and handed out by getProgressBar.
     */
    public ProgressBar progressBar;
    /**
     * Null until initView runs, and setRefreshEnabled, setRefreshing and setRefreshColor all
     * dereference it. In card mode it stays referenced after being detached from the layout.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set only by newCardInstance, on the instance rather than in the arguments; when it is
     * non-null the fragment runs in card mode throughout.
     */
    public CardContainer cardView;
    /**
     * Card mode only: used as the content layout's minimum height and as the web view's layout
     * height.
     */
    public int minHeight;

    public RelativeLayout contentLayout;
    public int cardIndex;

    public static IEPTH5NavRightProvider getNavRightProvider() {
        return navRightProvider;
    }

    /**
     * Resolved once, when the class is loaded, and may be null, so callers check it before use.
     */
    public static final IEPTH5NavRightProvider navRightProvider = ServiceLocator.findService(IEPTH5NavRightProvider.class);

    /**
     * 是否保留状态栏，由URL参数ejs_reserve_statusbar控制
     */
    @Nullable
    public String reserveStatusBar = null;
    /**
     * Records that applyStatusBarPadding has already added the status bar height to the top
     * padding, so repeated calls neither add it twice nor remove padding they never added.
     */
    public boolean statusBarPadded = false;
    /**
     * Set in onAttach only when the host context implements the loader; onNbBack uses it as a
     * fallback when there is no controller and no activity.
     */
    public Epth5AppletsWebLoader appletsWebLoader = null;
    /**
     * Created lazily by the first showNavMoreView call and reused afterwards.
     */
    public EPTH5NavMoreView navMoreView;
    /**
     * Not assigned here; onDestroyView destroys it only if something else has set it.
     */
    public Epth5IntroduceDialog introduceDialog;
    //是否通过URL参数设置了导航栏背景色
    public boolean navDark = false;

    /**
     * Builds the arguments: the URL is made absolute when an IEjsUrlProvider exists, and
     * ejs_pagestyle overrides bean.pageStyle. The value is read from the query first and from the
     * part after "#" only when the query lacks it. Example: "page.html#/list?ejs_pagestyle=-1" has
     * no real query, so the fragment "/list?ejs_pagestyle=-1" is parsed and yields -1.
     */
    public static EJSFragment newInstance(EJSBean bean, boolean hideBack) {
        EJSFragment fragment = new EJSFragment();
        Bundle bundle = new Bundle();
        int pageStyle = bean.pageStyle;


        // This mutates the caller's bean, so its pageUrl stays absolute after the call.
        IEjsUrlProvider urlProvider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (urlProvider != null) {
            String absoluteUrl = urlProvider.getAbsoluteUrl(bean.pageUrl);
            bean.pageUrl = absoluteUrl;
        }
        Uri parse = Uri.parse(bean.pageUrl);
        if (parse != null && parse.isHierarchical()) {
            String temp = parse.getQueryParameter("ejs_pagestyle");
            if (TextUtils.isEmpty(temp) && bean.pageUrl.contains("#")) {
                Uri uri = Uri.parse(parse.getFragment());
                if (uri.isHierarchical()) {
                    temp = uri.getQueryParameter("ejs_pagestyle");
                }
            }
            if (!TextUtils.isEmpty(temp)) {
                // The bean's current style is passed to NumberUtils.parseInt as the second
                // argument.
                pageStyle = NumberUtils.parseInt(temp, pageStyle);
            }
        }

        // The style goes both into its own argument and into the bean, so both carry the same
        // value.
        bundle.putInt("pageStyle", pageStyle);
        bean.pageStyle = pageStyle;
        bundle.putSerializable("bean", bean);
        // Always written here; initView falls back to true only when the key is missing.
        bundle.putBoolean("hideNbBack", hideBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static EJSFragment newInstanceDefault(EJSBean bean) {
        return newInstance(bean, false);
    }

    /**
     * Reuses the default factory, so the URL and page style are resolved the same way, and then
     * sets the card fields on the instance.
     */
    public static EJSFragment newCardInstance(EJSBean bean, int minHeight, int cardIndex, CardContainer cardView) {
        EJSFragment fragment = EJSFragment.newInstanceDefault(bean);
        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        fragment.cardIndex = cardIndex;
        return fragment;
    }

    /**
     * With OAuth mode "token", if any URL in the controller's history contains /mobileoauth2login,
     * the whole page is left through super.onNbBack instead of stepping back through web history.
     * Otherwise, the web view goes back when it can and the page closes when it cannot. Nothing
     * happens if the web view is null.
     */
    public void handleBack() {
        String oauthType = ServiceLocator.getService(ICommonInfoProvider.class).getOauthMobileAuthorize();
        if (TextUtils.equals("token", oauthType)) {
            boolean mobileNotlogin = false;
            /**
             * web跳转记录栈
             */
            for (String url : webController.urlHistory.getUrls()) {
                if (url.contains("/mobileoauth2login")) {
                    mobileNotlogin = true;
                    break;
                }
            }
            if (mobileNotlogin) { //历史url记录中包含/mobileoauth2login
                super.onNbBack();
                return;
            }
        }

        if (webView != null) {
            // On a SKIP_BACK_URL entry one extra step back is taken; goBack is asynchronous, so the
            // URL cannot be polled in a loop.
            if (webView.canGoBack() && TextUtils.equals(WebControl.SKIP_BACK_URL, webView.getUrl())) {
                webView.goBack();
            }
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onNbBack();
            }
        }
    }

    /**
     * False before initView has created the controller and after onDestroy has cleared it.
     */
    public boolean isWebActive() {
        if (webController != null) {
            return webController.isActive();
        }
        return false;
    }

    /**
     * Called before initView, so it only touches the nav bar, the status bar padding and the
     * container background, not the web view. When the URL has a non-empty part after "#", that
     * part replaces the whole URI, so query parameters before "#" are ignored. Example: with
     * "a.html?ejs_pagetitle=A#/p?ejs_nav_line=0" only ejs_nav_line is read. Card mode skips the
     * nav bar and status bar and only applies the web background.
     */
    @Override
    public void applyNavStyle() {
        if (bean.pageUrl == null) {
            return;
        }
        /**
         * URL中携带查询参数
         */
        Uri uri = Uri.parse(bean.pageUrl);
        if (!TextUtils.isEmpty(bean.pageUrl) && bean.pageUrl.contains("#") && !TextUtils.isEmpty(uri.getFragment())) {//#后的参数优先级高于实际查询参数
            String fragment = uri.getFragment();
            uri = Uri.parse(fragment);
        }
        if (getCardView() == null) {
            if (pageControl != null) {

                if (uri != null && uri.isHierarchical()) {


                    /**
                     * ejs_nav_bgcolor nav背景色
                     */
                    if (pageControl.getNavBar() != null) {
                        UrlQueryReader webConfig = new UrlQueryReader();
                        String color = webConfig.getParameter(uri, "ejs_nav_bgcolor");
                        //nav背景色
                        if (!TextUtils.isEmpty(color)) {
                            // Quotes are stripped first; then only 6 or 8 hex digits (RRGGBB or
                            // AARRGGBB) are accepted, and any other value leaves the nav bar theme
                            // untouched.
                            color = color.replace("\"", "");
                            int length = color.length();
                            if ((length == 6 || length == 8) && color.matches("[0-9a-fA-F]+")) {
                                ThemeBean theme = ThemeManager.getInstance().getTheme();
                                // A fresh theme is built for this page: the images come from the
                                // current global theme, and the themeId is the page URL.
                                ThemeBean themeBean = new ThemeBean();
                                themeBean.otherImage = theme.otherImage;
                                themeBean.otherImage2 = theme.otherImage2;
                                themeBean.themeId = bean.pageUrl;
                                themeBean.topbarBackground = "#" + color;
                                // Dark backgrounds get the white back icon and white text with
                                // light status bar icons; light ones keep the global theme's icon
                                // and text colours with dark status bar icons.
                                if (isDarkColor(color)) {
                                    themeBean.topbarBackImage = R.drawable.ic_nav_back;
                                    themeBean.topbarButtonTextColor = R.color.white;
                                    themeBean.topbarTitleTextColor = R.color.white;
                                    pageControl.setStatusBarFontDark(false);
                                    // Set in both branches: navDark records that a URL colour was
                                    // applied, not whether that colour is dark. It is later passed
                                    // to the nav more view.
                                    navDark = true;
                                } else {
                                    themeBean.topbarBackImage = theme.topbarBackImage;
                                    themeBean.topbarButtonTextColor = theme.topbarButtonTextColor;
                                    themeBean.topbarTitleTextColor = theme.topbarTitleTextColor;
                                    pageControl.setStatusBarFontDark(true);
                                    navDark = true;
                                }
                                applyNavTheme(pageControl.getNavBar(), themeBean);
                            }
                        }


                        /**
                         * 显示语音识别按钮
                         */
                        String showSpeech = uri.getQueryParameter("ejs_show_speech");
                        // Needs the value "1", the "speech" plugin enabled and an H5NavBar. The
                        // speech button is clicked after a 200 ms delay, and the runnable fetches
                        // the nav bar again when it runs.
                        if (TextUtils.equals("1", showSpeech)) {
                            if (ServiceLocator.getService(ICommonInfoProvider.class).pluginEnable("speech")) {
                                if (pageControl.getNavBar() instanceof H5NavBar) {
                                    ((H5NavBar) pageControl.getNavBar()).speechView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                                H5NavBar navBar = (H5NavBar) pageControl.getNavBar();
                                                navBar.speechView.callOnClick();
                                            }
                                        }
                                    }, 200);
                                }
                            }
                        }

                        /**
                         * 去除导航栏下边线
                         */
                        String navLine = uri.getQueryParameter("ejs_nav_line");
                        // Only the exact value "0" hides the line.
                        if (TextUtils.equals("0", navLine)) {
                            pageControl.getNavBar().hideBottomLine();
                        }


                        String title = uri.getQueryParameter("ejs_pagetitle");
                        if (!TextUtils.isEmpty(title)) {
                            pageControl.setTitle(title);
                        }

                        // Applied after the colour step, so a transparent request overrides any
                        // ejs_nav_bgcolor background.
                        if ("1".equals(uri.getQueryParameter("ejs_nav_istransparent"))) {
                            setNavTransparent(pageControl.getNavBar());
                        }
                    }
                }
            }
            // Runs even when pageControl is null, since it only needs the URI.
            applyReserveStatusBar(uri);
        }
        applyWebBackground(uri);
    }

    /**
     * Puts a nav theme on the page's nav bar: the bar background ("#RRGGBB" or "#AARRGGBB"), the back
     * icon (drawable id) and the title and button text colours (colour ids).
     */
    private void applyNavTheme(PageControl.NavBar navBar, ThemeBean theme) {
        // Each theme field is applied only when it holds the expected type, so unset (null) fields
        // leave the nav bar as it is.
        PageControl.NbViewHolder holder = navBar.getViewHolder();
        if (theme.topbarBackground instanceof String) {
            navBar.getView().setBackgroundColor(Color.parseColor((String) theme.topbarBackground));
        }
        if (theme.topbarBackImage instanceof Integer) {
            holder.backButton.clearColorFilter();
            holder.backButton.setImageResource((Integer) theme.topbarBackImage);
        }
        if (theme.topbarTitleTextColor instanceof Integer) {
            holder.titleView.setTextColor(ContextCompat.getColor(navBar.getView().getContext(), (Integer) theme.topbarTitleTextColor));
        }
        if (theme.topbarButtonTextColor instanceof Integer) {
            int color = ContextCompat.getColor(navBar.getView().getContext(), (Integer) theme.topbarButtonTextColor);
            holder.nbLeftText.setTextColor(color);
            for (android.widget.TextView text : holder.nbRightTexts) {
                text.setTextColor(color);
            }
        }
    }

    /**
     * ejs_nav_istransparent=1: the nav bar shows the page colour behind it, without its bottom line.
     */
    private void setNavTransparent(PageControl.NavBar navBar) {
        navBar.getView().setBackgroundColor(Color.TRANSPARENT);
        navBar.hideBottomLine();
    }

    /**
     * Fixes the web view's layout height and turns off its scroll container and scroll bars, so
     * the enclosing layout decides the height.
     */
    public void setWebHeight(int height) {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
        webView.setScrollContainer(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void applyStatusBarPadding(boolean hideStatusBar) {
        // Only acts when ejs_reserve_statusbar was "1". Example: with a 72 px status bar and top
        // padding 0, a call with true makes the padding 72; another call with true changes
        // nothing; a call with false brings it back to 0. Removal also needs the current padding
        // to be at least 72.
        if (TextUtils.equals(reserveStatusBar, "1")) {
            if (pageControl != null) {
                int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
                View root = pageControl.getContentView();
                if (hideStatusBar && !statusBarPadded) {
                    root.setPadding(root.getPaddingLeft(), statusBarHeight + root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom());
                    statusBarPadded = true;
                } else if (!hideStatusBar && root.getPaddingTop() >= statusBarHeight && statusBarPadded) {
                    root.setPadding(root.getPaddingLeft(), root.getPaddingTop() - statusBarHeight, root.getPaddingRight(), root.getPaddingBottom());
                    statusBarPadded = false;
                }
            }
        }
    }

    @Override
    public EJSWebView getWebView() {
        return webView;
    }

    @Override
    public EPTH5NavRightView getNavRightView() {
        return navMoreView;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * 保留状态栏
     */
    public void applyReserveStatusBar(Uri uri) {
        if (uri != null && uri.isHierarchical()) {

            // Overwritten on every call, so a URL without the parameter resets it to null.
            reserveStatusBar = uri.getQueryParameter("ejs_reserve_statusbar");


            // A page style of -1 pads the content view straight away, as though the status bar
            // were hidden.
            if (bean.pageStyle == -1) {
                applyStatusBarPadding(true);
            }
        }
    }

    @Override
    public EJSBean getBean() {
        return bean;
    }

    public void applyWebBackground(Uri uri) {
        try {
            // Only 6-digit values are used; for example F5F5F5 becomes #F5F5F5 and is set on the
            // parent of the content view. 8-digit values are ignored here, unlike for the nav
            // colour.
            String webColor = uri.getQueryParameter("ejs_wv_bgcolor");
            if (webColor != null && webColor.length() == 6) {
                webColor = "#" + webColor;
                View mWebContainer = pageControl.getContentView();
                ViewParent parent = mWebContainer.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).setBackgroundColor(Color.parseColor(webColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public WebControl getWebController() {
        return webController;
    }

    /**
     * Only the last six characters are used, so AARRGGBB input drops its alpha. The weighted luma
     * 0.299R + 0.587G + 0.114B is compared against 192. Example: 1E90FF gives 30, 144 and 255, so
     * 8.97 + 84.528 + 29.07 = 122.568, which counts as dark; FFFFFF gives 255, which counts as
     * light. Input shorter than six characters or non-hex input returns false.
     */
    public boolean isDarkColor(String color) {
        //解析出rgb值
        int colorLength = color.length();
        if (colorLength < 6) {
            return false;
        }
        color = color.substring(color.length() - 6);
        String r = color.substring(0, 2);
        String g = color.substring(2, 4);
        String b = color.substring(4, 6);

        try {
            //高于192认为是浅色
            double rValue = Integer.parseInt(r, 16);
            double gValue = Integer.parseInt(g, 16);
            double bValue = Integer.parseInt(b, 16);
            double yuv = 0.299 * rValue + 0.587 * gValue + 0.114 * bValue;
            return yuv < 192;
        } catch (Exception ex) {
            //解析失败时返回false
            return false;
        }
    }

    @Override
    @Nullable
    public ViewBinder getToolbarHelper() {
        return toolbarHelper;
    }

    @Override
    public void setRefreshColor(int color) {
        swipeRefreshLayout.setColorSchemeColors(color);
    }

    @Override
    public CardContainer getCardView() {
        return cardView;
    }

    /**
     * Settings, then plugins, then the page load. This needs the controller that initView creates.
     */
    public void initWebController() {
        webController.initSettings();
        webController.initPlugins();
        webController.loadPage();
    }

    /**
     * Finds the views, appends any custom user agent to the web view's default one, and returns
     * early without a controller if there is no web view. In card mode the pull-to-refresh layout
     * is taken out of the view tree and the web view goes directly into the content layout.
     * Otherwise pull-to-refresh starts disabled until setRefreshEnabled turns it on.
     */
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
        try {
            webView = (EJSWebView) findViewById(R.id.wv);
            if (bean != null && !TextUtils.isEmpty(bean.customUserAgent) && webView != null) {
                WebSettings settings = webView.getSettings();
                if (settings != null) {
                    settings.setUserAgentString(settings.getUserAgentString() + bean.customUserAgent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (webView == null) {
            return;
        }
        contentLayout = (RelativeLayout) findViewById(R.id.llContent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (cardView != null) {
            // the card's header stands for the page's bar
            pageControl.getNavBar().hide();
            // Emptying the refresh layout detaches the web view, which must have no parent before
            // it can be added to the content layout.
            swipeRefreshLayout.removeAllViews();
            contentLayout.removeView(swipeRefreshLayout);
            contentLayout.setMinimumHeight(minHeight);


            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = minHeight;
            webView.setLayoutParams(layoutParams);
            contentLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull is passed to the page through the event bridge; the page is expected
                    // to end it via setRefreshing(false).
                    webController.eventBridge.onRefresh();
                }
            });
        }


        // Created only after the views are in place, because the controller is given the web view
        // and the bean.
        webController = new WebControl(EJSFragment.this, bean, webView);
        if (cardView == null) {
            /**
             * 实例化绑定的view
             */
            if (pageControl != null && !(pageControl.getNavBar() instanceof H5NavBar)) {
                toolbarHelper = new ViewBinder(pageControl);
                toolbarHelper.bind();
            }
        }
        PageControl.NavBar layout = pageControl.getNavBar();
        if (layout != null) {
            // Hidden at every init, including when no URL parameter asked for it.
            layout.hideBottomLine();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // H5NavBar always hides its back button; other bars show it unless hideNbBack is true.
            boolean hideNbBack = arguments.getBoolean("hideNbBack", true);
            if (layout != null) {
                if (hideNbBack) {
                    layout.hideBackButton();
                } else {
                    if (layout instanceof H5NavBar) {
                        layout.hideBackButton();
                    } else {
                        layout.getViewHolder().backButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }

    /**
     * Results go only to the web controller, and super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Epth5AppletsWebLoader) {
            appletsWebLoader = (Epth5AppletsWebLoader) context;
        }
    }

    /**
     * The controller is destroyed before super runs, and the references are cleared afterwards, so
     * later callbacks see null and skip their controller work.
     */
    @Override
    public void onDestroy() {
        if (webController != null) {
            webController.onDestroy();
        }

        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (webController != null) {
            webController = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Writes a type "8" record shaped like the one in onViewCreated, with the same actionguid
        // (the fragment's hashCode) and a fresh timestamp.
        if (bean != null && !TextUtils.isEmpty(bean.h5appguid)) {
            Map<String, String> map = new HashMap<>();
            map.put("actionguid", String.valueOf(hashCode()));
            map.put("action", "enter");
            map.put("appid", bean.h5appguid);
            map.put("time", String.valueOf(System.currentTimeMillis()));
            Map<String, String> map2 = new HashMap<>();
            map2.put("method", "write");
            map2.put("log", new Gson().toJson(map));
            map2.put("type", "8");
            Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", map2, null);
        }
        if (webView != null) {
            // Children of the web view are removed before super tears the view down.
            webView.removeAllViews();
        }
        if (introduceDialog != null) {
            introduceDialog.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onNbBack() {
        if (webController != null) {
            // A page that registered an "OnClickNbBack" listener handles back itself; otherwise
            // handleBack steps through web history.
            if (webController.eventBridge.hasListener("OnClickNbBack")) {
                webController.eventBridge.onNbBack();
            } else {
                handleBack();
            }
        } else {
            // With no controller, the applets loader is used only when the fragment is no longer
            // attached to an activity.
            if (getActivity() == null) {
                if (appletsWebLoader != null) {
                    appletsWebLoader.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // A button tagged "close" closes the whole page; any other left button is forwarded to the
        // page.
        if (v.getTag() != null && "close".equals(v.getTag().toString())) {
            super.onNbBack();
        } else {
            webController.eventBridge.onNbLeft();
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Card mode reports right-button clicks through the card-specific bridge call with the
        // same index.
        if (cardView != null) {
            webController.eventBridge.onCardNbRight(index);
        } else {
            webController.eventBridge.onNbRight(index);
        }
    }

    @Override
    public void onNbSearch(String key) {
        super.onNbSearch(key);
        // Backslashes are escaped before single quotes, so the backslashes added for quotes are
        // not doubled. Example: it's becomes it\'s, and a\b becomes a\\b.
        String searchContent = key.replace("\\", "\\\\").replace("'", "\\'");
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", searchContent);
        webController.eventBridge.onSearch(map);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        Map<String, Object> map = new HashMap<>();
        // Clearing reuses the search event with an empty keyword.
        map.put("keyword", "");
        webController.eventBridge.onSearch(map);
    }

    @Override
    public void onNbTitle(View v) {
        super.onNbTitle(v);
        webController.eventBridge.onNbTitle(0); // 0为点击标题
    }

    @Override
    public void onPause() {
        // The controller pauses before super, while onResume and onStart notify it after super.
        if (webController != null) {
            webController.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the controller's own request code goes to it; other codes, or a missing controller,
        // fall through to super.
        if (requestCode == WebControl.PERMISSION_REQUEST_CODE) {
            if (webController != null) {
                webController.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();



        if (webController != null) {
            webController.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webController != null) {
            webController.onStart();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);




        // Inflates ejs_fragment before initView looks up its views.
        setLayout(R.layout.ejs_fragment);

        bean = (EJSBean) getArguments().getSerializable("bean");

        if (bean != null) {
            // With no app guid, the stored "ejs-dr-appinfo" JSON (key to guid) is scanned, and the
            // first key found inside the page URL supplies it. Example: {"mail":"g1"} with
            // ".../mail/index.html" gives g1. Malformed JSON is printed and skipped.
            if (TextUtils.isEmpty(bean.h5appguid) && !TextUtils.isEmpty(bean.pageUrl)) {
                String str = PreferenceStore.INSTANCE.getValue("ejs-dr-appinfo");
                if (!TextUtils.isEmpty(str)) {

                    try {
                        JSONObject appidjson = new JSONObject(str);
                        Iterator iterator = appidjson.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            if (bean.pageUrl.contains(key)) {

                                bean.h5appguid = appidjson.optString(key);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Writes two log records: type "2" with the bare guid, and type "8" with an "enter"
            // action JSON keyed by this fragment's hashCode.
            if (!TextUtils.isEmpty(bean.h5appguid)) {
                Map<String, String> map = new HashMap<>();
                map.put("method", "write");
                map.put("log", bean.h5appguid);
                map.put("type", "2");
                Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", map, null);
                Map<String, String> map2 = new HashMap<>();
                Map<String, String> map3 = new HashMap<>();
                map3.put("actionguid", String.valueOf(hashCode()));
                map3.put("action", "enter");
                map3.put("appid", bean.h5appguid);
                map3.put("time", String.valueOf(System.currentTimeMillis()));
                map2.put("method", "write");
                map2.put("log", new Gson().toJson(map3));
                map2.put("type", "8");
                Router.getInstance().routeByPath(AppContext.getContext(), "dailyrecords.provider.localOperation", map2, null);
            }
        }
        // The order matters: applyNavStyle needs the bean, initView creates the controller, and
        // initWebController then uses it.
        applyNavStyle();
        initView();
        initWebController();

    }

    @Override
    public PageControl getPageControl() {
        return pageControl;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showNavMoreView() {
        // Built only once, so the navDark value at the first call decides its style. It is wrapped
        // in a centred FrameLayout and pinned to the top right of the activity root. It is 50 dp
        // tall, placed below the status bar, with a 10 dp right margin.
        if (navMoreView == null) {
            navMoreView = new EPTH5NavMoreView(getActivity(), navDark, new NavMoreCallback() {

                @Override
                public void onDetailClick() {
                    if (getNavRightProvider() != null) {
                        // Shows app details for the key stored under "showh5detailfromappkey", and
                        // only when the provider exists.
                        getNavRightProvider().showAppDetail(getActivity(), PreferenceStore.INSTANCE.getValue("showh5detailfromappkey"), getChildFragmentManager());
                    }
                }

                @Override
                public void onCloseClick() {
                }
            });
            FrmBaseActivity activity = (FrmBaseActivity) getPageControl().getActivity();
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fparams.gravity = Gravity.CENTER;
            frameLayout.addView(navMoreView, fparams);
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(50.0F));
            lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lparams.topMargin = ScreenUtils.getStatusBarHeight(activity);
            lparams.rightMargin = DensityUtils.dp2px(activity, 10.0F);
            RelativeLayout root = (RelativeLayout) activity.pageControl.getRootLayout();
            root.addView(frameLayout, lparams);
        }

    }
}
