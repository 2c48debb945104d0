/*
 * Hosts one mini-app page inside a bridged WebView and implements MiniAppContract, so the JS
 * bridge can read the app id, launch config, title and route and can change the title bar.
 * onCreateView reads the arguments, inflates the layout and builds the title bar from the page's
 * window config. It then creates the WebView and bridge and loads the route with any stored
 * cookies. Lifecycle callbacks forward onShow, onHide and onUnload to the page script. The back
 * button's tag records whether it acts as "back" or "go home". The share button asks the page
 * script for share data before showing the share menu.
 */
package com.qihoo.miniapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.ccim.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.core.bridge.MiniAppJsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJBridgeWebView;
import com.qihoo.miniapp.manager.MAPageConfigManager;
import com.qihoo.miniapp.manager.MAPageStackManager;
import com.qihoo.miniapp.manager.MARouterManager;
import com.qihoo.miniapp.manager.MiniAppDevelopManager;
import com.qihoo.miniapp.manager.MiniAppLifeCycleManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.model.MiniAppPageModel;
import com.qihoo.miniapp.model.MiniVerType;
import com.qihoo.miniapp.qdas.EventUtils;
import com.qihoo.miniapp.qdas.MiniAppTrackerManager;
import com.qihoo.miniapp.share.Share;
import com.qihoo.miniapp.share.ShareConfig;
import com.qihoo.miniapp.share.ShareManager;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.qihoo.miniapp.ui.fragment.MABaseFragment;
import com.qihoo.miniapp.ui.widget.RotateTextView;
import com.qihoo.miniapp.utils.ClickThrottleUtils;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.zallavo.im.jsapi.browser.KKCookieUtil;
import com.qihoo.miniapp.utils.SkinHelper;
import com.qihoo.miniapp.utils.StatusBarUtil;
import com.qihoo.miniapp.utils.ViewUtils;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 小程序fragment
 */
public class MiniAppFragment extends MABaseFragment implements MiniAppContract {
    /**
     * Used as the log tag in showBackBtn.
     */
    public static final String TAG = MiniAppFragment.class.getSimpleName();

    /**
     * Read from the "inside_app_id" argument and used as the key for every manager lookup. Its
     * version type also picks the superscript badge in findView.
     */
    public String currentMiniAppId;
    /**
     * Captured in onAttach and returned by the getContext override. It is null until the fragment
     * is attached.
     */
    public Activity activity;
    /**
     * Root view, inflated only once; onCreateView returns this same view when it runs again, so
     * the WebView and title bar survive view recreation.
     */
    public View inflate;
    /**
     * Recomputed from the route in initArguments and reloadUrl; showBackBtn treats any value of 0
     * or more as a tab page, which never gets a home button.
     */
    public int tabIndex;             //tab栏位置，非tab页面小于0
    public boolean reloadUrl = false;

    // 分析用的页面启动渠道信息和会话相关信息
    public MALaunchConfig launchConfig;
    /**堆栈页面路由*/
    public String indexRoute;
    /**
     * Also serves as the page name for share titles and as the page label passed to the page
     * tracker.
     */
    public String titleText;       //标题栏文本
    /**
     * showBackBtn compares this against the literal strings "navigate_to" and "redirect_to".
     */
    public String insideCall;      //页面跳转的方式，如 navigate_to、redirect_to
    /**
     * Set in onFragmentResume and sent, with the pause time, to the tracker so it can measure how
     * long the page was on screen.
     */
    public long resumeTime = 0;
    /**
     * ARGB ints; both background colors fall back to white when parsing fails. From config,
     * titleTextColor is only black or white, but setTitleText can set any color.
     */
    public int navigationBgColor,bgColor,titleTextColor;
    /**
     * Toggled by showShareMenu/hideShareMenu from the bridge and read only when the share menu
     * config is built.
     */
    public boolean showShareMenu = true;   //是否显示本小程序自带的分享菜单
    /**
     * Stays true until the first onPageFinished at progress 100; until then onFragmentResume does
     * not fire onShow, so the page gets exactly one first onShow, from onPageFinished.
     */
    public boolean mFirstLoadUrl = true;
    public final List<AppCompatDialog> dialogList = new ArrayList<>();

