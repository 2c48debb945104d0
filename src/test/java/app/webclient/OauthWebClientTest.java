package app.webclient;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.common.PreferenceStore;
import app.core.bridge.PageLauncher;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page of a deployment that keeps the platform session in cookies: when the page is sent to the
 * OAuth authorize address (its session cookie expired), the web client renews the token through the
 * SSO plugin and loads the authorize page again with the session attached (cookies and address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OauthWebClientTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void authorizePageInCookieModeRenewsTheSessionAndReloads() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        // the deployment's start parameter: the H5 session rides on cookies
        String key = provider.getAppKey() + "_params_startappparams";
        JSONObject params = new JSONObject(PreferenceStore.INSTANCE.getString(key));
        params.put("oauth-mobile-authorize", "cookie");
        PreferenceStore.INSTANCE.putString(key, params.toString());
        provider.initEMPParams();

        PageLauncher launcher = new PageLauncher(null);
        launcher.setUrlMode(true);
        launcher.setUrl(StubServer.url("h5/notice/index.html?guid=notice-1"));
        launcher.start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ECWebActivity activity = Robolectric.buildActivity(ECWebActivity.class, started).setup().get();
        ECWebFragment fragment = null;
        for (int i = 0; i < start.ImSession.WAITS && (fragment == null || shadowOf(fragment.getWebView()).getLastLoadedUrl() == null); i++) {
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ECWebFragment) {
                    fragment = (ECWebFragment) f;
                }
            }
        }
        assertNotNull(fragment);
        assertTrue(fragment.getWebViewClient() instanceof OauthWebClient);

        String authorize = StubServer.url("rest/oauth2/authorize?client_id=valvirio&response_type=code");
        fragment.getWebViewClient().shouldOverrideUrlLoading(fragment.getWebView(), authorize);
        // the page loads with the session that the token holds once the refresh has answered
        String jsessionid = null, expected = null, loaded = null;
        for (int i = 0; i < start.ImSession.WAITS && (expected == null || !expected.equals(loaded)); i++) {
            idle();
            jsessionid = provider.getToken().optString("jsessionid");
            expected = authorize.replace("authorize", "authorize;jsessionid=" + jsessionid) + "&sid=" + jsessionid;
            loaded = shadowOf(fragment.getWebView()).getLastLoadedUrl();
        }
        assertFalse("the token carries the web session", jsessionid.isEmpty());
        assertTrue(loaded, expected.equals(loaded));
        String cookies = CookieManager.getInstance().getCookie(authorize);
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("sid=" + jsessionid));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
