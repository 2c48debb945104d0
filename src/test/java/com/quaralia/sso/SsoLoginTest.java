package com.quaralia.sso;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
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

import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.net.api.ApiCallback;
import app.plugin.PluginInitializer;
import app.provider.ServiceLocator;
import app.router2.Router;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        StubServer.reset();
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        provider = ServiceLocator.getService(ICommonInfoProvider.class);
        provider.clearToken();
        AppRemoteService service = new Retrofit.Builder().baseUrl(ServerConfig.INSTANCE.getBaseUrl())
                .client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(AppRemoteService.class);
        BaseData<JsonObject> params = service.getAppStartParams("{\"appguid\":\"" + provider.getAppKey() + "\"}").blockingFirst();
        PreferenceStore.INSTANCE.putString(provider.getAppKey() + "_params_startappparams",
                params.getCustom().getAsJsonObject("params").toString());
        provider.initEMPParams();
        PluginInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    private Object[] route(String path, Map<String, String> params) throws InterruptedException {
        final Object[] result = new Object[2];
        Router.getInstance().routeByPath(RuntimeEnvironment.getApplication(), path, params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                result[1] = msg;
            }
        });
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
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

        Object[] refused = route("sso.provider.serverOperation", login("wrong"));
        assertEquals("用户名或密码错误", refused[1]);
        assertEquals("", provider.getToken().optString("access_token"));

        Object[] ok = route("sso.provider.serverOperation", login("Valvirio@123"));
        String token = ((JsonObject) ok[0]).get("access_token").getAsString();
        assertEquals(token, provider.getToken().optString("access_token"));
        assertTrue(provider.getToken().optLong("expires_since1970") > System.currentTimeMillis());

        Map<String, String> latest = new HashMap<>();
        latest.put("method", "getLatestToken");
        assertEquals(token, ((JsonObject) route("sso.provider.localOperation", latest)[0]).get("access_token").getAsString());

        Map<String, String> destroy = new HashMap<>();
        destroy.put("method", "destroySsoModel");
        route("sso.provider.localOperation", destroy);
        assertFalse(provider.getToken().has("access_token"));
    }
}
