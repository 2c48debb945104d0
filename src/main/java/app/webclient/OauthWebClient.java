package app.webclient;

import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import app.common.AppContext;
import app.common.PreferenceStore;
import app.common.util.NumberUtils;
import app.location.cache.SessionCookies;
import app.logging.LogFormatter;
import app.logging.LogTags2;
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

import l.c0.c.a;
import l.c0.d.l_2;
import l.e_2;
import l.f_2;
import l.h0.q_2;
import l.m_2;
import l.u_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.viewmodel.LoadingViewModel;

/**
 * `shouldOverrideUrlLoading` 触发时 设置cookie
 *
 */
public class OauthWebClient extends HistoryWebViewClient {

  /**
   * The provider and the REST URL are resolved through the factories below when first read through
   * their getters.
   */
  @NotNull
  public final e_2 provider;
  @NotNull
  public final e_2 restUrl;

  @NotNull
  public final WeakReference<ECWebFragment> fragmentRef3;

  /**
   * The last authorize URL seen. It stays empty until one passes through. After a token refresh,
   * this URL is reloaded in place of the WebView's current URL.
   */
  @NotNull
  public String redirectUrl;

  public OauthWebClient(@NotNull WeakReference<ECWebFragment> fragmentRef) {
    super(fragmentRef);
    l_2.e(fragmentRef, "fragmentRef");
    this.fragmentRef3 = fragmentRef;
    this.provider = f_2.b(ProviderFactory.instance);
    this.restUrl = f_2.b(RestUrlFactory.instance);
    this.redirectUrl = "";
  }

  public final ICommonInfoProvider getProvider() {
    return (ICommonInfoProvider) this.provider.getValue();
  }

  public final String getRestUrl() {
    return (String) this.restUrl.getValue();
  }


  @Override
  public boolean shouldOverrideUrlLoading(@Nullable final WebView webView, @Nullable final String url) {
    Object result;
    try {

      l.l_2.a resultCompanion = l.l_2.a;
      // In cookie mode, an authorize URL means the session cookie has expired. This block asks the
      // SSO provider to refresh the token and then reloads the page with the new session attached.
      if (l_2.a(getProvider() == null ? null : getProvider().getOauthMobileAuthorize(), "cookie") && !l_2.a("", getRestUrl()) && (url != null && q_2.t(url, l_2.l(getRestUrl(), "rest/oauth2/authorize"), false, 2, null))) {
        w.a.a.c(LogTags2.getTag()).b(LogFormatter.Encoder.encode("cookie过期需要刷新"));
        Map<String, String> hashMap = new HashMap();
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
            // The fragment is held weakly. If it is gone, the failure is dropped. A null message
            // becomes an empty exception message.
            ECWebFragment eCWebFragment = fragmentRef3.get();
            if (eCWebFragment != null && (loadingViewModel = eCWebFragment.getViewModel()) != null && (error = loadingViewModel.getError()) != null) {
              if (message == null) {
                message = "";
              }
              error.postValue(new Exception(message));
            }
          }
        });
      }
      result = u_2.a;
      l.l_2.a(result);
    } catch (Throwable th) {
      l.l_2.a resultCompanion = l.l_2.a;
      result = m_2.a(th);
      l.l_2.a(result);
    }
    // If the refresh branch throws anything, the original URL is handed to the default handling
    // unchanged.
    if (l.l_2.b(result) != null) {
      return super.shouldOverrideUrlLoading(webView, url);
    }
    // Independent of cookie mode, an authorize URL is remembered and passed on with the session
    // attached. An empty REST URL turns this step off.
    if (!l_2.a("", getRestUrl())) {
      l_2.c(url);
      if (q_2.t(url, l_2.l(getRestUrl(), "rest/oauth2/authorize"), false, 2, null)) {
        w.a.a.c(LogTags2.getTag()).b(LogFormatter.Encoder.encode("设置cookie"));
        this.redirectUrl = url;
        return super.shouldOverrideUrlLoading(webView, SessionCookies.instance.attachSession(url));
      }
    }
    return super.shouldOverrideUrlLoading(webView, url);
  }

  public static final class ProviderFactory extends l.c0.d.m_2<ICommonInfoProvider> implements a<ICommonInfoProvider> {
    public static final ProviderFactory instance = new ProviderFactory();

    public ProviderFactory() {
      super(0);
    }

    @Override
    @Nullable
    public final ICommonInfoProvider invoke() {
      return ServiceLocator.findService(ICommonInfoProvider.class);
    }
  }

  public static final class RestUrlFactory extends l.c0.d.m_2<String> implements a<String> {
    public static final RestUrlFactory instance = new RestUrlFactory();

    public RestUrlFactory() {
      super(0);
    }

    @Override
    @NotNull
    public final String invoke() {
      // Any "rest/" or "rest" ending is removed, and a trailing "/" is ensured, so the caller can
      // append "rest/oauth2/authorize" without repeating the segment.
      String restUrl = PreferenceStore.instance.getConfigValue("oauth-rest-url");
      if (q_2.k(restUrl, "rest/", false, 2, null)) {
        restUrl = q_2.p(restUrl, "rest/", "", false, 4, null);
      } else if (q_2.k(restUrl, "rest", false, 2, null)) {
        restUrl = q_2.p(restUrl, "rest", "", false, 4, null);
      }
      return l_2.l(restUrl, q_2.k(restUrl, "/", false, 2, null) ? "" : "/");
    }
  }
}
