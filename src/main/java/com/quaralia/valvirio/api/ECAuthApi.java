/*
 * Implements the bridge's authorization calls for web applets: getting an auth code, returning the
 * app name and icon, returning the logged-in user's profile, opening the real-name certification
 * page and passing on an authorization decision. getUserAuthCode and getUserInfo both read the
 * current applet's detail from an ECWebFragment's view model to tell whether it is an isv applet
 * (isisv equal to "1"). That flag changes the appkey fallback and limits the user fields returned.
 * Login state comes from the ICommonInfoProvider looked up once in the constructor, and calls that
 * need it report the unlogin error when it is missing or says logged out.
 */
package com.quaralia.valvirio.api;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.quaralia.app.R;
import com.quaralia.ec.business.businessapi.ECBusinessAuthApi;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;
import com.google.gson.JsonObject;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.applet.AppletViewModel;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.auth.AuthManager;
import app.auth.ServerConfig;
import app.platform.api.AuthRepository;
import lib.common.platform.util.LanguageManager;
import app.fragment.PageNavigator;
import app.common.PreferenceStore;
import app.common.AppContext;
import app.auth.network.RxTransformers;
import app.provider.ServiceLocator;

import io.reactivex.Observable;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 提供与授权管理相关的API。
 */
public class ECAuthApi extends ECBusinessAuthApi {
    /**
     * Looked up once at construction and may be null; when it is null, the auth-code and user-info
     * calls always treat the user as logged out.
     */
    @Nullable
    public final ICommonInfoProvider commonInfoProvider;

    public ECAuthApi() {
        commonInfoProvider = ServiceLocator.getServiceOrNull(ICommonInfoProvider.class);
    }
    
