package app.auth;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.lib.home.model.PasswordLoginModel;
import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and password sign-in as the password login page runs it: the token through the page's
 * model (the sso provider), then AuthManager2.loginAndFetchInfo, which fetches the user's info
 * and marks the session signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PasswordLoginTest {

    private ICommonInfoProvider provider;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        provider = PlatformRoutes.start();
    }

    @Test
    public void passwordSignInFetchesTheUserAndSignsIn() throws Exception {
        PasswordLoginModel model = new PasswordLoginModel("zhangwei");
        Map<String, String> params = new HashMap<>();

        params.put("password", "wrong");
        Object[] refused = call(cb -> model.loginWithPassword(RuntimeEnvironment.getApplication(), "password", params, cb));
        assertEquals("用户名或密码错误", refused[1]);
        assertFalse(provider.isLogin());

        params.put("password", "Valvirio@123");
        Object[] token = call(cb -> model.loginWithPassword(RuntimeEnvironment.getApplication(), "password", params, cb));
        assertNull(token[1]);

        Object[] login = call(AuthManager2.INSTANCE::loginAndFetchInfo);
        assertNull(login[1]);
        assertTrue(provider.isLogin());
        assertEquals("zhangwei", provider.getUserInfo().optString("loginid"));
        assertEquals("张伟", provider.getUserInfo().optString("displayname"));
    }

    interface Call {
        void run(ApiCallback<JsonObject> callback);
    }

    /** Runs a call and waits for its answer: {data or "", null} or {null, error message}. */
    private static Object[] call(Call call) throws InterruptedException {
        final Object[] result = new Object[2];
        final boolean[] done = new boolean[1];
        call.run(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                result[0] = data == null ? "" : data;
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                result[1] = msg == null ? "" : msg;
                done[0] = true;
            }
        });
        for (int i = 0; i < start.ImSession.WAITS && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("answered", done[0]);
        return result;
    }
}
