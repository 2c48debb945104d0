/*
 * Main home screen built on the base main activity. It rewrites the tab list with an extra tab
 * built from a stored JSON, wires tab clicks and a top text switcher, and on creation starts
 * certificate download, the phone service, the help float, screenshot monitoring, calendar
 * reminders and notices. onResume resets badges, shows guides and maps the user's roles into
 * preferences. onReceiveMsg reacts to numeric event codes by refreshing tabs, the float, the
 * screenshot monitor, the switcher or the update check. setupTabs must run before event 56277 uses
 * textSwitcher. The CA SDK callbacks forward their results as tagged Pairs on CaManager.eventBus.
 */
package com.quaralia.dzt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ccit.mkey.sof.entity.ApplyCertResultVo;
import com.ccit.mkey.sof.entity.GenCSRResultVo;
import com.ccit.mkey.sof.entity.ResultVo;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.service.PhoneService;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.dzt.presenter.EpointMainPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.tpush.XGPushConfig;

import org.greenrobot.eventbus.EventBus;

import app.guide.dialog.MoreOptionsBuilder;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import app.ui.style.NavigationHelper;
import app.ui.style.DeviceConfig;
import app.common.PreferenceStore;
import lib.common.core.frame.device.ScreenUtils;
import app.common.PermissionUtil;
import app.ca.sdk.CaManager;
import app.remote.api.AccountApi;
import app.home2.NoticeDialog;
import app.home2.CalendarRemindManager;
import app.home2.RouteKeys;
import app.home2.NewbieGuide;
import app.home2.UrlDispatcher;
import app.home2.BadgeManager;
import app.home2.LoginFlagsHelper;
import app.home2.NewAbilityGuide;
import app.main.listeners.OpenPageClickListener;
import app.main.listeners.ReportClickListener;
import app.main.listeners.FeedbackSubmitClickListener;
import app.robot.helper.RobotHelper;
import app.midevik.shortcut.ModuleRouter;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.event.AppEvent;
import app.auth.network.RxTransformers;
import app.platform.base.network.observer.JsonObserver;
import app.platform.home.feature.floatview.HelpFloatView;
import app.platform.home.feature.screenshot.ScreenShotMonitor;
import app.platform.home.feature.activity.ActivityHelper;
import app.permission.PermissionLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the page router under this path, so it can be opened by route instead of by
 * class.
 */
@Route(path = "/activity/mainActivity/new")
public class EpointMainActivity extends MainActivity implements CaManager.CaCallback {

    /**
     * Looked up once when the activity is constructed; it supplies the user info and login state
     * used by loadRoleInfo and onResume.
     */
    public ICommonInfoProvider commonInfoProvider2 = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Used in the tab click handler; a true return from jumpToPage defers the tab switch instead
     * of switching at once.
     */
    public final IWplPageJumpServiceProvider pageJumpProvider2 = ServiceLocator.getService(IWplPageJumpServiceProvider.class);
    /**
     * Created in initHelpFloat; showHelpFloat and hideHelpFloat check it for null, so they do
     * nothing before creation.
     */
    public HelpFloatView helpFloat;


    /**
     * Compared case-insensitively with the stored handle state in onCreate; when they match, a
     * toast is shown once and the stored key is removed.
     */
    public static String canHandlePcFlag = "0";


    /**
     * Assigned in setupTabClicks from the first tab's layout, so event 56277 needs setupTabs to
     * have run first.
     */
    public ViewSwitcher textSwitcher;
    public LinearLayout textSwitcherLayout;
    /**
     * Created lazily in showScreenShotFeedback and set back to null in stopScreenShotMonitor, so
     * the next start builds a new monitor.
     */
    public ScreenShotMonitor screenShotMonitor;

