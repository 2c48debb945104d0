/*
 * Carries out home-page startup steps behind the TabsModel interface, mostly as asynchronous calls
 * that report to an ApiCallback: tab bar config, contact user info, the gesture-password setting,
 * user info through InitTask, SSO token refresh, IM plugin login and logout, a user check that
 * records the platform version, and the quick-start list. Plugin work goes through Router as a
 * "serverOperation" request whose "method" parameter names the action. loadTabs keeps the tab list
 * as JSON text in StartParamsCache and getTabsBean reads it back. fromlogin and ssoPlugin are
 * fixed in the constructor; tabIndex, tabsBeans and isFirst change as the page calls in.
 */
package app.home;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.core.framework.config.task.TaskRunner;
import app.event.AppEvent;
import app.core.framework.net.rx.ResponseSubscriber;
import app.auth.network.RxTransformers;
import app.home.contract.TabsModel;
import app.ui.style.ImManager;
import app.auth.remote.AccountRequests;
import app.core.main.remote.AccountService;
import app.auth.remote.DeviceInfoApi;
import app.auth.StartParamsCache;
import app.gesture.GesturePasswordHelper;
import app.base.page.PageControl;
import app.provider.ServiceLocator;
import app.router2.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionService implements TabsModel {

    /**
     * Most tabs getTabsBean keeps; static, so one value is shared by every instance.
     */
    public static int tabLimit = 5;
    /**
     * "sso" when the provider reports that plugin enabled, otherwise null; openTab uses it to
     * decide whether to refresh a token.
     */
    public String ssoPlugin;
    /**
     * Last selected tab index, set by selectTab and returned by getTabCount.
     */
    public int tabIndex = 0;
    public List<TabsBean> tabsBeans;
    /**
     * Created on the first loadTabsOnline call and reused afterwards.
     */
    public TaskRunner initTask;
    /**
     * Whether this screen was opened right after login; isEditable returns it.
     */
    public boolean fromlogin = false;
    public ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);

    public SessionService(PageControl pageControl, Intent intent) {
        new ArrayList<>();
        new ArrayList<>();
        new Gson();
        // The extra may arrive as an int or a string, so both forms are checked: getIntExtra
        // returns the default 0 for a string extra, and getStringExtra returns null for an int
        // one. Without the extra, fromlogin stays false.
        if (intent != null && intent.hasExtra("fromlogin")) {
            if (1 == (intent.getIntExtra("fromlogin", 0)) || TextUtils.equals("1", intent.getStringExtra("fromlogin"))) {
                fromlogin = true;
            } else {
                fromlogin = false;
            }
        }
        if (provider.pluginEnable("sso")) {
            ssoPlugin = "sso";
        }
    }

    //加载Tabbar接口
    @Override
    public void loadTabs(final ApiCallback<Void> callback) {
        // Fetches the home config and saves its "tablist" as JSON text for getTabsBean; the
        // callback gets null on success because the data is read back from StartParamsCache, not
        // passed along.
        AccountService.loadHomeConfig().compose(RxTransformers.<JsonObject>defaultTransformer())
                .subscribe(new ResponseSubscriber<JsonObject>() {
                    @Override
                    public void onError(int code, String message, JsonObject error) {
                        if (null != callback) {
                            // A failed fetch counts as success when a tab list was cached earlier,
                            // so startup goes on with the old tabs; onFailure, with the code only,
                            // is reported only when no list is cached.
                            if (!StartParamsCache.instance.hasTabList()) {
                                callback.onFailure(code, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject response) {
                        if (null != response && response.has("tablist")) {
                            StartParamsCache.instance.saveTabList(response.get("tablist").toString());
                        }
                        if (null != callback) {
                            callback.onResponse(null);
                        }

                    }
                });

    }

    //通讯录加载
    @Override
    public void saveTabs(Context context, final ApiCallback<JsonObject> callback) {
        // With the contact plugin enabled, asks it for the user info with optimized photo URLs and
        // passes the callback straight through, so the plugin answers it; otherwise the callback
        // gets null at once.
        if (provider.pluginEnable("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            params.put("photourl_optimize", "1");
            Router.getInstance().routeByPath(context, "contact.provider.serverOperation", params, callback);
        } else {
            if (null != callback) {
                callback.onResponse(null);
            }
        }
    }

    //加载手势密码配置
    @Override
    public void reorderTabs(ApiCallback<Void> callback) {
        // The business REST URL is reloaded from the stored "business-rest-url" value before the
        // gesture-password request is created.
        provider.setBusinessRestUrl(PreferenceStore.instance.getString("business-rest-url"));
        Observable observable = AccountRequests.enableGesturePassword();


        if (null != observable) {
            observable.compose(RxTransformers.transformerWithRetry(false)).subscribe(new ResponseSubscriber<JsonObject>() {
                @Override
                public void onError(int code, String message, JsonObject error) {
                    if (null != callback) {
                        callback.onFailure(code, message, error);
                    }
                }

                @Override
                public void onSuccess(@Nullable JsonObject response) {

                    // A null body, or one without the flag, is sent through onError, so the caller
                    // gets onFailure with the data error text.
                    if (null == response || !(response.get("enablegesturepassword") instanceof JsonPrimitive)) {
                        onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), response);
                        return;
                    }
                    // GesturePasswordHelper stores the flag as text, true as "1" and false as "0";
                    // the callback is told only after it is saved.
                    GesturePasswordHelper.setEnabled(response.get("enablegesturepassword").getAsBoolean() ? "1" : "0");

                    if (null != callback) {
                        callback.onResponse(null);
                    }
                }
            });
        } else {
            // With no request available, failure is reported with code 0, an empty message and an
            // empty JsonObject.
            if (null != callback) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    //加载用户基本信息
    @Override
    public void loadTabsOnline(final ApiCallback<JsonObject> callback) {
        // Each call hands a new InitTask carrying this callback to the shared TaskRunner; the user
        // info result reaches the callback from that task.
        if (null == initTask) {
            initTask = new TaskRunner();
        }

        initTask.execute(new InitTask(callback), null);
    }


    @Override
    public int getTabCount() {
        // Returns the selected index, not a number of tabs.
        return tabIndex;
    }

    //sso插件刷新token
    @Override
    public void openTab(Context context, ApiCallback callback) {
        // Without the SSO plugin there is no token to refresh, so the callback gets null at once;
        // otherwise the plugin's refreshToken result goes straight to the callback.
        if (TextUtils.isEmpty(ssoPlugin)) {
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            Router.getInstance().navigateWithData(context, ssoPlugin, "provider", "serverOperation", params, callback);
        }
    }


    //IM插件登录
    @Override
    public void showTab(Context context, Boolean checkUserChange, ApiCallback callback) {
        // With no IM plugin this returns without calling the callback at all, unlike switchTab,
        // which reports a failure in that case.
        if (TextUtils.isEmpty(ImManager.getInstance().getImPlugin())) {
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "login");
        if (checkUserChange) {
            params.put("loginid", provider.getUserInfo().optString("loginid"));
        }
        Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                if (null != callback) {
                    callback.onResponse(response);
                }
            }

            // A failed login is retried once, always with loginid, and this time the caller's
            // callback is passed directly, so the second outcome, success or failure, reaches it
            // and no further retry happens.
            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                //如果失败了还是需要再次立马登陆，所以再来一次
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "login");
                params.put("loginid", provider.getUserInfo().optString("loginid"));
                Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "serverOperation", params, callback);
            }
        });
    }

    @Override
    public List<TabsBean> getUserTabs() {
        return tabsBeans;
    }

    @Override
    public void setTabs(List<TabsBean> tabsBeans) {
        this.tabsBeans = tabsBeans;
    }

    /**
     * @param tabIndex 上一次选中项
     */
    @Override
    public void selectTab(int tabIndex) {
        this.tabIndex = tabIndex;
    }


    @Override
    public List<TabsBean> getTabsBean() {
        String tabListJson = StartParamsCache.instance.getTabList();
        if (TextUtils.isEmpty(tabListJson)) {
            return null;
        }
        // The cached text is parsed into TabsBean objects and then trimmed from the end until at
        // most tabLimit remain: with seven tabs and a limit of five, the last two are removed and
        // the first five kept.
        List<TabsBean> tabsBeans = new Gson().fromJson(new JsonParser().parse(tabListJson), new TypeToken<List<TabsBean>>() {
        }.getType());
        if (tabsBeans != null) {
            while (tabsBeans.size() > tabLimit) {
                tabsBeans.remove(tabsBeans.size() - 1);
            }
        }

        return tabsBeans;
    }

    /**
     * Set false by the first isTabEnabled call.
     */
    public boolean isFirst = true;

    @Override
    public boolean isTabEnabled() {
        // Returns true on the first call for this instance and false on every later one.
        if (isFirst) {
            isFirst = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEditable() {
        return fromlogin;
    }


    //校验用户并保存平台版本号
    @Override
    public void hideTab(Context context, final ApiCallback callback) {
        ((Observable) DeviceInfoApi.checkUser(provider.getUserInfo().optString("displayname"))).compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseSubscriber<JsonObject>() {
                    // Checks the user by display name. A failed check is passed to onResponse with
                    // the error body, not to onFailure, so the caller carries on as if the check
                    // passed.
                    @Override
                    public void onError(int code, String message, JsonObject error) {
                        if (callback != null) {
                            callback.onResponse(error);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject response) {
                        // All of this runs only when a callback is given, including saving the
                        // platform version. A missing or non-primitive version is saved as "0" to
                        // the provider and to PreferenceStore. Codes 1001, 1002 and 1003 go to
                        // onFailure with desc and the body, for example onFailure(1002, desc,
                        // response); any other code goes to onResponse.
                        if (null != callback) {
                            int code = response.get("code").getAsInt();
                            String desc = response.get("desc").getAsString();
                            String version;
                            if (response.has("version") && response.get("version") instanceof JsonPrimitive) {
                                version = response.get("version").getAsString();
                            } else {
                                version = "0";
                            }
                            provider.setPlatformVersion(version);
                            PreferenceStore.instance.putString("key_PlatformVersion", version);
                            if (code == 1001 || code == 1002 || code == 1003) {
                                callback.onFailure(code, desc, response);
                            } else {
                                callback.onResponse(response);
                            }
                        }
                    }
                });


    }


    @Override
    public void loadUserTabs(final ApiCallback<JsonObject> callback) {
        // Fetches the user tab data for the current login id; a null body becomes onError with
        // code -1 and the data_error string.
        AccountService.getUserTabsData(provider.getUserInfo().optString("loginid")).compose(RxTransformers.<JsonObject>defaultTransformer())
                .subscribe(new ResponseSubscriber<JsonObject>() {
                    @Override
                    public void onError(int code, String message, JsonObject error) {
                        if (null != callback) {
                            callback.onFailure(code, message, error);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject response) {

                        if (null == response) {
                            onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), response);
                            return;
                        }

                        if (null != callback) {
                            callback.onResponse(response);
                        }

                    }
                });
    }

    //加载快捷列表
    @Override
    public void loadQuickList(final ApiCallback<List<QuickBean>> callback) {
        AccountService.loadQuickListData().compose(RxTransformers.<JsonObject>defaultTransformer())
                .subscribe(new ResponseSubscriber<JsonObject>() {
                    @Override
                    public void onError(int code, String message, JsonObject error) {
                        if (null != callback) {
                            callback.onFailure(code, message, error);
                        }
                    }

                    // On success the callback is never called; the list is passed on only through
                    // the stored preference and the posted event, and a response without quicklist
                    // does nothing. Only errors and a null body reach the callback.
                    @Override
                    public void onSuccess(@Nullable JsonObject response) {
                        if (null == response) {
                            onError(-1, AppContext.getApplication().getBaseContext().getString(R.string.data_error), response);
                            return;
                        }

                        if (response.has("quicklist")) {
                            JsonArray array = response.get("quicklist").getAsJsonArray();
                            // The key is built from "loginid", the same key
                            // PortalRepository.getAppQuickStart reads. The event fires only when
                            // the array text changes, so a repeated identical response stays
                            // silent.
                            if (!TextUtils.equals(PreferenceStore.instance.getString(provider.getUserInfo().optString("loginid") + "AppQuickStart"), array.toString())) {
                                PreferenceStore.instance.putString(provider.getUserInfo().optString("loginid") + "AppQuickStart", array.toString());
                                EventBus.getDefault().post(new AppEvent(16642));
                            }
                        }
                    }
                });
    }


    @Override
    public void resetTabs(Context context) {
        // Only a null IM plugin skips the logout; the request is sent with no callback, so its
        // outcome is not observed.
        if (ImManager.getInstance().getImPlugin() == null){
            return;
        }
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "serverOperation", params, null);
    }

    @Override
    public void switchTab(Context context, Boolean checkUserChange, int errCode, ApiCallback<JsonObject> callback) {
        // Unlike showTab, a missing IM plugin is reported to the callback as a failure with code
        // 0.
        if (TextUtils.isEmpty(ImManager.getInstance().getImPlugin())) {
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "login");
        if (checkUserChange) {
            params.put("loginid", provider.getUserInfo().optString("loginid"));
        }

        Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                if (null != callback) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorData) {
                // The caller's errCode replaces the plugin's error code while its message and data
                // are kept: with errCode 5 and a plugin failure of 300, the callback gets 5. No
                // retry happens here.
                if (null != callback) {
                    callback.onFailure(errCode, errorMessage, errorData);
                }
            }
        });
    }
}
