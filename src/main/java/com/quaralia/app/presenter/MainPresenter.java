/*
 * Drives the main tab screen: on start it either shows the password prompt or runs an update check
 * and a user-info fetch, then loads or reloads tabs and registers a connectivity receiver. Later
 * calls handle token checks, IM login retries, permission-change events and first-login binding
 * prompts. Requests for tabs, user info and IM login go through the TabsModel (a SessionService
 * built from the activity intent), and its callbacks feed back into presenter methods such as
 * getUserInfo and loginIm. The isFree flag lets only one checkUser run at a time and is restored
 * by delay, which posts AppEvents after 500 ms. Delayed Rx work is collected in
 * compositeDisposable, and onDestroy nulls pageControl and mainView so that callbacks which check
 * them for null stop acting after teardown.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.dialog.FirstLoginTipDialog;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.appboot.utils.ClearDataUtil;
import com.quaralia.core.net.NetWorkStateReceiver;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.quaralia.valvirio.service.provider.IWplPrivacyServiceProvider;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.home.contract.TabsModel;
import app.home.contract.TabsView;
import app.home.SessionService;
import app.base.main.event.PhoneBindEvent;
import app.ui.style.BasePage;
import app.ui.style.DeviceConfig;
import app.ui.style.ImManager;
import app.base.main.push.core.PushManager;
import app.platform.api.AgreementRepository;
import app.auth.AppTypeStore;
import app.auth.StartParamsCache;
import app.auth.AuthManager2;
import app.auth.ForcedNoticeManager;
import app.net.api.ApiCallback;
import app.event.AppEvent;
import app.base.common.rx.observer.ResultObserver;
import app.auth.network.RxTransformers;
import app.common.PreferenceStore;
import app.common.AppContext;
import app.common.util.NumberUtils;
import com.platform.common.util.device.DensityUtils;
import app.midevik.shortcut.ActivityStack;
import app.provider.ServiceLocator;
import app.log.LogTags;
import app.router2.Router;
import app.base.page.PageControl;
import framework.core.ui.widget.dialog.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainPresenter implements IMain$IPresenter {
    /**
     * Resolved once at construction and used for login state, the cached user-info JSON and plugin
     * checks.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public AppCompatActivity activity;
    public PageControl pageControl;
    public TabsView mainView;
    public TabsModel mainModel;
    public NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Created by checkUpdateApp, then released and cleared in onDestroy.
     */
    public BasePage updateApp;
    //checkUser 是否可执行
    public boolean isFree = true;
    public boolean isFirst = true;
    public CompositeDisposable compositeDisposable;
    /**
     * Set when an IM permission change arrives; getUserInfoFinish passes it to loginIm and then
     * resets it to false.
     */
    public Boolean isAuthChange = false;
    //主页选中的tab页面guid
    public String selectTabGuid = "";
    //是否正在执行登录
    public boolean isLoginIm = true;
    /**
     * Built lazily by showTipDialog and reused by later calls; checkDevice dismisses it, so it
     * must exist whenever a tip item is tapped.
     */
    public FirstLoginTipDialog firstLoginTipDialog;

    /**
     * The model reads the launching intent of pageControl's activity, so pageControl must already
     * be attached to an activity. The composite created here holds delayed tasks until onDestroy.
     */
    public MainPresenter(AppCompatActivity activity, PageControl pageControl, TabsView mainView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        compositeDisposable = new CompositeDisposable();
        mainModel = new SessionService(pageControl, pageControl.getActivity().getIntent());
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public TabsView getMainView() {
        return mainView;
    }

    @Override
    public void start() {
        mCommonInfoProvider.setMainActivityAlive(true);
        // An editable model only gets the password prompt here; otherwise the update check and
        // user-info fetch run, and getUserInfo runs the password check again once the info
        // arrives.
        if (mainModel.isEditable()) {
            checkModifyInitPwd();
        } else {
            checkUpdateApp();
            getUserInfo();
        }

        // The agreement-version check runs only when the provider reports that the privacy prompt
        // is not required for this activity.
        if (!ServiceLocator.getService(IWplPrivacyServiceProvider.class).isPrivacyRequired((AppCompatActivity) pageControl.getActivity()))
            checkPrivacy();
        if (mCommonInfoProvider.isLogin()) {
            ForcedNoticeManager.INSTANCE.fetchForcedNotices();
        }
        if (DeviceConfig.isFirstRun()) {
            mainModel.reorderTabs(null);
        }

        getAppQuickStart();
        PushManager.INSTANCE.init(null);
        // 语言切换后重新加载tab
        if (pageControl.getActivity().getIntent().getBooleanExtra("languageChange", false)) {
            StartParamsCache.INSTANCE.saveTabList("");
            mainModel.loadTabs(new ApiCallback<Void>() {
                @Override
                public void onResponse(@Nullable Void result) {
                    setPageList(null);
                    showPageFragment();
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    setPageList(null);
                    showPageFragment();
                }
            });
        } else {
            showPageFragment();
        }
        // Registers the connectivity receiver; onDestroy unregisters it.
        netRecords();
    }

    @Override
    public void showPageFragment() {
        // mainView is null after onDestroy, so a late callback skips drawing.
        if (mainView != null) {
            mainView.showTabPages(mainModel.getUserTabs(), mainModel.getTabCount());
        }
    }

    /**
     * Second step of checkUser: opens the tab session, and on success moves on to getUserInfo,
     * whose delay(0) later frees isFree.
     */
    public void checkToken() {
        mainModel.openTab(AppContext.getContext(), new ApiCallback() {
            @Override
            public void onResponse(Object result) {
                getUserInfo();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                isFree = true;
                // 返回码为401时退出登录
                if (errorCode == 401 && pageControl != null) {
                    onLogout(errorMsg);
                } else {
                    delay(Observable.just(0), 500);
                }
            }
        });
    }

    @Override
    public void checkUser() {
        // isFree is cleared here and set back only by delay's 0 or 1 branch or by a failure
        // callback, so calls made in between return at once. An editable model with the tab
        // enabled skips the network and runs delay(1), which posts AppEvent 4102 after 500 ms;
        // otherwise hideTab runs first and then checkToken.
        if (isFree && pageControl != null) {
            isFree = false;
            if (mainModel.isEditable() && mainModel.isTabEnabled()) {
                delay(Observable.just(1), 500);
            } else {
                mainModel.hideTab(null, new ApiCallback() {
                    @Override
                    public void onResponse(Object result) {
                        if (pageControl != null) {
                            checkToken();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                        // isFree is restored before logging out so that a later checkUser can run
                        // again.
                        isFree = true;
                        onLogout(errorMsg);
                    }
                });
            }
        }
    }

    public void getUserInfo() {
        // When login is required no request is made and only delay(0) runs.
        if (AuthManager2.INSTANCE.isLoginRequired()) {
            delay(Observable.just(0), 500);
        } else
            mainModel.saveTabs(AppContext.getContext(), new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    String content = result.toString();
                    // Stored before checkModifyInitPwd runs, because that method reads
                    // forcemodifypwd and pwdmodifymode from this user-info JSON.
                    mCommonInfoProvider.setUserInfo(content);
                    ImManager.getInstance().detectImPlugin();
                    checkModifyInitPwd();
                    getUserInfoFinish();

                    delay(Observable.just(0), 500);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    // A failure still runs getUserInfoFinish, so IM login and AppEvent 24577
                    // happen with whatever user info is already cached.
                    getUserInfoFinish();
                    delay(Observable.just(0), 500);
                }
            });
    }

    @Override
    public void setPageList(List<TabsBean> values) {
        // A null list means rebuilding from the model's tab beans, which also picks the selected
        // tab.
        if (values == null) {
            values = getMainPageList();
        }
        //主页tab初始
        mainModel.setTabs(values);
    }

    public List<TabsBean> getMainPageList() {
        //获取当前要显示的tab内容
        int selectIndex = -1;
        // Picks the selected index from the model's tab beans and returns the same list for
        // setTabs.
        List<TabsBean> tabsBeanList = getTabsBean();
        int mainDefaultTab = 0;
        boolean isFoundDefaultTab = false;
        if (tabsBeanList != null) {
            for (int i = 0; i < tabsBeanList.size(); i++) {
                TabsBean bean = tabsBeanList.get(i);
                // The requested guid is used once: it is cleared on a match, so a later rebuild
                // falls back to the default tab unless setSelectTabGuid is called again.
                if (TextUtils.equals(selectTabGuid, bean.tabguid)) {
                    selectTabGuid = "";
                    selectIndex = i;
                }
                //第一个 ismaindefault 为 1 的tab作为默认tab
                if (bean.ismaindefault == 1 && !isFoundDefaultTab) {
                    mainDefaultTab = i;
                    isFoundDefaultTab = true;
                }
            }
        }

        //没有选中的tab时使用默认tab
        if (selectIndex == -1) {
            selectIndex = mainDefaultTab;
        }
        mainModel.selectTab(selectIndex);
        return tabsBeanList;
    }

    @Override
    public TabsBean getMainPage(int position) {
        TabsBean bean = null;
        // Returns null for a null or empty tab list and for positions outside it, e.g. -1 or a
        // value equal to the size.
        if (mainModel.getUserTabs() != null && mainModel.getUserTabs().size() > 0) {
            if (position >= 0 && position < mainModel.getUserTabs().size()) {
                bean = mainModel.getUserTabs().get(position);
            }
        }
        return bean;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }


    @Override
    public TabsModel getMainModel() {
        return mainModel;
    }

    @Override
    public void checkModifyInitPwd() {
        // After onDestroy both are null and the check is skipped.
        if (pageControl == null || mainView == null) {
            return;
        }
        String forcemodifypwd = mCommonInfoProvider.getUserInfo().optString("forcemodifypwd");

        String pwdMode_str = mCommonInfoProvider.getUserInfo().optString("pwdmodifymode");
        int pwdMode = NumberUtils.parseIntOrDefault(pwdMode_str, 0);
        //是否强制修改密码
        if (pwdMode >= 1 && pwdMode <= 4) {
            boolean mustChange = false;
            String title = "";
            if (pwdMode == 1 || pwdMode == 3) {
                mustChange = true;
            }
            if (pwdMode == 1 || pwdMode == 2) {
                title = pageControl.getActivity().getString(R.string.user_modify_init_pwd);
            } else {
                title = pageControl.getActivity().getString(R.string.user_modify_regular_pwd);
            }
            this.mainView.setTabTitle(title, mustChange);
        } else if ("1".equals(forcemodifypwd) || "true".equalsIgnoreCase(forcemodifypwd)) {
            if (mainModel.isEditable()) {
                if (mainView != null) {
                    mainView.setTabTitle(pageControl.getActivity().getString(R.string.user_modify_init_pwd), false);
                }
            }
        }
    }

    /**
     * 检查协议
     */
    public void checkPrivacy() {
        // Fetches the server agreement version and compares it with the version stored under
        // wpl_privacy_version to decide whether the user must accept again.
        AgreementRepository.INSTANCE.getAgreementVersion()
                .compose(RxTransformers.defaultTransformer())
                .map(result -> result.getCustom())
                .subscribe(new ResultObserver<JsonObject>() {
                    @Override
                    public void onSuccess(@Nullable JsonObject data) {
                        if (data != null && data.has("agreementVersion")) {
                            // toString gives Gson's JSON form of the element, so string values
                            // keep their quotes; the preference is always written in this same
                            // form, so comparisons stay consistent.
                            String version = data.get("agreementVersion").toString();
                            String localVersion = PreferenceStore.INSTANCE.getString("wpl_privacy_version");
                            if (!TextUtils.isEmpty(version) && !TextUtils.equals(version, localVersion)) {
                                // For an editable model, or when no version was stored before, the
                                // new version is saved silently and no dialog is shown.
                                if (mainModel.isEditable() || TextUtils.isEmpty(localVersion)) {
                                    PreferenceStore.INSTANCE.putString("wpl_privacy_version", version);
                                    return;
                                }
                                // The provider may handle the prompt itself; its callback stores
                                // the version, and a true result suppresses the dialog below.
                                boolean skipShowDialog = ServiceLocator.getService(IWplPrivacyServiceProvider.class)
                                        .skipPrivacyCheck(activity.getSupportFragmentManager(), () -> {
                                            PreferenceStore.INSTANCE.putString("wpl_privacy_version", version);
                                            return null;
                                        });
                                if (!skipShowDialog) {
                                    // A non-cancelable dialog: accepting stores the version so the
                                    // user is not asked again, declining ends the process.
                                    WplPrivacyAgreementDialog dialog = new WplPrivacyAgreementDialog("", "file:///android_asset/service_privacy_update.html");
                                    dialog.setResultCallback(aBoolean -> {
                                        if (aBoolean) {
                                            PreferenceStore.INSTANCE.putString("wpl_privacy_version", version);
                                        } else {
                                            System.exit(0);
                                        }
                                        return null;
                                    });
                                    dialog.setCancelable(false);
                                    dialog.showDialog(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager());
                                }
                            }
                        }

                    }

                    // Errors are ignored, so the check simply runs again on the next start.
                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                    }
                });
    }

    @Override
    public void appHotStart() {
        // Only failures act here; codes other than 1010, 1000 and 1003 are ignored.
        mainModel.loadTabsOnline(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject result) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // Code 1010 deletes the public and private files, then shows a non-cancelable
                // alert whose button exits the process.
                if (errorCode == 1010) {
                    pageControl.showLoading("");
                    //清数据
                    ClearDataUtil.getInstance().clearPublicFile();
                    ClearDataUtil.getInstance().clearPrivateFile();
                    pageControl.hideLoading();
                    DialogUtil.showAlertDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_data_del), "", false, (dialog, which) -> {
                        //退出应用
                        System.exit(0);
                    });
                }
                // Codes 1000 and 1003 show different messages, but in both the button clears the
                // login state and logs out through the app manager.
                if (errorCode == 1000) {
                    DialogUtil.showAlertDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_lock), "", false, (dialog, which) -> {
                        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(false);
                        EpointAppManager.getInstance().logout();
                    });
                }
                if (errorCode == 1003) {
                    DialogUtil.showAlertDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_people_prohibit), "", false, (dialog, which) -> {
                        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(false);
                        EpointAppManager.getInstance().logout();
                    });
                }
            }
        });
    }

    public void onLogout(String errorMsg) {
        // Does nothing when the user is not logged in or after onDestroy. The login state is
        // cleared before the alert appears, and an empty message falls back to the login_expire
        // text.
        if (mCommonInfoProvider.isLogin()) {
            if (pageControl != null) {
                mCommonInfoProvider.setLoginState(false);
                DialogUtil.showAlertDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.login_expire) : errorMsg, false, (dialog, which) -> EpointAppManager.getInstance().logout());
            }
        }
    }

    @Override
    public void checkLoginId() {
        // Skipped for the wpl app type; loginId is read before the request, so the keys use the id
        // that was current at call time.
        if (!AppTypeStore.INSTANCE.isWplApp()) {
            String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
            mainModel.loadUserTabs(new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject result) {
                    if (result != null) {
                        // A missing field counts as false; e.g. loginid "u1" with cellphonebinding
                        // 1 and no facebinding stores "u1_isPhone" as "true" and "u1_isFace" as
                        // "false".
                        boolean isPhone = result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1;
                        boolean isFace = result.has("facebinding") && result.get("facebinding").getAsInt() == 1;
                        PreferenceStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                        PreferenceStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The receiver must be unregistered before pageControl is nulled below, because the
        // activity is reached only through pageControl.
        if (netWorkStateReceiver != null && pageControl != null) {
            pageControl.getActivity().unregisterReceiver(netWorkStateReceiver);
        }

        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }

        // Once these are null, showPageFragment, checkModifyInitPwd, getUserInfoFinish and loginIm
        // stop acting.
        if (mainView != null) {
            mainView = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }
        // Disposing cancels pending delay and retry tasks; delay creates a fresh composite if it
        // is called after this.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    public void onReceiveMsg(AppEvent event) {
        // Code 3270 refetches user info before, and regardless of, the access-control check.
        if (event.code == 3270) {
            getUserInfo();
        }

        //处理im通知
        if (!mCommonInfoProvider.isMsgAccessControl()) {
            return;
        }

        if (20481 == event.code ||
                20482 == event.code) {
            Object contentObject = event.extras.get("content");
            if (null == contentObject || TextUtils.isEmpty(contentObject.toString())) {
                return;
            }

            String content = contentObject.toString();
            // The content must parse as a JSON object; one without msgauth is ignored.
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            if (null == jsonObject || !jsonObject.has("msgauth")) {
                return;
            }

            String toggleFlag = jsonObject.get("msgauth").getAsString();
            // Acts only when the flag differs from the current state: "0" while sequenceid is set
            // revokes access, and "1" while sequenceid is empty grants it; any other case, such as
            // "1" while sequenceid is already set, is ignored.
            if ((TextUtils.equals("0", toggleFlag) && !TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid"))) ||
                    TextUtils.equals("1", toggleFlag) && TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid"))) {
                String desc = "";
                DialogInterface.OnClickListener listener = null;
                if (TextUtils.equals("0", toggleFlag)) {
                    // A revoke resets the tabs and attaches BackHomeListener, which closes IM
                    // pages on confirm; a grant shows its text with no listener.
                    mainModel.resetTabs(AppContext.getContext());
                    desc = pageControl.getContext().getString(R.string.wpl_im_permission_cancle);
                    listener = new BackHomeListener();
                } else {
                    desc = pageControl.getContext().getString(R.string.wpl_im_permission_grant);
                }
                // Shows the alert on the topmost tracked activity, or on the main activity when
                // none is reported.
                Activity currentActivity = EpointAppManager.getInstance().getCurrentActivity();
                DialogUtil.showAlertDialog(currentActivity != null ? currentActivity : pageControl.getActivity(), pageControl.getContext().getString(R.string.prompt), desc, false, listener);
                // Set before getUserInfo so that its finish passes true to loginIm.
                isAuthChange = true;
                getUserInfo();
            }
        }
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public BasePage getUpdateApp() {
        return updateApp;
    }

    public void netRecords() {
        // One receiver instance is reused, but each call registers it again for connectivity
        // changes.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        pageControl.getActivity().registerReceiver(netWorkStateReceiver, filter);
    }

    @Override
    public void setSelectTabGuid(String selectTabGuid) {
        this.selectTabGuid = selectTabGuid;
    }

    @Override
    public void getAppQuickStart() {
        mainModel.loadQuickList(null);
    }

    public void getUserInfoFinish() {
        // Skipped after onDestroy; the current isAuthChange is passed to loginIm and then cleared
        // before AppEvent 24577 is posted.
        if (pageControl != null) {
            loginIm(isAuthChange);
            isAuthChange = false;
            EventBus.getDefault().post(new AppEvent(24577));
        }
    }

    public void delay(Observable<Integer> observable, long time) {
        // Value 0 posts AppEvent 4098 and value 1 posts AppEvent 4102, and both free isFree; any
        // other value only waits. The map runs after the timer on a background thread and its
        // string result is discarded.
        Disposable disposable = observable
                .delay(time, TimeUnit.MILLISECONDS)
                .map(newCheckType -> {
                    if (newCheckType == 0 || newCheckType == 1) {
                        if (newCheckType == 0) {
                            EventBus.getDefault().post(new AppEvent(4098));
                        } else {
                            EventBus.getDefault().post(new AppEvent(4102));
                        }
                        isFree = true;
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
        // After onDestroy the composite is null, so a new one is created to hold this task.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            compositeDisposable.add(disposable);
        } else {
            compositeDisposable.add(disposable);
        }

    }


    @Override
    public void checkUpdateApp() {
        // Builds a new BasePage on each call, with the check run automatically and no toast when
        // the app is already current.
        updateApp = new BasePage(pageControl);
        updateApp.setAutoCheck(true);
        updateApp.setShowNoUpdateToast(false);
        updateApp.checkUpdate();
    }

    private void loginIm(Boolean isAuthChange) {
        // isLoginIm starts true, so this returns at once until a callback of the two-argument
        // loginIm sets it false; it is then set true again for the new run.
        if (isLoginIm) {
            return;
        }
        isLoginIm = true;
        loginIm(isAuthChange, 0);
    }

    /**
     * Dialog listener used when IM permission is revoked; it closes IM and multi-select chooser
     * pages on confirm.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> activities = EpointAppManager.getInstance().getActivityList();
            boolean hasImModule = false;
            boolean isMultiplePage = false;

            // Walks the activity list from the top down to index 1, so index 0 is never inspected;
            // for several ChoosePersonActivity entries, the one nearest the bottom sets
            // isMultiplePage last.
            for (int i = activities.size() - 1; i > 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson") && activity instanceof ChoosePersonActivity) {
                    boolean multiple = ((ChoosePersonActivity) activity).getBuilder().isMultiSelect();
                    isMultiplePage = multiple;
                }

                if (activity.getLocalClassName().contains("com.zallavo") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    hasImModule = true;
                }
            }

            // If an IM page or a multi-select chooser was found, the ActivityStack is closed and
            // every tracked activity that is not already finishing and is not MainActivity is
            // finished.
            if (hasImModule || isMultiplePage) {
                ActivityStack.finishAll();
                for (Activity activity : activities) {
                    if (activity != null && !activity.isFinishing() && !(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void loginIm(Boolean isAuthChange, int tryTime) {
        // Returns after onDestroy; on success AppEvent 3002 is posted and isLoginIm is cleared so
        // that a later loginIm can run.
        if (pageControl == null) {
            return;
        }

        mainModel.switchTab(AppContext.getContext(), isAuthChange, tryTime, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject result) {
                EventBus.getDefault().post(new AppEvent(3002));
                isLoginIm = false;
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // The error code is used as the attempt count: 0 to 3 schedule a retry after code
                // × 5000 ms with the count plus one, e.g. 2 waits 10000 ms and retries with 3; any
                // other value clears isLoginIm and posts AppEvent 3003.
                final int requestTimes = errorCode;
                if (requestTimes > 3 || requestTimes < 0) {
                    isLoginIm = false;
                    EventBus.getDefault().post(new AppEvent(3003));
                } else {
                    Disposable disposable = Observable.just(requestTimes)
                            .delay(requestTimes * 5000, TimeUnit.MILLISECONDS)
                            .map(integer -> {
                                loginIm(isAuthChange, requestTimes + 1);
                                return "";
                            })
                            .subscribeOn(Schedulers.io())
                            .subscribe(o -> {
                                }
                            ,Throwable::printStackTrace
                            );
                    // After onDestroy the composite is null, so the scheduled retry is disposed at
                    // once and never runs.
                    if (compositeDisposable != null) {
                        compositeDisposable.add(disposable);
                    } else {
                        disposable.dispose();
                    }
                }
            }
        });
    }

    public void checkDevice(int img, String loginId, String cellphone) {

        // The tapped item's icon resource decides the action; the phone-bind event is posted and
        // the tip dialog is closed first.
        EventBus.getDefault().post(new PhoneBindEvent(cellphone));
        firstLoginTipDialog.dismiss();
        if (img == R.mipmap.img_verify_icon_sms) {
            // SMS item: opens the personal-info editor prefilled from the loginId_mobile
            // preference, with request code 2.
            PageRouter.getsInstance()
                    .build("/activity/personalinfoedit")
                    .withString("pageTitle", pageControl.getContext().getString(R.string.wpl_main_phone_add_title))
                    .withString("text", PreferenceStore.INSTANCE.getString(loginId + "_mobile"))
                    .withString("key", "mobile")
                    .navigation(pageControl.getContext(), 2);
        } else if (img == R.mipmap.img_verify_icon_face) {
            // Face item: routes a registerface call with the current user's loginid and display
            // name; on a non-null result that user's _isFace preference becomes "true".
            Map<String, String> param = new HashMap<>(3);
            param.put("method", "registerface");
            param.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            param.put("name", mCommonInfoProvider.getUserInfo().optString("displayname"));
            param.put("version", "8.2.0");
            Router.getInstance().routeByPath(AppContext.getContext(), "arcface.provider.operation", param, new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject result) {
                    if (result != null) {
                        PreferenceStore.INSTANCE.putString(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "true");
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                    // On failure the face registration error text is shown as a toast.
                    pageControl.showToast(pageControl.getContext().getString(R.string.wpl_main_face_add_error));
                }
            });
        }
    }

    @Override
    public void showTipDialog() {
        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
        String isShowTip = PreferenceStore.INSTANCE.getString(loginId + "_isShowTip");
        // Fetches the binding state, caches it as checkLoginId does, and decides whether to offer
        // the phone and face binding items.
        mainModel.loadUserTabs(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject result) {
                if (result != null) {
                    // isShow is true only when face is unbound, the arcface plugin is enabled and
                    // "hasface" is "1". The face item is added when it is true.
                    boolean isShow = result.has("facebinding") && result.get("facebinding").getAsInt() == 0 && mCommonInfoProvider.pluginEnable("arcface") && TextUtils.equals(PreferenceStore.INSTANCE.getString("hasface"), "1");
                    boolean isPhone = result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = result.has("facebinding") && result.get("facebinding").getAsInt() == 1;
                    PreferenceStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                    PreferenceStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                    // Shows the dialog when a binding item applies, unless the user opted out by
                    // storing "0" under loginId_isShowTip; e.g. a bound phone with the arcface
                    // plugin disabled gives no dialog.
                    if (isShow || !isPhone) {
                        if (!TextUtils.equals(isShowTip, "0")) {
                            // The dialog is built once, and its listeners keep loginId, isPhone,
                            // isShow and result from the response that created it; later calls
                            // only show it again.
                            if (firstLoginTipDialog == null) {
                                firstLoginTipDialog = new FirstLoginTipDialog();
                                firstLoginTipDialog.setViewCreatedListener((FrmBaseDialogFragment.ViewCreatedListener<FirstLoginTipDialog>) (dialog, view) -> {
                                    dialog.getBinding().tvTitle.setText(pageControl.getContext().getString(R.string.wpl_main_info_add));
                                    List<Pair<String, String>> values = new ArrayList<>();
                                    List<Pair<Integer, Integer>> images = new ArrayList<>();
                                    if (!isPhone) {
                                        values.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_phone_explain), pageControl.getContext().getString(R.string.sms_verification_code)));
                                        images.add(new Pair<>(R.mipmap.img_verify_icon_sms, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_FFF0E4)));
                                    }
                                    if (isShow) {
                                        values.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_face_explain), pageControl.getContext().getString(R.string.face_verification)));
                                        images.add(new Pair<>(R.mipmap.img_verify_icon_face, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_E1EDFE)));
                                    }

                                    // values and images are filled in the same order, so index i
                                    // pairs an item's texts with its icon and colour, and that
                                    // icon id is what checkDevice receives.
                                    for (int i = 0; i < values.size(); i++) {
                                        OtherBindWayItemView itemView = new OtherBindWayItemView(pageControl.getContext());
                                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                                        params.bottomMargin = DensityUtils.dip2px(pageControl.getContext(), 20f);
                                        Pair<String, String> pair = values.get(i);
                                        Pair<Integer, Integer> pairImg = images.get(i);
                                        itemView.setText(pair.second);
                                        itemView.setTextExplain(pair.first);
                                        itemView.setBackgroundColor(pairImg.second);
                                        //设置icon
                                        itemView.getIvIcon().setImageResource(pairImg.first);
                                        dialog.getBinding().llContent.addView(itemView, params);
                                        itemView.setOnClickListener(v -> checkDevice(pairImg.first, loginId, result.has("cellphone") ? result.get("cellphone").getAsString() : ""));
                                    }

                                });
                                // Both buttons store the opt-out when the checkbox is ticked; the
                                // first one also opens the security settings page.
                                firstLoginTipDialog.setSecondClickListener(view -> {
                                    if (firstLoginTipDialog.isChecked()) {
                                        PreferenceStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                                    }
                                    firstLoginTipDialog.dismiss();
                                });
                                firstLoginTipDialog.setFirstClickListener(view -> {
                                    if (firstLoginTipDialog.isChecked()) {
                                        PreferenceStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                                    }
                                    firstLoginTipDialog.dismiss();
                                    PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                                });
                            }
                            // Shown under the "first_dialog" tag on this presenter's activity.
                            firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {

            }
        });

    }

    /**
     * Stays null until showTipDialog has decided to show the dialog at least once.
     */
    public FirstLoginTipDialog getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }
}
