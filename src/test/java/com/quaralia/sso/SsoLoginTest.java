package com.quaralia.sso;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Password login and logout through the component router's "sso" provider, as the login pages
 * and LogoutManager reach it, against the stub backend's OAuth token endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SsoLoginTest {

    private ICommonInfoProvider provider;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        provider = PlatformRoutes.start();
    }

    private static Map<String, String> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getToken");
        params.put("logintype", "password");
        params.put("loginid", "zhangwei");
        params.put("password", password);
        return params;
    }

    @Test
    public void passwordLoginSavesTheTokenAndLogoutDropsIt() throws Exception {
        assertTrue(provider.pluginEnable("sso"));

        Object[] refused = PlatformRoutes.route("sso.provider.serverOperation", login("wrong"));
        assertEquals("用户名或密码错误", refused[1]);
        assertEquals("", provider.getToken().optString("access_token"));

        Object[] ok = PlatformRoutes.route("sso.provider.serverOperation", login("Valvirio@123"));
        String token = ((JsonObject) ok[0]).get("access_token").getAsString();
        assertEquals(token, provider.getToken().optString("access_token"));
        assertTrue(provider.getToken().optLong("expires_since1970") > System.currentTimeMillis());

        Map<String, String> latest = new HashMap<>();
        latest.put("method", "getLatestToken");
        assertEquals(token, ((JsonObject) PlatformRoutes.route("sso.provider.localOperation", latest)[0]).get("access_token").getAsString());

        Map<String, String> destroy = new HashMap<>();
        destroy.put("method", "destroySsoModel");
        PlatformRoutes.route("sso.provider.localOperation", destroy);
        assertFalse(provider.getToken().has("access_token"));
    }
}
