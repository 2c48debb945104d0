/*
 * Watches WebView navigation for the OAuth authorize endpoint under a base URL. The base URL comes
 * lazily from the "oauth-rest-url" app setting, with any trailing "rest" segment stripped, and the
 * provider is also resolved lazily. In cookie mode, such a navigation first routes a refreshToken
 * server operation. On success the refresh reloads the page with the session attached; on failure
 * it posts the error to the fragment's loading view model. Whatever the mode, the navigation then
 * goes to the base client with the session attached, and redirectUrl records it as the target for
 * the next refresh reload.
 */
package app.webclient;

import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.util.NumberUtils;
import app.location.cache.SessionCookies;
import app.log.LogFormatter;
import app.log.LogTags;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.web.client.HistoryWebViewClient;

import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.viewmodel.LoadingViewModel;

/**
 * `shouldOverrideUrlLoading` 触发时 设置cookie
 *
 */
public class OauthWebClient extends HistoryWebViewClient {

  @NotNull
  public final Lazy<ICommonInfoProvider> provider;
  @NotNull
  public final Lazy<String> restUrl;

  /**
   * The weak reference lets the fragment be collected; onFailure posts the error only while the
   * fragment and its view model still exist.
   */
  @NotNull
  public final WeakReference<ECWebFragment> fragmentRef3;

  /**
   * Empty until the first authorize URL is seen; while empty, a refresh reloads the WebView's
   * current URL instead.
   */
  @NotNull
  public String redirectUrl;

  public OauthWebClient(@NotNull WeakReference<ECWebFragment> fragmentRef) {
    super(fragmentRef);
    Intrinsics.checkNotNullParameter(fragmentRef, "fragmentRef");
    this.fragmentRef3 = fragmentRef;
    this.provider = LazyKt.lazy(ProviderFactory.instance);
    this.restUrl = LazyKt.lazy(RestUrlFactory.instance);
    this.redirectUrl = "";
  }

  public final ICommonInfoProvider getProvider() {
    return this.provider.getValue();
  }

  public final String getRestUrl() {
    return this.restUrl.getValue();
  }


  @Override
  public boolean shouldOverrideUrlLoading(@Nullable final WebView webView, @Nullable final String url) {
    Throwable failure = null;
    try {

      // All three must hold: mode "cookie", a non-empty base URL, and a URL that starts,
      // case-sensitively, with the base plus "rest/oauth2/authorize". With base "X/",
      // "X/rest/oauth2/authorize?a=1" matches.
      if (Intrinsics.areEqual(getProvider() == null ? null : getProvider().getOauthMobileAuthorize(), "cookie") && !Intrinsics.areEqual("", getRestUrl()) && (url != null && StringsKt.startsWith(url, Intrinsics.stringPlus(getRestUrl(), "rest/oauth2/authorize"), false))) {
        Timber.tag(LogTags.getTag()).d(LogFormatter.Encoder.encode("cookie过期需要刷新"));
        Map<String, String> hashMap = new HashMap();
        // Arguments for the routed "sso.provider.serverOperation": the refreshToken method, with
        // isautologout "0" and isforce "1".
        hashMap.put("method", "refreshToken");
        hashMap.put("isautologout", "0");
        hashMap.put("isforce", "1");
        Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.serverOperation", hashMap, new ApiCallback<JsonObject>() {
          @Override
          public void onResponse(@Nullable JsonObject jsonObject) {
            boolean yes = redirectUrl.length() == 0;
            if (yes) {
              WebView webView2 = webView;
              if (webView2 != null) {
                // The session is attached again after the refresh, so the cookies and URL use the
                // token's current jsessionid.
                webView2.loadUrl(NumberUtils.normalize(SessionCookies.instance.attachSession(webView2.getUrl())));
              }
            } else {
              WebView webView3 = webView;
              if (webView3 != null) {
                webView3.loadUrl(NumberUtils.normalize(SessionCookies.instance.attachSession(redirectUrl)));
              }
            }
          }

          @Override
          public void onFailure(int i, @Nullable String message, @Nullable JsonObject jsonObject) {
            LoadingViewModel loadingViewModel;
            MutableLiveData error;
            ECWebFragment eCWebFragment = fragmentRef3.get();
            if (eCWebFragment != null && (loadingViewModel = eCWebFragment.getViewModel()) != null && (error = loadingViewModel.getError()) != null) {
              if (message == null) {
                message = "";
              }
              // A null message becomes an Exception with an empty message.
              error.postValue(new Exception(message));
            }
          }
        });
      }
    } catch (Throwable th) {
      failure = th;
    }
    // Any throwable in the refresh block sends the unmodified URL to the base handling and skips
    // the cookie step below.
    if (failure != null) {
      return super.shouldOverrideUrlLoading(webView, url);
    }
    if (!Intrinsics.areEqual("", getRestUrl())) {
      // From here url must be non-null; a null url throws a NullPointerException at this call.
      Intrinsics.checkNotNull(url);
      if (StringsKt.startsWith(url, Intrinsics.stringPlus(getRestUrl(), "rest/oauth2/authorize"), false)) {
        Timber.tag(LogTags.getTag()).d(LogFormatter.Encoder.encode("设置cookie"));
        // Saved so that a later refresh reloads this authorize URL rather than the current page.
        this.redirectUrl = url;
        return super.shouldOverrideUrlLoading(webView, SessionCookies.instance.attachSession(url));
      }
    }
    return super.shouldOverrideUrlLoading(webView, url);
  }

  public static final class ProviderFactory extends Lambda<ICommonInfoProvider> implements Function0<ICommonInfoProvider> {
    public static final ProviderFactory instance = new ProviderFactory();

    public ProviderFactory() {
      super(0);
    }

    @Override
    @Nullable
    public final ICommonInfoProvider invoke() {
      // May return null; getProvider's callers test for that before reading the authorize mode.
      return ServiceLocator.findService(ICommonInfoProvider.class);
    }
  }

  public static final class RestUrlFactory extends Lambda<String> implements Function0<String> {
    public static final RestUrlFactory instance = new RestUrlFactory();

    public RestUrlFactory() {
      super(0);
    }

    @Override
    @NotNull
    public final String invoke() {
      // Any "rest/" or "rest" ending is removed, and a trailing "/" is ensured, so the caller can
      // append "rest/oauth2/authorize" without repeating the segment.
      // the start parameter, as the SSO plugin and ServerConfig read it (nothing stores it as a config value)
      ICommonInfoProvider provider = ServiceLocator.findService(ICommonInfoProvider.class);
      String restUrl = provider == null ? "" : provider.getAppStringValue("oauth-rest-url");
      if (StringsKt.endsWith(restUrl, "rest/", false)) {
        restUrl = restUrl.substring(0, restUrl.length() - "rest/".length());
      } else if (StringsKt.endsWith(restUrl, "rest", false)) {
        restUrl = restUrl.substring(0, restUrl.length() - "rest".length());
      }
      // "x/rest/" and "x/rest" both give "x/", "x" gives "x/", and "xrest" gives "x/" as well,
      // because the suffix is stripped whether or not a slash comes before it.
      return Intrinsics.stringPlus(restUrl, StringsKt.endsWith(restUrl, "/", false) ? "" : "/");
    }
  }
}
