package app.contact.provider;

import android.os.Looper;

import com.google.gson.JsonArray;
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A person's details as the contact screens look them up: through the component router's
 * "contact.provider.serverOperation", after signing in, against the stub backend's address book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactProviderTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        AppRemoteService service = new Retrofit.Builder().baseUrl(ServerConfig.INSTANCE.getBaseUrl())
                .client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(AppRemoteService.class);
        BaseData<JsonObject> params = service.getAppStartParams("{\"appguid\":\"" + provider.getAppKey() + "\"}").blockingFirst();
        PreferenceStore.INSTANCE.putString(provider.getAppKey() + "_params_startappparams",
                params.getCustom().getAsJsonObject("params").toString());
        provider.initEMPParams();
        // The session start keeps the business REST address (from the start parameters) where the
        // address-book requests read it.
        provider.setBusinessRestUrl(provider.getBusinessRestUrl());
        PluginInitializer.initialize(RuntimeEnvironment.getApplication());
        Map<String, String> login = new HashMap<>();
        login.put("method", "getToken");
        login.put("logintype", "password");
        login.put("loginid", "zhangwei");
        login.put("password", "Valvirio@123");
        route("sso.provider.serverOperation", login);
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

    @Test
    public void looksUpPeopleByGuidOrSequenceAndRefusesAnUnknownMethod() throws Exception {
        Map<String, String> byGuid = new HashMap<>();
        byGuid.put("method", "getUserInfoList");
        byGuid.put("userguid", "u-lina");
        Object[] found = route("contact.provider.serverOperation", byGuid);
        assertNull(found[1]);
        JsonArray list = ((JsonObject) found[0]).getAsJsonArray("infolist");
        assertEquals(1, list.size());
        assertEquals("李娜", list.get(0).getAsJsonObject().get("displayname").getAsString());

        Map<String, String> bySequence = new HashMap<>();
        bySequence.put("method", "getUserInfoList");
        bySequence.put("sequenceid", "10001");
        JsonObject self = ((JsonObject) route("contact.provider.serverOperation", bySequence)[0])
                .getAsJsonArray("infolist").get(0).getAsJsonObject();
        assertEquals("u-zhangwei", self.get("userguid").getAsString());
        assertEquals("研发经理", self.get("title").getAsString());

        Map<String, String> unknown = new HashMap<>();
        unknown.put("method", "noSuchMethod");
        Object[] refused = route("contact.provider.serverOperation", unknown);
        assertNull(refused[0]);
        assertEquals("参数错误", refused[1]);
    }
}
