/*
 * Attaches the session id from the provider's token to a URL, both as JSESSIONID and sid cookies
 * in the WebView CookieManager and, for authorize URLs, inside the URL itself. It acts only when
 * the provider's mobile authorize mode is "cookie"; otherwise the URL comes back unchanged. The
 * two cookie strings live in static fields and are overwritten on every call that acts.
 */
package app.location.cache;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.common.PreferenceStore;
import app.provider.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionCookies {

  @NotNull
  public static final SessionCookies instance;
  @NotNull
  public static final ICommonInfoProvider infoProvider;
  @NotNull
  public static String jsessionCookie;
  @NotNull
  public static String sidCookie;

  static {
    instance = new SessionCookies();
    // Resolved once when the class loads, so every later call uses this same provider.
    infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    jsessionCookie = "";
    sidCookie = "";
  }

  @Nullable
  public final String attachSession(@Nullable String url) {
    boolean yes = url == null || url.length() == 0;
    if (!yes && !TextUtils.isEmpty(url) && TextUtils.equals("cookie", infoProvider.getOauthMobileAuthorize())) {
      String jsessionid = infoProvider.getToken().optString("jsessionid");

      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      String oauthRestPath = PreferenceStore.instance.getConfigValue("oauth-rest-path");
      // With no configured path, the cookies carry no Path attribute and take the URL's default
      // path.
      if (oauthRestPath.length() == 0) {
        jsessionCookie = "JSESSIONID=" + jsessionid;
        sidCookie = "sid=" + jsessionid;
      } else {
        String realOauthRestPath = oauthRestPath;

        // A path of "oauth/rest" becomes "/oauth/rest/", so the Path attribute always has a
        // leading and a trailing slash.
        if (!realOauthRestPath.startsWith("/")) {
          realOauthRestPath = "/" + realOauthRestPath;
        }

        if (!realOauthRestPath.endsWith("/")) {
          realOauthRestPath = realOauthRestPath + "/";
        }

        jsessionCookie = "JSESSIONID=" + jsessionid + ";Path=" + realOauthRestPath;
        sidCookie = "sid=" + jsessionid + ";Path=" + realOauthRestPath;
      }

      cookieManager.setCookie(url, jsessionCookie);
      cookieManager.setCookie(url, sidCookie);
      // Flushing writes the cookies out before the caller loads the URL.
      cookieManager.flush();
      if (url.contains("authorize")) {
        // With session ID, "…/authorize?x=1" becomes "…/authorize;jsessionid=ID?x=1&sid=ID";
        // replace changes every "authorize" in the URL.
        url = url.replace("authorize", "authorize;jsessionid=" + jsessionid) + "&sid=" + jsessionid;
      }
    }
    return url;
  }
}
