/*
 * Runs the trusted-device step of login. addReliableDevice(code) first sends the password taken
 * from the launching intent through the "sm.provider.operation" encryptSM2 route. It then passes
 * the login id, the encrypted password and the code to the model. If the device already counts as
 * reliable, it closes the two device screens and shows a toast. Otherwise it saves the returned
 * token through "sso.provider.localOperation", clears the model's modules and fetches user info.
 * That info is stored, ImManager is initialized, and requestTab ends the chain with
 * view.showCardList. Errors along the way go to view.showCardTitle.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.lib.home.model.PasswordLoginModel;
import app.home.contract.CardView2;
import app.home.contract.ModuleApi;
import app.net.api.ApiCallback;
import app.ui.style.AppConfig2;
import app.common.AppContext;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.base.page.PageControl;
import app.ui.style.DeviceConfig;
import app.ui.style.ImManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDeviceCodePresenter implements ILoginDeviceCode.IPresenter {

    public final CardView2           view;
    public final ModuleApi model;
    public final PageControl                pageControl;
    /**
     * Looked up once when the presenter is built; requestTab reads the stored user info through
     * it.
     */
    public final ICommonInfoProvider        commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final String                     loginId;
    public final String                     pwd;

    public LoginDeviceCodePresenter(PageControl pageControl, CardView2 view, String loginId) {
        this.pageControl = pageControl;
        this.view = view;
        this.loginId = loginId;
        // Read from the "pwd" extra of the hosting activity's intent, so the activity must exist
        // at construction; it is null when the extra is absent, and it is the plaintext later
        // encrypted in addReliableDevice(code).
        pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
        // A PasswordLoginModel, used only through the ModuleApi methods loadModules, openModule,
        // requestModule and clearModules.
        model = new PasswordLoginModel();
    }

    public String getLoginId() {
        return loginId;
    }

    public ModuleApi getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public CardView2 getView() {
        return view;
    }

    /**
     * The cache key comes from the "loginid" of the stored user info, e.g. loginid "alice" gives
     * "tab_list_alice". Modules are loaded only when that key has no value, and showCardList is
     * called on success, on failure and on a cache hit alike.
     */
    public void requestTab() {
        String key = commonInfoProvider
                .getUserInfo()
                .optString("loginid");
        if (TextUtils.isEmpty(AppConfig2.preferenceStore.getString("tab_list_" + key))) {

            model.loadModules(new ApiCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject emptyParams) {
                    if (view != null) {
                        view.showCardList();
                    }
                }

                @Override
                public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                    if (view != null) {
                        view.showCardList();
                    }
                }
            });

        } else {
            if (view != null) {
                view.showCardList();
            }
        }
    }

    /**
     * Final network step after the token is saved; on a non-null result it stores the whole JSON
     * as user info before calling requestTab, because requestTab reads the loginid from that
     * stored info.
     */
    public void requestUserInfo() {
        model.openModule(pageControl.getContext(), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject checkResult) {
                if (checkResult != null) {
                    String userInfo = checkResult.toString();
                    ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(userInfo);
                    ImManager.getInstance().init();
                    requestTab();
                } else {
                    // A null result is reported with a null message rather than moving on to the
                    // tab list.
                    if (view != null) {
                        view.showCardTitle(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                if (view != null) {
                    view.showCardTitle(message);
                }
            }
        });
    }

    /**
     * Encrypts pwd before anything is sent; the encrypted text comes back as the string field
     * "result" and is handed to the two-argument overload along with the user's code.
     */
    @Override
    public void addReliableDevice(String code) {
        Map<String, String> modules = new HashMap<>();
        modules.put("method", "encryptSM2");
        modules.put("plaintext", pwd);
        Router.getInstance().routeByPath(pageControl.getContext(), "sm.provider.operation", modules, new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject resultData) {
                String passwordSm2 = resultData.get("result").getAsString();
                addReliableDevice(passwordSm2, code);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                view.showCardTitle(message);
            }
        });

    }

    /**
     * The response is handled in a fixed order: DeviceConfig.isReliableDevice() is checked first,
     * whatever checkResult holds; then a null checkResult is an error; only otherwise is
     * checkResult treated as a token to save.
     */
    public void addReliableDevice(String pwdSm2, String pinCode) {
        model.requestModule(loginId, pwdSm2, pinCode, new ApiCallback<JsonObject>() {

            @Override
            public void onResponse(@Nullable JsonObject checkResult) {

                if (DeviceConfig.isReliableDevice()) {
                    // Every activity in the app manager's list that is a device check or device
                    // code screen is finished, so both steps of this flow close together.
                    List<Activity> activities = EpointAppManager.getInstance().getActivityList();
                    for (Activity a : activities) {
                        if (a instanceof LoginDeviceCheckActivity || a instanceof LoginDeviceCodeActivity) {
                            a.finish();
                        }
                    }
                    ToastUtil.showToast(pageControl.getContext().getString(R.string.device_add_success_go_login));
                } else if (checkResult == null) {
                    view.showCardTitle(null);
                } else {
                    // Capacity 2 matches the two entries put into the map.
                    Map<String, String> modules = new HashMap<>(2);
                    modules.put("method", "saveToken");
                    // The whole response JSON is serialized and saved as the token value.
                    modules.put("smslogintoken", checkResult.toString());
                    // Uses the application context rather than the page's.
                    Router.getInstance().routeByPath(AppContext.getAppContext(), "sso.provider.localOperation", modules, new ApiCallback<JsonObject>() {

                        @Override
                        public void onResponse(@Nullable JsonObject internalResult) {

                            if (pageControl != null) {
                                // Modules are cleared before user info is fetched, and
                                // requestUserInfo then leads on to requestTab.
                                model.clearModules();
                                requestUserInfo();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                            view.showCardTitle(message);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorData) {
                view.showCardTitle(message);
            }
        });
    }

    /**
     * Nothing is loaded on start; the flow begins only when the view calls
     * addReliableDevice(code).
     */
    @Override
    public void start() {

    }
}