    @Override
    public void getUserAuthCode(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            // A code object the caller already supplied is returned as is, with no network
            // request.
            JsonObject codeCache = data != null && data.get("code") != null ? data.get("code").getAsJsonObject() : null;
            if (codeCache != null) {
                if (callback != null) {
                	JsCallbacks.success(callback, codeCache);
                }
            } else {
                //获取当前小程序的信息
                ECAppletDetailEntity appletInfo = null;
                // Applet detail is only available when the owner is an ECWebFragment whose view
                // model holds it; otherwise appletInfo stays null and the applet counts as
                // non-isv.
                if (lifecycleOwner instanceof ECWebFragment) {
                    ECWebFragment webFragment = (ECWebFragment) lifecycleOwner;
                    AppletViewModel viewModel = webFragment.getViewModel();
                    LiveData appletDetail = viewModel != null ? viewModel.getAppletDetail() : null;
                    if (appletDetail != null) {
                        appletInfo = (ECAppletDetailEntity) appletDetail.getValue();
                    }
                }
                // isv小程序未传appkey时不使用页面的appkey
                boolean isIsvApplet = appletInfo != null && TextUtils.equals("1", appletInfo.getIsisv());
                String appKey = data != null && data.get("appkey") != null ? data.get("appkey").getAsString() : null;
                String scopes = data != null && data.get("scopes") != null ? data.get("scopes").getAsString() : null;
                // Falls back to the page's appId only for non-isv applets, so an isv applet with
                // no appkey sends its empty or null key unchanged. A missing appId becomes an
                // empty string.
                if (TextUtils.isEmpty(appKey) && !isIsvApplet) {
                    if (lifecycleOwner instanceof ECWebFragment) {
                        appKey = ((ECWebFragment) lifecycleOwner).getAppId();
                        if (appKey == null) {
                            appKey = "";
                        }
                    } else {
                        appKey = "";
                    }
                }
                // Scopes default to "userinfo" when absent or empty.
                Observable observable = AuthRepository.INSTANCE.requestAuthToken(appKey, TextUtils.isEmpty(scopes) ? "userinfo" : scopes);
                Unit result = null;
                // The request goes through the default transformer and is bound by AutoDispose to
                // the owner's lifecycle, so AuthCallback stops getting results once that scope
                // ends; AuthCallback then delivers success or error to the bridge callback.
                if (observable != null) {
                    ((ObservableSubscribeProxy) observable.compose(RxTransformers.defaultTransformer())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner))))
                            .subscribe(new AuthCallback(callback));
                    result = Unit.INSTANCE;
                }
                // result stays null only when the repository returned no observable, and that case
                // is reported as an auth error.
                if (result == null && callback != null) {
                	JsCallbacks.error(callback, AppContext.get().getString(R.string.wpl_warn_auth_error));
                }
            }
        } else {
            if (callback != null) {
            	JsCallbacks.error(callback, AppContext.get().getString(R.string.wpl_warn_user_unlogin));
            }
        }
    }

    /**
     * 返回应用名称和图标链接
     */
    public final void getAppInfo(@Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        // Nothing is built without a callback, and the icon URL comes from the stored "iconurl"
        // preference.
        if (callback != null) {
            JsonObject object = new JsonObject();
            object.addProperty("name", AppContext.get().getString(R.string.app_name));
            object.addProperty("iconurl", PreferenceStore.getString("iconurl"));
            JsCallbacks.success(callback, object);
        }
    }

    @Override
    public void getUserInfo(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        //获取当前小程序的信息
        boolean isIsvApplet = false;
        // isv detection here matches getUserAuthCode and runs before the login check.
        if (lifecycleOwner instanceof ECWebFragment) {
            AppletViewModel viewModel = ((ECWebFragment) lifecycleOwner).getViewModel();
            LiveData appletDetail = viewModel != null ? viewModel.getAppletDetail() : null;
            ECAppletDetailEntity appletInfo = appletDetail != null ? (ECAppletDetailEntity) appletDetail.getValue() : null;
            if (appletInfo != null && TextUtils.equals("1", appletInfo.getIsisv())) {
                isIsvApplet = true;
            }
        }
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            JSONObject userInfo = commonInfoProvider.getUserInfo();
            if (isIsvApplet) {//判断小程序是否为isv小程序
                // isv applets get only displayname (an empty string when absent, as optString
                // returns) and photourl, taken from the provider's head URL.
                JsonObject isvInfo = new JsonObject();
                isvInfo.addProperty("displayname", userInfo.optString("displayname"));
                isvInfo.addProperty("photourl", commonInfoProvider.getMyHeadUrl());
                if (callback != null) {
                    JsonObject object = new JsonObject();
                    object.addProperty("userInfo", isvInfo.toString());
                    JsCallbacks.success(callback, object);
                }
            } else {
                JsonObject jsonObject = new JsonObject();
                // Non-isv applets get every key of the user info, each value in its string form,
                // except photourl, which is replaced by the provider's head URL. A key whose read
                // throws is logged and skipped.
                Iterator ite = userInfo.keys();
                if (null != ite) {
                    while (ite.hasNext()) {
                        String parName = (String) ite.next();
                        try {
                            if (TextUtils.equals("photourl", parName))
                                jsonObject.addProperty(parName, commonInfoProvider.getMyHeadUrl());
                            else
                                jsonObject.addProperty(parName, userInfo.get(parName) == null ? null : userInfo.get(parName).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callback != null) {
                    JsonObject object = new JsonObject();
                    // In both branches the profile is returned as JSON text in a string property,
                    // not as a nested object.
                    object.addProperty("userInfo", jsonObject.toString());
                    JsCallbacks.success(callback, object);
                }
            }
        } else {
            if (callback != null) {
            	JsCallbacks.error(callback, AppContext.get().getString(R.string.wpl_warn_user_unlogin));
            }
        }
    }

    //实名认证跳转
    public final void jumpAuthentication(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        // The page URL comes from the server URL by swapping the /rest/mobile/ segment, so
        // base/rest/mobile/ becomes
        // base/frame/pages/agreement/certification.html?appguid=KEY&languagetype=LANG once the key
        // and language are appended.
        String authUrl = ServerConfig.INSTANCE.getServerUrl().replace("/rest/mobile/", "/frame/pages/agreement/certification.html") + "?appguid=";
        String appKey = ServiceLocator.getService(ICommonInfoProvider.class).getAppKey();
        String urlPlus = authUrl + appKey;
        String currentLanguageType = LanguageManager.INSTANCE.getLanguageType();
        urlPlus = urlPlus + "&languagetype=" + currentLanguageType;
        PageNavigator.instance.openPage(lifecycleOwner, urlPlus);

        if (callback != null) {
            // Success is reported, with no data, as soon as the page is opened, not when
            // certification finishes.
            JsCallbacks.success(callback, null);
        }
    }

    /**
     * 将授权结果(success: 0 拒绝 1 通过)交给等待授权结果的回调
     */
    public final void applyAuthResult(@NotNull LifecycleOwner lifecycleOwner, @Nullable JsonObject data, @Nullable Function1<? super JsonObject, Unit> callback) {
        // A missing success field is treated as "0", a refusal.
        String result = data != null && data.get("success") != null ? data.get("success").getAsString() : null;//"0":拒绝授权  "1":同意授权
        if (AuthManager.INSTANCE.getAuthCodeCallback() != null) {
            AuthManager.INSTANCE.getAuthCodeCallback().invoke(result == null ? "0" : result);
        }
        // The pending callback is cleared after every call, so a later call does not invoke the
        // same waiter again.
        AuthManager.INSTANCE.setAuthCodeCallback(null);
        if (callback != null) {
        	JsCallbacks.success(callback, null);
        }
    }

}