    /**
     * Values of the window config's navigationBarTextStyle; only "white" gives white text.
     */
    public static final String TITLE_STYLE_BLACK = "black";
    public static final String TITLE_STYLE_WHITE = "white";
    /**
     * Stored as backView's tag so goHomeOrBack and setTitleText can tell which icon is showing.
     */
    public static final String BACK_VIEW_BACK_TAG = "back_icon";
    public static final String BACK_VIEW_HOME_TAG = "home_icon";

    /**
     * Created in onCreateView; onDestroy destroys it after a 100 ms delay and then sets it to
     * null.
     */
    public WJBridgeWebView webView;
    public MiniAppJsBridgeWrapper jsBridgeWrapper;

    public RelativeLayout layoutNavigationBar;
    public LinearLayout layoutHeaderRight;
    public ImageView backView;
    public TextView titleContentView;
    public ImageView shareView;
    public LinearLayout shareLayout;
    public LinearLayout closeLayout;
    public ImageView closeView;
    public View lineView;
    /**
     * Disabled in onCreateView; the page callbacks only ever call setRefreshing(false) on it.
     */
    public SwipeRefreshLayout refreshLayout;
    public FrameLayout contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so getContext and the dialogs can use the activity directly.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Order matters: initArguments must run before findView and initNewTitleBar, because
            // both need the app id and route. initNewTitleBar must also run before the WebView is
            // created, because it sets the bgColor used as the WebView background.
            if (inflate == null) {
                inflate = LayoutInflater.from(activity).inflate(R.layout.qh_ma_fragment_main, null);
                initArguments();
                findView();
                initNewTitleBar();
                QDasCustomTest();
                webView = new WJBridgeWebView(getActivity());
                // setForceDarkAllowed exists from API 29; it is called through reflection with
                // false so the system does not auto-darken the page. Any reflection failure is
                // printed and ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Class<?> clazz = webView.getClass();
                    try {
                        Method method = clazz.getMethod("setForceDarkAllowed", boolean.class);
                        method.setAccessible(true);
                        method.invoke(webView, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                webView.setScrollbarFadingEnabled(true);
                webView.setBackgroundColor(bgColor);
                // Index 0 puts the WebView beneath any other children of the content frame, so
                // overlays declared in the layout stay on top.
                contentView.addView(webView, 0, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                webViewInit();
                refreshLayout.setEnabled(false);
                doX5WebViewConstruction();
        }
        return inflate;
    }

    /**
     * 这里采用x5进行装载
     */
    private void doX5WebViewConstruction() {
        // The router receives the app context, app id and this fragment before the WebView is
        // bound to the fragment and the first route is loaded.
        MARouterManager.getInstance().initHideWebView(activity.getApplicationContext(), currentMiniAppId, this);
        webView.setJsWebView(this);
        loadRoute(indexRoute);
    }
    private void findView() {

        layoutNavigationBar = (RelativeLayout) inflate.findViewById(R.id.layout_title_mini_app);
        layoutHeaderRight = (LinearLayout) inflate.findViewById(R.id.layout_header_right);
        backView = (ImageView) inflate.findViewById(R.id.btn_back);
        titleContentView = (TextView) inflate.findViewById(R.id.title_content);
        shareView = (ImageView) inflate.findViewById(R.id.iv_share);
        shareLayout = (LinearLayout) inflate.findViewById(R.id.ll_share);
        closeLayout = (LinearLayout) inflate.findViewById(R.id.ll_close);
        closeView = (ImageView) inflate.findViewById(R.id.iv_close);
        lineView = inflate.findViewById(R.id.line);
        refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refresh_layout);
        contentView = (FrameLayout) inflate.findViewById(R.id.content);

        // 小程序版本
        final RotateTextView rotateTextView = inflate.findViewById(R.id.rtv_superscript_text);
        // Enum valueOf needs the string to match a constant name exactly; develop and trial show a
        // colored badge, and any other type hides it.
        String miniVerType = MiniAppUtil.parseMiniVerTypeFromInside(currentMiniAppId);
        switch (MiniVerType.valueOf(miniVerType)) {
            case develop:
                rotateTextView.setVisibility(View.VISIBLE);
                rotateTextView.setBackgroundColor(getResources().getColor(R.color.qh_devSuperscriptColor));
                rotateTextView.setTextColor(Color.WHITE);
                rotateTextView.setText(R.string.qh_mini_app_dev_version);
                break;
            case trial:
                rotateTextView.setVisibility(View.VISIBLE);
                rotateTextView.setBackgroundColor(getResources().getColor(R.color.qh_trialSuperscriptColor));
                rotateTextView.setTextColor(getResources().getColor(R.color.qh_trialSuperscriptTxtColor));
                rotateTextView.setText(R.string.qh_mini_app_trial_version);
                break;
            default:
                rotateTextView.setVisibility(View.GONE);
                break;
        }
    }

    private String getActivityName() {
        return getActivity().getComponentName().getClassName();
    }

    private void webViewInit() {
        jsBridgeWrapper = new MiniAppJsBridgeWrapper(webView, this);
    }

    private void goHomeOrBack() {
        // With the home tag set, the mini-app's first page is launched first; in both cases this
        // window is then closed through onBackPressed.
        if (TextUtils.equals(BACK_VIEW_HOME_TAG, (String) backView.getTag())) {
            MARouterManager.getInstance().launchHome(Objects.requireNonNull(getContext()), currentMiniAppId,
                            MAPageConfigManager.getInstance().getFirstPageConfig(currentMiniAppId).route, launchConfig);
        }
        onBackPressed();
    }

    private void initArguments() {
        // If there are no arguments, every field here stays null, and tabIndex stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentMiniAppId = arguments.getString("inside_app_id");
            launchConfig = arguments.getParcelable("launch_config");
            indexRoute = arguments.getString("miniApp_route");
            insideCall = arguments.getString("inside_call");
            // The tab position is looked up from the route; a negative value marks a non-tab page.
            tabIndex = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(currentMiniAppId, indexRoute);
        }
    }

