/*
 * Implements the bridge methods a page calls for authentication: authorization codes, tokens, user
 * info, logout and refresh. Every bridge method takes the calling LifecycleOwner, optional JSON
 * params and an optional JS callback, and answers through JsCallbacks; when the callback is null
 * it skips the reply. getAuthCode, getUserAuthCode and logoutUserWithAlert first check isLogin on
 * the shared provider and fail with "未登录" when it is false. Other work is reached through Router
 * paths, with a "method" entry in a string map, or through AuthApi2. Results come back through the
 * callback adapter classes.
 */
package com.quaralia.ec.business.businessapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ec.business.R;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.google.gson.JsonObject;

import app.auth3.AuthApi2;
import framework.base.applet.bridge.api.callback.JsCallbacks;
import app.jsbridge.BridgeApi;
import com.app.ec.web.client.ui.dialog.CommonDialog;
import app.net.api.ApiCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.provider.ServiceLocator;
import app.router2.Router;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 描述：认证授权接口
 */
public class ECBusinessAuthApi implements BridgeApi {

    /**
     * Looked up once when the instance is created and may be null. Every use is guarded, either by
     * a null check or by a login status that can only be true when the provider exists.
     */
    @Nullable
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.findService(ICommonInfoProvider.class);

    /**
     * Joins the login id, the current millis and a random UUID, then asks the
     * "sm.provider.operation" route to SM2-encrypt the result. AuthCodeCallback returns the
     * ciphertext as authCode. When the user is not logged in, it reports an error and never
     * routes.
     */
    public void getAuthCode(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        boolean loginStatus = false;
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            loginStatus = true;
        }
        if (loginStatus) {
            //loginid&时间戳&UUID 经SM2加密后作为授权码
            String loginId = commonInfoProvider.getUserInfo().optString("loginid");
            long timestamp = System.currentTimeMillis();
            UUID uuid = UUID.randomUUID();
            // For loginid "u01" the plaintext looks like "u01&<millis>&<uuid>", so the code
            // differs on every call, even for the same user.
            String data = loginId + "&" + timestamp + "&" + uuid;
            HashMap<String, String> map = new HashMap<>();
            map.put("method", "encryptSM2");
            map.put("plaintext", data);
            //获取配置的SM2秘钥对
            Pair<String, String> pair = getConfiguredSMKey();
            // pubk is added only when a key pair was read and its public half is non-empty.
            // Otherwise the request carries just method and plaintext.
            if (!TextUtils.isEmpty(pair == null ? null : pair.first)) {
                map.put("pubk", pair.first);
            }
            Router.getInstance().routeByPath(AppContext.getContext(), "sm.provider.operation", map, new AuthCodeCallback(callback));
        } else {
            if (callback != null) {
                JsCallbacks.error(callback, "未登录");
            }
        }
    }

    /**
     * Reads the "isv_compatibility_params" preference, decrypts it through ISecurityProvider with
     * a key rebuilt here, and returns (public, private) from the resulting JSON. It returns null
     * when the stored value is empty or when any step throws.
     */
    @Nullable
    public Pair<String, String> getConfiguredSMKey() {
        String value = PreferenceStore.INSTANCE.getString("isv_compatibility_params");
        if (value.length() > 0) {
            try {
                // 密钥按偏移量编码保存，逐位还原
                int[] codes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
                StringBuilder sb = new StringBuilder();
                for (int code : codes) {
                    sb.append((char) (code + 94));
                }
                String key = sb.toString();

                ISecurityProvider securityProvider = ServiceLocator.findService(ISecurityProvider.class);
                // With no ISecurityProvider registered, decrypt stays null. Parsing it on the next
                // line then throws, and the method ends in the catch and returns null.
                String decrypt = securityProvider == null ? null : securityProvider.decrypt(value, new SecurityParam(1, new String[]{key, "5141928399038306"}));
                JSONObject json = new JSONObject(decrypt);
                // optString yields "" for an absent field. A decrypted object without "public"
                // therefore gives an empty first half, which getAuthCode treats as having no key.
                return new Pair<>(json.optString("public"), json.optString("private"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asks the local SSO operation for the latest token without any login check. TokenCallback
     * reports it as access_token.
     */
    public void getToken(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "getLatestToken");
        Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.localOperation", map, new TokenCallback(callback));
    }

    /**
     * Requests a user auth code from AuthApi2 for the page's "appkey", or for null when that key
     * is absent. It applies the default Rx transformer and subscribes UserAuthCodeObserver, which
     * passes the server response to the page unchanged.
     */
    public void getUserAuthCode(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        boolean loginStatus = false;
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            loginStatus = true;
        }
        if (loginStatus) {
            Observable observable = AuthApi2.instance.requestUserAuthCode(params == null ? null : params.get("appkey") == null ? null : params.get("appkey").getAsString());
            // result stays null unless a subscription actually happened. This is how a null
            // Observable from either the request or compose becomes a "获取失败" error.
            Unit result = null;
            if (observable != null) {
                Observable composed = observable.compose(RxTransformers.defaultTransformer());
                if (composed != null) {
                    composed.subscribe(new UserAuthCodeObserver(callback));
                    result = Unit.INSTANCE;
                }
            }
            if (result == null) {
                if (callback != null) {
                    JsCallbacks.error(callback, "获取失败");
                }
            }
        } else {
            if (callback != null) {
                JsCallbacks.error(callback, "未登录");
            }
        }
    }

    /**
     * Copies only the whitelisted fields of the cached user info into {"userInfo": {...}},
     * converting every value to its string form. A missing provider or missing user info still
     * ends in success, with an empty userInfo object.
     */
    public void getUserInfo(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        JSONObject userInfo = commonInfoProvider == null ? null : commonInfoProvider.getUserInfo();
        JsonObject info = new JsonObject();
        if (userInfo != null) {
            //仅返回以下字段
            for (Iterator<String> it = userInfo.keys(); it != null && it.hasNext(); ) {
                String key = it.next();
                if (key == null) {
                    continue;
                }
                switch (key) {
                    case "loginid":
                    case "userguid":
                    case "displayname":
                    case "ouguid":
                    case "ccworksequenceid":
                    case "previewurl":
                    case "photourl":
                    case "forcemodifypwd":
                    case "sequenceid":
                    case "ouname":
                    case "baseouname":
                    case "baseouguid":
                    case "oaversion":
                    case "complexpassword":
                    case "usersignpicture":
                        try {
                            Object value = userInfo.get(key);
                            info.addProperty(key, value == null ? null : value.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        if (callback != null) {
            JsonObject result = new JsonObject();
            result.add("userInfo", info);
            JsCallbacks.success(callback, result);
        }
    }

    /**
     * Runs the app manager logout and clears the provider's login flag only when logged in. The
     * page is told of success either way, so a second call also reports success.
     */
    public void logout(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        boolean loginStatus = false;
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            loginStatus = true;
        }
        if (loginStatus) {
            EpointAppManager.getInstance().logout();
            commonInfoProvider.setLogin(false);
        }
        if (callback != null) {
            JsCallbacks.successDefault(callback, null, 1, null);
        }
    }

    /**
     * Shows a confirmation dialog with the page's title and message, each null when absent, and
     * logs out only on confirm. The callback gets success at that point, not when the dialog
     * opens. Without a usable Context it reports "无法显示弹窗".
     */
    public void logoutUserWithAlert(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        String title = params == null ? null : params.get("title") == null ? null : params.get("title").getAsString();
        String message = params == null ? null : params.get("message") == null ? null : params.get("message").getAsString();
        boolean loginStatus = false;
        if (commonInfoProvider != null && commonInfoProvider.isLogin()) {
            loginStatus = true;
        }
        if (loginStatus) {
            // A Fragment that is not attached to a host returns null from getContext. That case,
            // like an owner of any other type, ends in the dialog error.
            Context context = null;
            if (lifecycleOwner instanceof Fragment) {
                context = ((Fragment) lifecycleOwner).getContext();
            } else if (lifecycleOwner instanceof Activity) {
                context = (Activity) lifecycleOwner;
            } else if (lifecycleOwner instanceof ECWeexCardView) {
                context = ((ECWeexCardView) lifecycleOwner).getContext();
            }
            if (context != null) {
                CommonDialog dialog = new CommonDialog(context);
                dialog.setTitleText(title);
                dialog.setMessage(message);
                // Inside this handler commonInfoProvider is non-null, because the dialog is built
                // only after the login check passed and the field is final.
                dialog.setPositiveButton(context.getString(R.string.ec_confirm), dialog1 -> {
                    EpointAppManager.getInstance().logout();
                    if (callback != null) {
                        JsCallbacks.successDefault(callback, null, 1, null);
                    }
                    commonInfoProvider.setLogin(false);
                    dialog1.dismiss();
                    return Unit.INSTANCE;
                });
                // Cancel is turned off and only a positive button is set, so nothing here ever
                // reports a dismissal to the page.
                dialog.setDialogCancelable(false);
                dialog.show();
            } else if (callback != null) {
                JsCallbacks.error(callback, "无法显示弹窗");
            }
        } else if (callback != null) {
            JsCallbacks.error(callback, "未登录");
        }
    }

    /**
     * Asks the SSO server operation to refresh the token. It forwards isAutoLogout and isForce as
     * strings, each defaulting to "1" when absent. It is gated on the sso plugin being enabled
     * rather than on login state. RefreshTokenCallback returns the new access_token.
     */
    public void refreshToken(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        // Example: {"isForce":0} forwards isforce "0" and isautologout "1". A boolean true would
        // be forwarded as the text "true".
        String isAutoLogout = params == null ? null : params.get("isAutoLogout") == null ? null : params.get("isAutoLogout").getAsString();
        if (isAutoLogout == null) {
            isAutoLogout = "1";
        }
        String isForce = params == null ? null : params.get("isForce") == null ? null : params.get("isForce").getAsString();
        if (isForce == null) {
            isForce = "1";
        }
        boolean loginStatus = false;
        if (commonInfoProvider != null && commonInfoProvider.pluginEnable("sso")) {
            loginStatus = true;
        }
        if (loginStatus) {
            HashMap<String, String> map = new HashMap<>();
            map.put("method", "refreshToken");
            map.put("isautologout", isAutoLogout);
            map.put("isforce", isForce);
            Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.serverOperation", map, new RefreshTokenCallback(callback));
        } else {
            if (callback != null) {
                JsCallbacks.error(callback, "sso组件未启用");
            }
        }
    }

    /**
     * Fetches fresh user info from the contact server operation, stores its JSON text in the
     * provider, and returns the same object as {"userInfo": ...}.
     */
    public void refreshUserInfo(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "getuserinfo_v8");
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable final JsonObject response) {
                // String.valueOf gives the JSON text of the response, or "null" for a null
                // response; the next check keeps that from being stored.
                String value = String.valueOf(response);
                // A null response or a missing provider stores nothing and reports the localized
                // update-failed string.
                if (commonInfoProvider != null && response != null) {
                    commonInfoProvider.setUserInfo(value);
                    if (callback != null) {
                        JsonObject result = new JsonObject();
                        result.add("userInfo", response);
                        JsCallbacks.success(callback, result);
                    }
                } else {
                    if (callback != null) {
                        JsCallbacks.error(callback, AppContext.getContext().getString(R.string.ec_error_userinfo_update_failed));
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable final String msg, @Nullable final JsonObject response) {
                if (callback != null) {
                    JsCallbacks.error(callback, msg == null ? "" : msg);
                }
            }
        });
    }
}
