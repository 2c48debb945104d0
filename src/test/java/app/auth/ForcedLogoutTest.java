package app.auth;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.quaralia.dzt.view.EpointSystemSettingActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.AppApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.event.AppEvent;
import app.net.api.ApiCallback;
import app.ui.style.AppConfig2;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logout and the forced logouts that the manifest's AppApplication handles from the event bus: a
 * kick (258) and an expired token (8199) ask the signed-in user to confirm, then LogoutManager
 * cancels the token on the server, clears it and opens the login page; a call that the backend refuses
 * with 401 (257), as after a password reset on another device, asks to sign in again; a new start with that
 * token leads to the login page. The logout button of the system settings signs the user out as well.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private ICommonInfoProvider provider;
    private Application app;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void kickExpiredTokenAndUnauthorizedRequestEachEndTheSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        provider = PlatformRoutes.start();

        // 401: the password reset on another device ends the session, the backend refuses the app's next
        // call, and the signed-in user is asked once to sign in again; confirmed, the login page opens
        signIn();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        get("mobilelogin/getsmscode?loginid=zhangwei");
        get("mobilelogin/resetpwd?loginid=zhangwei&newpwd=Valvirio@123&code=" + StubServer.smsCode("13800000001"));
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("method", "getuserinfo");
        assertNotNull(PlatformRoutes.route("contact.provider.serverOperation", userInfo)[1]);
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(relogin);
        EventBus.getDefault().post(new AppEvent(257));
        assertTrue("no second dialog while the first is up", relogin == ShadowDialog.getLatestDialog());
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String opened = openedPage();
        assertTrue("the login page opens: " + opened, opened.contains("Login"));
        assertFalse(provider.isLogin());

        // a new start with the refused token: the launch goes ahead on the cached tab list, whose 401 tells
        // the user, who lands on the login page rather than on a main screen signed out
        signIn();
        for (int i = 0; i < 40; i++) {
            idle(); // the sign-in's refresh of the cached tab list is answered before the reset
        }
        get("mobilelogin/getsmscode?loginid=zhangwei");
        get("mobilelogin/resetpwd?loginid=zhangwei&newpwd=Valvirio@123&code=" + StubServer.smsCode("13800000001"));
        // not the first start: the guide was seen
        AppConfig2.INSTANCE.setConfigValue("isFirstRun", "1");
        PlatformRoutes.launchAndAgree();
        opened = openedPage();
        assertTrue("the login page opens: " + opened, opened.contains("Login"));
        assertEquals(app.getString(com.quaralia.app.R.string.login_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(provider.isLogin());
        signIn();
        Robolectric.buildActivity(AppCompatActivity.class).setup();

        // kick: confirmed, the token is cancelled and cleared and the login page opens
        EventBus.getDefault().post(new AppEvent(258));
        AlertDialog kicked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the kick is shown", kicked != relogin);
        kicked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opened = openedPage();
        assertFalse(provider.isLogin());
        assertEquals("", provider.getToken().optString("access_token"));
        assertTrue("the login page opens: " + opened, opened.contains("Login"));

        // logout from the system settings, confirmed: signed out, so that the next start asks for a login
        signIn();
        EpointSystemSettingActivity settings = Robolectric.buildActivity(EpointSystemSettingActivity.class).setup().get();
        settings.binding.btnLogout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opened = openedPage();
        assertTrue("the login page opens: " + opened, opened.contains("Login"));
        assertFalse(provider.isLogin());

        // expired token: signed out at once, with the server's words
        signIn();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        Map<String, Object> extras = new HashMap<>();
        extras.put("msg", "令牌已过期，请重新登录");
        EventBus.getDefault().post(new AppEvent(8199, extras));
        assertFalse(provider.isLogin());
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("令牌已过期，请重新登录", ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
    }

    /** A call to the backend from another device. */
    private static void get(String path) throws Exception {
        try (InputStream in = new URL(StubServer.url(path)).openStream()) {
            in.readAllBytes();
        }
    }

    /** Waits for a login page to open; the class name of the page opened last. */
    private String openedPage() {
        String opened = "";
        for (int i = 0; i < start.ImSession.WAITS && !opened.contains("Login"); i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                opened = next.getComponent().getClassName();
            }
        }
        return opened;
    }

    private void signIn() throws Exception {
        assertNotNull(PlatformRoutes.signIn()[0]);
        final boolean[] done = new boolean[1];
        AuthManager2.INSTANCE.loginAndFetchInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                done[0] = true;
            }
        });
        for (int i = 0; i < start.ImSession.WAITS && !done[0]; i++) {
            idle();
        }
        assertTrue(provider.isLogin());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the sign-in opened
        }
    }

    private static void idle() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
