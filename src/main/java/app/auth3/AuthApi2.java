/*
 * Builds form-encoded auth requests and sends them through AuthService2 against one of two base
 * URLs. requestSignature resolves against the platform REST URL from getBaseUrl.
 * requestUserAuthCode resolves against the oauth REST URL with "rest/" added, and the
 * "mbframe-version-soa" config value picks the frame or the common endpoint. Both methods wrap
 * their arguments in a JsonObject, send it as one JSON string, and return null when ApiRequests
 * gives no service instance.
 */
package app.auth3;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.common.PreferenceStore;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;



import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AuthApi2 {


  @NotNull
  public static final AuthApi2 instance;

    static {
      instance = new AuthApi2();
    }

  public final boolean isLegacyVersion2() {
    // True only when the config value is exactly "951"; a missing value compares as not equal.
    return TextUtils.equals(PreferenceStore.instance.getConfigValue("mbframe-version-soa"), "951");
  }

  @NotNull
  public final String getBaseUrl() {
    ICommonInfoProvider commonInfoProvider = ServiceLocator.findService(ICommonInfoProvider.class);
    String platformRestUrl = commonInfoProvider == null ? null : commonInfoProvider.getPlatformRestUrl();
    // An empty or missing URL skips the slash step, so the result is "" rather than "/".
    boolean yes = platformRestUrl == null || platformRestUrl.length() == 0;

    // A URL ending in "api" becomes "api/", so the relative endpoint paths in AuthService2 append
    // after it instead of replacing its last segment.
    if (!yes && !platformRestUrl.endsWith("/")) {
      platformRestUrl = Intrinsics.stringPlus(platformRestUrl, "/");
    }

    if (platformRestUrl == null) {
      platformRestUrl = "";
    }
    return platformRestUrl;
  }

  public final String getOauthRestUrl() {
    // Built from the app's "oauth-rest-url" setting (its start parameters), with "rest/" added.
    String restUrl = ServiceLocator.getService(ICommonInfoProvider.class).getAppStringValue("oauth-rest-url");
    // A setting ending in "x" and one ending in "x/" both give "x/rest/".
    return Intrinsics.stringPlus(restUrl.endsWith("/") ^ true ? Intrinsics.stringPlus(restUrl, "/") : restUrl, "rest/");
  }

  @Nullable
  public final Observable<BaseData<JsonObject>> requestSignature(@Nullable String clientId, @Nullable String host) {

    // A null service yields a null Observable, so callers must check before subscribing.
    AuthService2 authService = (AuthService2) ApiRequests.getLocal(getBaseUrl(), AuthService2.class);
    if (authService == null) {
      return null;
    }

    JsonObject params = new JsonObject();

    params.addProperty("appkey", clientId);
    params.addProperty("domain", host);
    return authService.requestSignature(params.toString());
  }

  @Nullable
  public final Observable<BaseData<JsonObject>> requestUserAuthCode(@Nullable String clientId) {
    AuthService2 authService = (AuthService2) ApiRequests.getLocal(getOauthRestUrl(), AuthService2.class);

    if (authService == null) {
      return null;
    }

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("client_id", clientId);
    // The "951" version uses the frame endpoint; any other value uses the common one.
    if (isLegacyVersion2()) {
      return authService.requestAuthCodeFrame(jsonObject.toString());
    }

    return authService.requestAuthCodeCommon(jsonObject.toString());
  }

}