    /**
     * setupPager and setupTabs both pass the list through injectWeexTab, so pager pages and tab
     * views get the same rewritten list and their indices match.
     */
    @Override
    public void setupPager(List<TabsBean> tabData, int appFlag) {
        tabData = injectWeexTab(tabData);
        super.setupPager(tabData, appFlag);
    }

    /**
     * Works on a copy, so the caller's list is left untouched. When the "weex_json" preference is
     * empty, the copy is returned unchanged. Otherwise tabs whose name contains 应用 or Weex are
     * dropped and one tab built from the JSON is inserted at index 1. Example: [Msg, 应用, Me] with
     * a stored JSON becomes [Msg, Me] and then [Msg, new tab, Me].
     */
    public final List<TabsBean> injectWeexTab(List<TabsBean> tabData) {
        List<TabsBean> newTabData = new ArrayList<>(tabData);

        String weexJson = PreferenceStore.INSTANCE.get("weex_json");
        if (!TextUtils.isEmpty(weexJson)) {
            //删除原有的应用列表tab
            for (int i = 0; i < newTabData.size(); i++) {
                TabsBean tabBean = newTabData.get(i);
                // This is a substring test, so any title that contains either word is dropped, not
                // only titles that match exactly.
                if (tabBean.name.contains("应用") || tabBean.name.contains("Weex")) {
                    // Stepping i back re-checks the element that shifted into slot i. Without it,
                    // the second of two adjacent matching tabs would be skipped.
                    newTabData.remove(i);
                    i--;
                }
            }
            try {
                JSONObject weexObj = new JSONObject(weexJson);
                TabsBean weexTab = new TabsBean();
                // Each declared field of TabsBean whose name is a key in the JSON is filled by
                // reflection. Fields of other types, or with no matching key, keep their default
                // values.
                Field[] fields = weexTab.getClass().getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    Field f = fields[i];
                    // Lets the reflective set calls below write private fields too.
                    f.setAccessible(true); //设置些属性是可以访问的
                    String key = f.getName();
                    if (weexObj.has(key)) {
                        // The type is matched on its string form: "class java.lang.String" for
                        // String and "int" for the primitive, so a boxed Integer field matches
                        // neither.
                        if (f.getGenericType().toString().equals("class java.lang.String")) {//判断f是否是String
                            f.set(weexTab, weexObj.optString(key));
                        }
                        if (f.getGenericType().toString().equals("int")) {//判断f是否是int
                            f.set(weexTab, weexObj.optInt(key));
                        }
                        if (f.getGenericType().toString().equals("class java.lang.Object")) {//判断f是否是Object
                            f.set(weexTab, weexObj.optBoolean(key));
                        }
                    }
                }
                // Inserted right after the first remaining tab. add(1, …) needs at least one tab
                // left after the removals; on an empty list it throws IndexOutOfBoundsException,
                // which this catch does not cover.
                newTabData.add(1, weexTab);
            } catch (JSONException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return newTabData;
    }

    /**
     * Click handlers are wired with the same rewritten list that super received, so a click
     * position maps to the matching TabsBean and pager page.
     */
    @Override
    public void setupTabs(List<TabsBean> tabData, int appFlag) {
        tabData = injectWeexTab(tabData);
        super.setupTabs(tabData, appFlag);
        setupTabClicks(tabData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One-shot notice: removing the key after the toast stops it from repeating on the next
        // create.
        String handleState = PreferenceStore.INSTANCE.get(RouteKeys.handleStateKey);
        if (canHandlePcFlag.equalsIgnoreCase(handleState)) {
            pageControl.toast(getString(R.string.canhandle_pc));
            PreferenceStore.INSTANCE.remove(RouteKeys.handleStateKey);
        }
        // The startup steps below run in order on every create. Calendar reminders are only
        // fetched here; their dialogs are shown later, from onResume.
        UrlDispatcher.handleRemoteUrl(this);
        requestOneStepCertDownload();
        startPhoneService();
        initHelpFloat();
        checkScreenShortcut();
        CalendarRemindManager.Companion.getInstance().fetchHistoryRemind();
        CalendarRemindManager.Companion.getInstance().fetchRemindEvents();
        NoticeDialog.INSTANCE.showNotice();

        RobotHelper.INSTANCE.fetchRankList("YOUR_ROBOT_GUID");
    }

    /**
     * 请求一键下载证书
     */
    public final void requestOneStepCertDownload() {
        // Gives CaManager this activity as its context before the sign-cert provider is routed to;
        // this class also implements CaManager.CaCallback.
        CaManager.ensureContext(this);
        // A single-entry map, so it is sized 1. The "method" value selects the one-step download
        // action of the "valvirio.provider.signcert" path.
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "onestepdownloadcert");
        Router.getInstance().routeByPath(this,
                "valvirio.provider.signcert", params, null);
    }

    /**
     * Clicking the float opens the help center, with the title string chosen by
     * DeviceConfig.isMini(). Creating the float does not show it; refreshStatusFloat decides
     * visibility from the stored flag.
     */
    public final void initHelpFloat() {
        helpFloat = new HelpFloatView(pageControl.getContext(), R.mipmap.ic_launcher, () -> {
            String title = DeviceConfig.isMini() ? pageControl.getActivity().getString(R.string.mini_helpcenter) : pageControl.getActivity().getString(R.string.help);
            ModuleRouter.openHelpCenter(pageControl.getContext(),
                    title, true);
        });
        refreshStatusFloat();
    }


    public final void showHelpFloat() {
        if (helpFloat != null) {
            helpFloat.show();
        }
    }

    public final void hideHelpFloat() {
        if (helpFloat != null) {
            helpFloat.hide();
        }
    }

    /**
     * Acts only when the pager is on the model's default tab. The first-run guide appears only
     * while both the class-name key and "ejs_isShowNewbieGuide" are empty; otherwise only the
     * new-ability guide is shown.
     */
    public final void showNewbieGuide() {
        if (binding.viewPager != null && presenter != null && presenter.getMainModel() != null) {
            if (binding.viewPager.getCurrentItem() == presenter.getMainModel().getDefaultTabIndex()) {
                // The simple class name of the context is the preference key that records whether
                // the first-run guide has been seen.
                String key = pageControl.getContext().getClass().getSimpleName();
                final boolean isShowNewbieGuide = TextUtils.isEmpty(PreferenceStore.INSTANCE.get(key))
                        && TextUtils.isEmpty(PreferenceStore.INSTANCE.get("ejs_isShowNewbieGuide"));
                if (!isShowNewbieGuide) {
                    NewAbilityGuide.INSTANCE.showGuide(pageControl, 0, null);
                } else {
                    NewbieGuide.INSTANCE.showGuideWithCallback(pageControl, binding.guideAnchor, getString(R.string.main_guide), new NewbieGuide.ResultCallback() {
                        @Override
                        public void onGuideFinished(String key, int code) {
                            // This key is the callback's own parameter, which shadows the outer
                            // key, so the flag is stored under whatever key the guide reports.
                            PreferenceStore.INSTANCE.put(key, "1");
                            NewAbilityGuide.INSTANCE.showGuide(pageControl, 0, () -> {
                                // Event 20210913 is posted only after the new-ability guide that
                                // follows the first-run guide has finished.
                                EventBus.getDefault().post(new AppEvent(20210913));
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Flag "1" with the app in the foreground shows the float. An empty flag or "0", or any flag
     * while in the background, hides it. Any other non-empty value in the foreground leaves it
     * unchanged. Example: "2" in the foreground passes the outer test, fails the inner one, and
     * does nothing.
     */
    public final void refreshStatusFloat() {
        String floatFlag = PreferenceStore.INSTANCE.get("change_status_float_flag");
        if (!TextUtils.isEmpty(floatFlag) && !TextUtils.equals("0", floatFlag) && EpointAppManager.getInstance().isForeground()) {
            if (TextUtils.equals("1", floatFlag) && EpointAppManager.getInstance().isForeground()) {
                showHelpFloat();
            }
        } else {
            hideHelpFloat();
        }
    }

    public final void checkScreenShortcut() {
        String screenShortcutFlag = PreferenceStore.INSTANCE.get("status_screen_shortcut");
        // An empty flag counts as enabled, like "1". A denied permission writes "0", so the next
        // check takes the else branch and stops the monitor.
        if (TextUtils.isEmpty(screenShortcutFlag) || TextUtils.equals("1", screenShortcutFlag)) {
            PermissionLauncher.Companion
                    .request(getSupportFragmentManager(),
                            PermissionUtil.STORAGE,
                            granted -> {
                                if (granted) {
                                    showScreenShotFeedback();
                                } else {
                                    PreferenceStore.INSTANCE.put("status_screen_shortcut", "0");
                                }
                                return null;
                            });
        } else {
            stopScreenShotMonitor();
        }
    }

    public final void startPhoneService() {
        // The first flag decides whether the service starts at all. The second asks for a
        // notification, and on Android O and later uses startForegroundService, which requires the
        // service to call startForeground soon after. onDestroy stops the service using the same
        // first flag.
        Pair<Boolean, Boolean> pair = LoginFlagsHelper.getLoginFlags();
        boolean isPhoneVoiceOpen = pair.first;
        if (isPhoneVoiceOpen) {
            Intent intent = new Intent(this, PhoneService.class);
            if (pair.second) {
                intent.putExtra("showNotification", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                startService(intent);
            }
        }
    }

    public final void showScreenShotFeedback() {
        // An existing monitor is reused, but each call replaces its listener and calls start
        // again.
        if (screenShotMonitor == null) {
            screenShotMonitor = ScreenShotMonitor.create(this);
        }
        screenShotMonitor
                .setListener(content -> {
                    MoreOptionsBuilder builder = MoreOptionsBuilder.getInstance();
                    builder.setHideNegative(false);
                    builder.setContext(EpointAppManager.getInstance().getCurrentActivity());
                    builder.setTitle(getString(R.string.screen_shot_title));
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.screen_shot_content));
                    builder.setPositiveButton(getString(R.string.screen_shot_feedback),
                            new FeedbackSubmitClickListener(EpointMainActivity.this, content));
                    builder.setShareButton(getString(R.string.feedback_go_share),
                            new ReportClickListener(EpointMainActivity.this, content));
                    builder.setTipsButton(getString(R.string.feedback_go_close),
                            new OpenPageClickListener(EpointMainActivity.this));
                    builder.build().show();
                });
        screenShotMonitor.start();
    }

    public final void stopScreenShotMonitor() {
        if (screenShotMonitor != null) {
            // The monitor is stopped before its reference is cleared, so a later
            // showScreenShotFeedback creates a fresh one through create.
            screenShotMonitor.stop();
            screenShotMonitor = null;
        }
    }

    public final void setupTabClicks(final List<TabsBean> tabData) {
        //初始化顶部toolBar
        RelativeLayout relativeLayout = (RelativeLayout) tabAdapter.getViewHolder(0).icon.getParent().getParent();
        textSwitcherLayout = (LinearLayout) relativeLayout.findViewById(R.id.ll_text_switcher);
        textSwitcher = (ViewSwitcher) relativeLayout.findViewById(R.id.text_switcher);
        textSwitcher.setOnClickListener(
                v -> {
                    String messageCenterRouter = PreferenceStore.INSTANCE.get("message_center_style_path");

                    // The stored style path picks the fragment class that page 0 is cast to; the
                    // cast assumes page 0 really is that class. Unread messages are located only
                    // while that fragment is visible.
                    if (TextUtils.equals(messageCenterRouter, "/fragment/separateMessageCustom")) {
                        EpointMessageCenterFragment fragment = (EpointMessageCenterFragment) pagerAdapter.getItem(0);
                        if (fragment.isVisible()) {
                            fragment.locateUnreadMessage();
                        }
                    } else {
                        EpointRefactorMessageCenterFragment fragment = (EpointRefactorMessageCenterFragment) pagerAdapter.getItem(0);
                        if (fragment.isVisible()) {
                            fragment.locateUnreadMessage();
                        }
                    }
                }
        );
        HighlightOptions guideOptions = new HighlightOptions();
        // Adds a new-ability guide, keyed "8.2.11", that highlights the first tab child with a
        // rectangle.
        NewAbilityGuide.INSTANCE.addGuides(pageControl,
                "8.2.11",
                new NewAbilityGuide.GuideData(binding.tabContainer.getChildAt(0),
                        "双击自动循迹定位未读消息",
                        "下一步",
                        true,
                        HighLight.Shape.RECTANGLE,
                        guideOptions));

        //重置监听
        for (int index = 0; index < tabAdapter.getTabCount(); index++) {
            // Each tab's listener is replaced. The index is copied into a final local, so every
            // listener keeps its own position.
            RelativeLayout parent = (RelativeLayout) tabAdapter.getViewHolder(index).icon.getParent().getParent();
            final int position = index;
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabsBean tabsBean = tabData.get(position);
                    // Event 36867 carries the tab's android and minih5 values, and is posted
                    // before any switch happens.
                    AppEvent appEvent = new AppEvent(36867);
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("android", tabsBean.android);
                    extra.put("minih5", tabsBean.minih5);
                    appEvent.extras = extra;
                    EventBus.getDefault().post(
                            appEvent);
                    //需要登录
                    if (tabsBean.isclickneedlogin == 1 && pageJumpProvider2.jumpToPage(EpointMainActivity.this)) {
                        // jumpToPage is called only when the tab needs login, because of
                        // short-circuit evaluation. When it returns true, the switch is deferred:
                        // the position goes into pendingTabPosition and the tab guid to the
                        // presenter. Otherwise the pager switches at once, without animation.
                        pendingTabPosition = position;
                        presenter.setSelectTabGuid(tabsBean.tabguid);
                    } else {
                        binding.viewPager.setCurrentItem(position, false);
                    }

                    // On tab 0 the text switcher takes the place of the tab's own content: alpha 0
                    // hides its badge, icon, title, tips and dot but keeps their layout and
                    // clicks. Any other tab restores alpha 1 and hides the switcher.
                    if (position == 0) {
                        textSwitcherLayout.setVisibility(View.VISIBLE);
                        tabAdapter.getViewHolder(0).badge.setAlpha(0);
                        tabAdapter.getViewHolder(0).icon.setAlpha(0);
                        tabAdapter.getViewHolder(0).title.setAlpha(0);
                        tabAdapter.getViewHolder(0).tips.setAlpha(0);
                        tabAdapter.getViewHolder(0).dot.setAlpha(0);

                    } else {
                        textSwitcherLayout.setVisibility(View.GONE);
                        tabAdapter.getViewHolder(0).badge.setAlpha(1);
                        tabAdapter.getViewHolder(0).icon.setAlpha(1);
                        tabAdapter.getViewHolder(0).title.setAlpha(1);
                        tabAdapter.getViewHolder(0).tips.setAlpha(1);
                        tabAdapter.getViewHolder(0).dot.setAlpha(1);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onReceiveMsg(AppEvent appEvent) {
        super.onReceiveMsg(appEvent);
        // Each code is checked in its own if block after super has handled the event. 999999
        // reloads pager pages from the model's user tabs, but only when the adapter, presenter and
        // model all exist.
        if (999999 == appEvent.code) {
            if (pagerAdapter != null && presenter != null && presenter.getMainModel() != null) {
                pagerAdapter.refresh(presenter.getMainModel().getUserTabs());
            }
        }
        // Marks the guides as read; the stored "ejs_isShowNewbieGuide" value makes showNewbieGuide
        // skip the first-run guide on later resumes.
        if (202109132 == appEvent.code) {
            /**
             * 已阅读，新能力介绍
             */
            PreferenceStore.INSTANCE.put("ejs_isShowNewbieGuide", "1");
            PreferenceStore.INSTANCE.put("8.3.1", "1");
        }

        if (9963283 == appEvent.code) {
            refreshStatusFloat();
        }

        if (64245 == appEvent.code) {
            checkScreenShortcut();
        }
        if (56277 == appEvent.code) {
            // Needs an Integer under "status" in the extras; if it is missing, the unboxing cast
            // throws. A status of 0 shows the previous view, and any other value shows the next.
            int status = (int) appEvent.extras.get("status");
            if (status == 0) {
                textSwitcher.showPrevious();
            } else {
                textSwitcher.showNext();
            }
        }
        if (329399 == appEvent.code) {
            // The tabs are refreshed only when the preference key "0" holds "1". It is reset to
            // "0" first, so repeated events do not refresh again.
            String switchFlag = PreferenceStore.INSTANCE.get("0");
            boolean scanSwitchFlag = TextUtils.equals(switchFlag, "1");
            if (pagerAdapter != null && presenter != null && scanSwitchFlag) {
                PreferenceStore.INSTANCE.put("0", "0");
                if (presenter.getMainModel() != null) {
                    pagerAdapter.refresh(presenter.getMainModel().getUserTabs());
                }
            }
        }

        if (111111 == appEvent.code) {
            if (tabAdapter != null) {
                // Selects the first tab in both the tab bar and the pager, so the two stay in
                // step.
                tabAdapter.selectTab(0);
            }
            if (binding.viewPager != null) {
                binding.viewPager.setCurrentItem(0, false);
            }
        }

        // A one-time update check: updateChecked is set before the request, so later 8449 events
        // are ignored. A ScreenUtils status of -1 blocks it. The cast assumes the presenter is an
        // EpointMainPresenter, and no request is made once update info already exists.
        if (8449 == appEvent.code && ScreenUtils.getStatus(this) != -1 && !updateChecked) {//触发更新检测
            updateChecked = true;
            if (presenter != null && ((EpointMainPresenter) presenter).getUpdateApp() == null)
                presenter.checkUpdateApp();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Holds the last role response as a string, so an identical response skips the work. It is
     * cleared on failure, or when no names are returned, so the next response is processed.
     */
    public String roleListCache = "";
    /**
     * While false, onResume runs the shortcut, guide, role and reminder steps on every resume.
     */
    public boolean resumeHandled = false;
    /**
     * Set once by event 8449, so the update check runs at most once for this activity.
     */
    public boolean updateChecked = false;

    @SuppressLint("AutoDispose")
    public final void loadRoleInfo() {
        String loginId = commonInfoProvider2.getUserInfo().optString("loginid");
        AccountApi.getUserRole()
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new JsonObserver<JsonObject>() {
                    @Override
                    public void onFailure(int e, String errorMsg, @Nullable JsonObject data) {
                        roleListCache = "";
                        PreferenceStore.INSTANCE.put(loginId, "waibao");
                        EventBus.getDefault().post(new AppEvent(143361));
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject r) {
                        if (TextUtils.equals(roleListCache, r.toString())) {
                            return;
                        }
                        roleListCache = r.toString();
                        String roleListStr = PreferenceStore.INSTANCE.get("role_list");
                        // Needs the "role_list" preference to hold a JSON object whose "roleList"
                        // object has string values; getAsString throws on a non-primitive value.
                        JsonObject jsonObject = JsonParser.parseString(roleListStr).getAsJsonObject();
                        JsonObject roles = jsonObject.get("roleList").getAsJsonObject();
                        Map<String, String> roleMap = new HashMap<>(3);
                        for (Map.Entry<String, JsonElement> entry : roles.entrySet()) {
                            roleMap.put(entry.getKey(), entry.getValue().getAsString());
                        }
                        if (r != null && r.has("roleNameList")) {
                            JsonArray roleNameList = r.get("roleNameList").getAsJsonArray();
                            for (JsonElement value : roleNameList) {
                                for (Map.Entry<String, String> entry : roleMap.entrySet()) {
                                    if (TextUtils.equals(value.getAsString(), entry.getValue())) {
                                        PreferenceStore.INSTANCE.put(loginId, entry.getKey());
                                        // break leaves only the inner loop, so when several names
                                        // match, the last one's key is the one kept.
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A response without roleNameList is treated like a failure: the cache
                            // is cleared and "waibao" is stored.
                            roleListCache = "";
                            PreferenceStore.INSTANCE.put(loginId, "waibao");
                        }
                        EventBus.getDefault().post(new AppEvent(143361));
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // The launcher badge is reset on every resume, before any of the conditional steps.
            BadgeManager.getInstance().resetBadge(this.pageControl.getActivity().getApplicationContext());
        }

        if (!resumeHandled) {
            // The shortcut action runs only when the user is logged in and a shortcut title has
            // been stored.
            if (commonInfoProvider2.isLogin() && !TextUtils.isEmpty(PreferenceStore.INSTANCE.get(RouteKeys.shortCutTitleKey))) {
                UrlDispatcher.handleShortcutAction(this.pageControl.getActivity());
            }

            showNewbieGuide();
            loadRoleInfo();
            CalendarRemindManager.Companion.getInstance().showRemindDialogs();
        }
        // The push badge count is also reset on every resume, whatever resumeHandled holds.
        XGPushConfig.resetBadgeNum(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Stops the phone service using the same first login flag that startPhoneService checked.
        // The monitor, float and helper are released before super.onDestroy.
        if (LoginFlagsHelper.getLoginFlags().first) {
            stopService(new Intent(pageControl.getActivity(), PhoneService.class));
        }
        stopScreenShotMonitor();
        hideHelpFloat();
        ActivityHelper.with(this).release();
        super.onDestroy();
    }

    /**
     * 二维码扫描回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A URL is opened only for the scan request code with RESULT_OK; data is then read without
        // a null check.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                NavigationHelper.getInstance().openUrlWithFlag(pageControl.getContext(), url, true);
            }
        }
    }

    @Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo txnResultVo) {
        // Posted as a Pair whose first element is the tag "downloadcert", the same tag that the
        // user cert, CSR and save callbacks use.
        CaManager.eventBus.post(new Pair<String, ApplyCertResultVo>("downloadcert", txnResultVo));
    }

    @Override
    public void applyUserCertCallBack(ApplyCertResultVo txnResultVo) {
        CaManager.eventBus.post(new Pair<String, ApplyCertResultVo>("downloadcert", txnResultVo));
    }

    @Override
    public void delayCertCallBack(ApplyCertResultVo txnResultVo) {

    }

    @Override
    public void genUserCSRCallBack(GenCSRResultVo txnResultVo) {
        CaManager.eventBus.post(new Pair<String, GenCSRResultVo>("downloadcert", txnResultVo));
    }

    @Override
    public void initializeCallBack(ResultVo txnResultVo) {
        // SDK initialization results get their own tag, "initsdk", so subscribers can tell them
        // apart from certificate results.
        CaManager.eventBus.post(new Pair<String, ResultVo>("initsdk", txnResultVo));
    }

    @Override
    public void reApplyUserCertCallBack(ApplyCertResultVo txnResultVo) {

    }

    @Override
    public void saveCertCallBack(ResultVo txnResultVo) {
        CaManager.eventBus.post(new Pair<String, ResultVo>("downloadcert", txnResultVo));
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo txnResultVo) {

    }

}