    private void initLeftRightButtonStyle(int titleBackColor, boolean isHome) {
        // isHome only selects the back icon. White title text gets white icons on dark button
        // backgrounds, and any other color gets the black icon set.
        setBackViewDrawable(isHome);
        //白字
        if (titleBackColor == Color.WHITE) {
            shareView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_more_white));
            closeView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_close_white));
            lineView.setBackgroundColor(getContext().getResources().getColor(R.color.qh_white));
            layoutHeaderRight.setBackground(getContext().getResources().getDrawable(R.drawable.qh_bg_button_title_bar_black));
            shareLayout.setBackground(getResources().getDrawable(R.drawable.qh_bg_button_title_action_share_black));
            closeLayout.setBackground(getResources().getDrawable(R.drawable.qh_bg_button_title_action_close_black));
        } else {
            lineView.setBackgroundColor(getContext().getResources().getColor(R.color.qh_black));
            shareView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_more_black));
            closeView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_close_black));
            layoutHeaderRight.setBackground(getContext().getResources().getDrawable(R.drawable.qh_bg_button_title_bar_white));
            shareLayout.setBackground(getResources().getDrawable(R.drawable.qh_bg_button_title_action_share_white));
            closeLayout.setBackground(getResources().getDrawable(R.drawable.qh_bg_button_title_action_close_white));
        }
    }

    private void initPageStyleData(MiniAppPageModel.Window window) {
        titleText = window.navigationBarTitleText;
        // Example: navigationBarTextStyle "white" gives Color.WHITE, while "black", null, empty or
        // any other value gives Color.BLACK.
        navigationBgColor = ColorUtil.parseColor(window.navigationBarBackgroundColor, Color.WHITE);
        bgColor = ColorUtil.parseColor(window.backgroundColor, Color.WHITE);
        titleTextColor = TextUtils.isEmpty(window.navigationBarTextStyle) || !window.navigationBarTextStyle.equals(TITLE_STYLE_WHITE) ? Color.BLACK : Color.WHITE;
    }

    public void initNewTitleBar() {
        // If the route has no config or window, the color fields keep their previous values. On
        // the first call these are 0, so the bar is transparent, the title text is transparent,
        // and the black icon set is used, because 0 is not Color.WHITE.
        MiniAppPageModel.PageConfig pageConfig = MAPageConfigManager.getInstance().queryPageConfigWithRoute(currentMiniAppId, this.indexRoute);
        // 用来initLeftRightButtonStyle界面中所使用的titleTextColor
        if (pageConfig != null && pageConfig.window != null) {
            initPageStyleData(pageConfig.window);
        }
        // The status bar gets light mode (dark icons) only when the title text is black.
        SkinHelper.setStatusBarColor(getActivity(), navigationBgColor, titleTextColor == Color.BLACK);
        layoutNavigationBar.setBackgroundColor(navigationBgColor);
        titleContentView.setText(titleText);
        titleContentView.setTextColor(titleTextColor);

        // Every call resets the back icon to the plain back style; showBackBtn or setTitleText may
        // switch it to home afterwards.
        initLeftRightButtonStyle(titleTextColor, false);

        // Each call replaces the previous listeners, so calling initNewTitleBar repeatedly after
        // reloads or dev config updates does not stack handlers.
        backView.setOnClickListener(v -> {
            goHomeOrBack();
        });

        closeLayout.setOnClickListener(v -> MAPageStackManager.getInstance().closeMiniAPP(currentMiniAppId));
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Repeated taps are throttled so one share flow is not started several times.
                if (ClickThrottleUtils.checkCanClick()) {
                    onShareAppMessage();
                }
            }
        });

    }

    /**
     * 显示分享菜单。小程序未定义onShareAppMessage时，extended为null。
     */
    private void onShareAction(final boolean hasShare, final String extended) {
        // Gson returns null for null input, which is the case when the page has no
        // onShareAppMessage. The title then falls back from the script value to the page title,
        // then to the app name, and the path falls back to the current route.
        Share share = GsonUtil.GSON.fromJson(extended, Share.class);
        if (share == null) {
            share = new Share();
        }
        if (TextUtils.isEmpty(share.title)) {
            share.title = getPageName();
        }
        if (TextUtils.isEmpty(share.title)) {      //还是没有值，便将程序名作为分享标题传递。
            share.title = getAppName();
        }
        if (TextUtils.isEmpty(share.path)) {
            share.path = getPath();
        }

        ShareConfig.Builder builder = new ShareConfig.Builder();
        // Share is enabled only when the script defines onShareAppMessage. The raw JSON from the
        // script is passed through unchanged, and host custom actions are added only while the
        // share menu is allowed.
        final ShareConfig config = builder.setShowShare(showShareMenu).setShareValue(extended)
                .setEnableShare(hasShare)
                .setTitle(share.title)
                .setPath(share.path)
                .setIcon(MiniAppUtil.transformFidToUrl(getAppLogo()))
                .setCustomActions(showShareMenu ? QHMiniApp.getInstance().getConfig().onCustomAction() : null)
                .build();
        ShareManager.getInstance().showShareMenu(jsBridgeWrapper.getMaContext(), config);
    }

    private void onShareAppMessage() {
        // Evaluates the expression in the page and reports the result through the boolean
        // callback. When true, the page's onShareAppMessage is run with "menu" as its source, and
        // its string result becomes the share JSON.
        MiniAppUtil.isExistFunction(webView, "typeof onShareAppMessage === 'function'", new MiniAppUtil.Call() {
            @Override
            public void callBack(boolean value) {
                //小程序定义了onShareAppMessage
                if (value) {
                    MiniAppUtil.exeOnShareAppMessage(webView, "menu", new MiniAppUtil.Call() {
                        @Override
                        public void callBack(String value) {
                            onShareAction(true, value);
                        }

                        // Only the string result is used on this path, so the boolean callback
                        // does nothing.
                        @Override
                        public void callBack(boolean value) {
                        }
                    });
                } else {
                    //小程序无定义onShareAppMessage，依然存在菜单中分享什么的。
                    try {
                        onShareAction(false, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the boolean answer is used on this path.
            @Override
            public void callBack(String value) {
            }
        });
    }

    private void setBackViewDrawable(boolean isHome) {
        // The tag written here is what goHomeOrBack and setTitleText later read to know whether
        // the button means "home".
        if (titleTextColor == Color.WHITE) {
            if (isHome) {
                backView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_icon_home_white));
                backView.setTag(BACK_VIEW_HOME_TAG);
            } else {
                backView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_back_whith));
                backView.setTag(BACK_VIEW_BACK_TAG);
            }
        } else {
            if (isHome) {
                backView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_icon_home_black));
                backView.setTag(BACK_VIEW_HOME_TAG);
            } else {
                backView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.qh_ico_back_black));
                backView.setTag(BACK_VIEW_BACK_TAG);
            }
        }
    }

    @Override
    public void onTitleBackClick() {
        // The title bar back action behaves the same as a system back press: it closes the whole
        // window.
        onBackPressed();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // 首次加载时不在这里触发onShow
        if (!mFirstLoadUrl && webView.getProgress() == 100) {
            MiniAppLifeCycleManager.invokeOnShow(webView);
        }
        resumeTime = System.currentTimeMillis();

        // Develop builds fetch their page config asynchronously, store it, and then rebuild the
        // title bar, so the colors may change after the resume.
        if (MiniAppUtil.isDevelopTypeMiniApp(currentMiniAppId)) {
            // 开发版本需先获取页面配置，再刷新标题栏
            MiniAppDevelopManager.getInstance().initDevelopEnvironment(getActivity(), devPageConfig -> {
                MAPageConfigManager.initDevPageConfig(devPageConfig);
                initNewTitleBar();
            });
        }

        // Records this route as the app's most recently shown page in the stack manager.
        MAPageStackManager.getInstance().updateLastActivityUrl(currentMiniAppId, this.indexRoute);
    }

    @Override
    public void onFragmentPause() {
        // onHide is sent to the page before the base pause logic runs, and the tracker gets the
        // resume and pause timestamps for the dwell time.
        MiniAppLifeCycleManager.invokeOnHide(webView);
        super.onFragmentPause();
        MiniAppTrackerManager.getInstance().onPageEvent(currentMiniAppId, titleText, resumeTime, System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the activity intent carries a new launch_config, its scene and conversation fields
        // are copied into the existing launchConfig, so launchFromShareOrQr sees the latest scene.
        // This needs launchConfig to be set from the arguments.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("launch_config")) {
            MALaunchConfig config = getActivity().getIntent().getParcelableExtra("launch_config");
            launchConfig.setLaunchScene(config.getLaunchScene());
            launchConfig.setConversationId(config.getConversationId());
            launchConfig.setConversationType(config.getConversationType());
        }
    }

    @Override
    public void onDestroyView() {
        // onUnload reaches the page while the WebView is still attached, before the base class
        // tears the view down.
        MiniAppLifeCycleManager.invokeOnUnload(webView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and its cache and history are cleared. destroy
        // is then posted 100 ms later on this thread's looper, after which the field is null.
        if (webView != null) {
            ViewParent p1 = webView.getParent();
            if (p1 != null) {
                ((ViewGroup) p1).removeView(webView);
            }
            webView.clearCache(true);
            webView.clearHistory();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                    webView = null;
                }
            }, 100);
        }

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        ((MiniAppActivity) Objects.requireNonNull(getActivity())).closeWindow();
        return true;
    }


    @Override
    public String getAppId() {
        return currentMiniAppId;
    }

    @Override
    public MALaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    @Override
    public String getFid() {
        // These getters read launchConfig directly, so they require the launch_config argument to
        // have been supplied.
        return launchConfig.getFid();
    }

    @Override
    public String getAppLogo() {
        return launchConfig.getLogoFid();
    }

    @Override
    public String getPageName() {
        return titleText;
    }

    @Override
    public String getAppName() {
        return launchConfig.getAppName();
    }

    @Override
    public String getPath() {
        return indexRoute;
    }

    @Override
    public Context getContext() {
        // Returns the activity captured in onAttach instead of the framework's host context; the
        // share menu and title bar drawables rely on it.
        return activity;
    }

    @Override
    public void finish() {
        ((MiniAppActivity) getActivity()).closeWindow();
    }

    @Override
    public boolean checkIsVisible() {
        return ViewUtils.checkIsVisible(inflate);
    }

    @Override
    public void showShareMenu() {
        this.showShareMenu = true;
    }

    @Override
    public void hideShareMenu() {
        this.showShareMenu = false;
    }

    @Override
    public String getUid() {
        return QHMiniApp.getInstance().getConfig().registerUid();
    }

    @Override
    public void showProgressDialog(String title) {
        if (!TextUtils.isEmpty(title)) {
        }
        showMiniAppLoadingDialog(title, false, false);
    }

    @Override
    public void closeProgressDialog() {
        hideLoadingDialog();
    }

    @Override
    public void setTitleBgColor(int color) {
        // The color is stored so onHiddenChanged can re-apply it; the status bar light mode still
        // follows the current title text color.
        navigationBgColor = color;
        SkinHelper.setStatusBarColor(getActivity(), color, titleTextColor == Color.BLACK);
        layoutNavigationBar.setBackgroundColor(color);

    }

    @Override
    public void setTitleText(String titleText, int textColor) {
        if (titleText != null) {
            this.titleText = titleText;
            titleContentView.setText(titleText);
        }
        // -100 means "keep the current text color". Otherwise the icons are restyled for the new
        // color, and the current home or back state is kept by reading the button's tag.
        if (textColor != -100) {
            titleTextColor = textColor;
            titleContentView.setTextColor(textColor);
            initLeftRightButtonStyle(textColor, TextUtils.equals(BACK_VIEW_HOME_TAG, (String) backView.getTag()));
            StatusBarUtil.statusBarLightMode(getActivity(), textColor == Color.BLACK);
        }
    }

    private void loadRoute(String url) {
        // The route is resolved to this app's page HTML path; any cookies stored for that URL are
        // sent in a Cookie header.
        url = MiniAppUtil.getCurrentPageHtmlPath(currentMiniAppId, url);
        Map<String, String> extraHeaders = new HashMap<>(1);
        String cookieStr = KKCookieUtil.getCookie(url);
        if (!TextUtils.isEmpty(cookieStr)) {
            extraHeaders.put("Cookie", cookieStr);
        }
        // 不使用缓存，只从网络加载
        webView.getSettings().setCacheMode(2);
        webView.loadUrl(url, extraHeaders);
        LogFactory.d("loadUrl with url:%s", url);
    }

    @Override
    public void reloadUrl(String indexRoute) {
        // Reloading the route already shown does nothing. Otherwise the route and tab index are
        // updated, the page is loaded, and the title bar is rebuilt from the new page's config.
        if (MiniAppUtil.equalRoutes(this.indexRoute, indexRoute)) {
            return;
        }
        this.indexRoute = indexRoute;
        tabIndex = MAPageConfigManager.getInstance().getTabBarPositionWithUrl(currentMiniAppId, this.indexRoute);
        reloadUrl = true;
        loadRoute(indexRoute);
        initNewTitleBar();
    }

    @Override
    public void onPageFinished() {
        // Runs only once, on the first callback at progress 100: it decides whether the back
        // button is visible and fires the first onShow. Every call stops the refresh spinner.
        if (webView.getProgress() == 100 && mFirstLoadUrl) {
            mFirstLoadUrl = false;
            backView.setVisibility(showBackBtn() ? View.VISIBLE : View.GONE);
            MiniAppLifeCycleManager.invokeOnShow(webView);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Rules are checked in order. "navigate_to" always shows back. A share, link, favorite or
     * mini-app launch onto a non-tab page whose route differs from the first page shows home. For
     * "redirect_to", more than one open page shows back, and a single page shows home unless it is
     * the first page. Example: launched from a share into "pages/detail" with first page
     * "pages/index" and tabIndex -1, the home icon is set and the result is true.
     */
    private boolean showBackBtn() {
        LogFactory.e(TAG, "showBackButton");
        if (TextUtils.equals("navigate_to", insideCall)) {
            // A share or QR launch that does not lead to a home button falls through to the
            // redirect check below.
            return true;
        } else if (launchFromShareOrQr()) {
            MiniAppPageModel.PageConfig pageConfig = MAPageConfigManager.getInstance().getFirstPageConfig(currentMiniAppId);
            if (tabIndex >= 0 || pageConfig == null) {
                // 如果配置文件为空 或者 当前页面是tab页面，不显示返回首页按钮
            } else {
                String firstPageUrl = pageConfig.route;
                if (firstPageUrl != null) {
                    // 首页有可能带参数，因此需要判断一下
                    if (!MiniAppUtil.comparesTwoRouteForEquality(this.indexRoute, firstPageUrl)) {
                        setBackViewDrawable(true);
                        return true;
                    }
                }
            }
        }
        if (TextUtils.equals("redirect_to", insideCall)) {
            List<?> list = MAPageStackManager.getInstance().getAllOpenedPages(currentMiniAppId);
            // 1.如果堆栈中只有一个路由 2.当前路由与首页路由相同
            if (list.size() > 1) {
                return true;
            } else if (list.size() == 1) {
                MiniAppPageModel.PageConfig pageConfig = MAPageConfigManager.getInstance().getFirstPageConfig(currentMiniAppId);
                // 首页有可能带参数，因此需要判断一下
                if (pageConfig == null || MiniAppUtil.comparesTwoRouteForEquality(this.indexRoute, pageConfig.route)) {
                    return false;
                } else {
                    setBackViewDrawable(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        // Posted so the spinner reset runs from the view's message queue, after any work already
        // queued there.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar color is window-wide, so it is set again from this page's colors whenever
        // the fragment becomes visible.
        if (!hidden) {
            SkinHelper.setStatusBarColor(getActivity(), navigationBgColor, titleTextColor == Color.BLACK);
        }
    }

    /**
     * 是否从分享、链接、收藏或者其他小程序打开
     */
    private boolean launchFromShareOrQr() {
        // Only the share, urlLink, favorite and miniapp scenes count; a null scene or any other
        // scene gives false.
        MALaunchConfig.LaunchScene launchScene = launchConfig.getLaunchScene();
        if (launchScene != null
                && (MALaunchConfig.LaunchScene.share == launchScene
                        || MALaunchConfig.LaunchScene.urlLink == launchScene
                        || MALaunchConfig.LaunchScene.favorite == launchScene
                        || MALaunchConfig.LaunchScene.miniapp == launchScene)) {
            return true;
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    private void QDasCustomTest(){
       // The floating button opens a dialog for sending tracker events by hand. "crash" sends an
       // error event, and "sure" sends a custom event whose name is taken from the event field and
       // whose data is parsed from the JSON field.
       FloatingActionButton dxTest = (FloatingActionButton) inflate.findViewById(R.id.floatingActionButton);
       dxTest.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               View choosepage_view = LayoutInflater.from(activity).inflate(R.layout.qh_ma_dialog_choosepage, null);

               TextView crash = (TextView) choosepage_view.findViewById(R.id.choosepage_crash);
               TextView sure = (TextView) choosepage_view.findViewById(R.id.choosepage_sure);
               TextView cancel = (TextView) choosepage_view.findViewById(R.id.choosepage_cancel);
               EditText EditTextEvent = (EditText) choosepage_view.findViewById(R.id.choosepage_edittext_event);
               EditText EditTextUP = (EditText) choosepage_view.findViewById(R.id.choosepage_edittext);

               // The dialog is shown before its window is resized to 350 dp and given the custom
               // view, so these window changes apply to the window that is already showing.
               AlertDialog dialog = builder.create();
               dialog.show();
               dialog.setCanceledOnTouchOutside(false);
               Window window = dialog.getWindow();
               WindowManager.LayoutParams params = window.getAttributes();
               params.width = ViewUtils.dp2px(activity, 350);
               window.setGravity(Gravity.CENTER);
               window.setAttributes(params);
               window.setContentView(choosepage_view);
               //输入框会自动弹出需要这句防止
               window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

               crash.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       MiniAppTrackerManager.getInstance().onErrorEvent(currentMiniAppId, "这是个异常");
                       dialog.dismiss();
                   }
               });
               sure.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Map<String,Object> customMap = new HashMap<>();
                       // An empty JSON field sends an empty map. Input that is not a JSON object
                       // fails to parse and returns early, which leaves the dialog open and sends
                       // nothing.
                       if (!(TextUtils.isEmpty(EditTextUP.getText()))){
                           String params = EditTextUP.getText().toString().trim();
                           try {
                               customMap = EventUtils.GSON.fromJson(params, new TypeToken<Map<String, Object>>(){}.getType());
                           } catch (JsonSyntaxException e) {
                               return;
                           }
                       }

                       MiniAppTrackerManager.getInstance().onCustomEvent(currentMiniAppId, EditTextEvent.getText().toString(), customMap);
                       dialog.dismiss();

                   }
               });
               cancel.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View v) {
                       // Cancel only shows a toast and closes the dialog; no event is sent.
                       Toast.makeText(activity, "cancel", Toast.LENGTH_SHORT).show();
                       dialog.dismiss();
                   }
               });
           }
       });
    }
}
