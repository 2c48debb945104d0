package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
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

import java.util.List;

import app.address.org.OuService;
import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.common.PreferenceStore;
import app.provider.ServiceLocator;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stub backend through the app's own client code: its settings (strings.xml, the common info
 * provider, ServerConfig) and its Retrofit interfaces (AppRemoteService, OuService) and beans.
 */
@RunWith(RobolectricTestRunner.class)
// The manifest's Application does not compile yet: the framework one stands in until it does.
@Config(application = FrmApplication.class)
public class StubBackendTest {

    private final Gson gson = new Gson();
    private ICommonInfoProvider provider;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        provider = ServiceLocator.getService(ICommonInfoProvider.class);
    }

    private Retrofit retrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Test
    public void startParametersAndTabsReachTheApp() {
        assertEquals(StubServer.url("rest/mobile"), provider.getPlatformRestUrl());
        AppRemoteService service = retrofit(ServerConfig.INSTANCE.getBaseUrl(), new OkHttpClient())
                .create(AppRemoteService.class);

        BaseData<JsonObject> params = service.getAppStartParams("{\"appguid\":\"" + provider.getAppKey() + "\"}").blockingFirst();
        assertEquals(1, params.getStatus().getCode());
        // the start parameters are kept where the provider reads them (AppStartManager.cacheStartParams)
        PreferenceStore.INSTANCE.putString(provider.getAppKey() + "_params_startappparams",
                params.getCustom().getAsJsonObject("params").toString());
        provider.initEMPParams();
        assertEquals(StubServer.url("rest/business/"), provider.getBusinessRestUrl());

        BaseData<JsonObject> unknownApp = service.getAppStartParams("{\"appguid\":\"other\"}").blockingFirst();
        assertEquals(0, unknownApp.getStatus().getCode());

        JsonObject tabs = service.getTabList("{}").blockingFirst().getCustom();
        List<TabsBean> beans = gson.fromJson(tabs.get("tablist"), new TypeToken<List<TabsBean>>() {
        }.getType());
        assertEquals(4, beans.size());
        assertEquals(1, beans.get(0).ismaindefault);
        assertEquals("/fragment/separateMessage", beans.get(0).android);
    }

    @Test
    public void loginOpensTheOrgAndItsSync() throws Exception {
        OkHttpClient plain = new OkHttpClient();
        String business = StubServer.url("rest/business/");
        OuService anonymous = retrofit(business, plain).create(OuService.class);
        assertEquals(401, anonymous.getAllOuList("{}").execute().code());

        assertEquals(0, login(plain, "zhangwei", "wrong").getAsJsonObject("status").get("code").getAsInt());
        String token = login(plain, "zhangwei", "Valvirio@123").getAsJsonObject("custom").get("access_token").getAsString();
        OkHttpClient client = plain.newBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
        OuService ou = retrofit(business, client).create(OuService.class);

        JsonObject ous = custom(ou.getAllOuList("{}").execute().body().string());
        List<OUBean> ouBeans = gson.fromJson(ous.get("oulist"), new TypeToken<List<OUBean>>() {
        }.getType());
        assertEquals(5, ouBeans.size());
        assertEquals("6", ouBeans.get(0).usercount);

        JsonObject page = custom(ou.getAllUserList(
                "{\"parentouguid\":\"ou-dev\",\"keyword\":\"\",\"currentpageindex\":1,\"pagesize\":2}").execute().body().string());
        List<UserBean> users = gson.fromJson(page.get("userlist"), new TypeToken<List<UserBean>>() {
        }.getType());
        assertEquals("3", page.get("usercount").getAsString());
        assertEquals(2, users.size());
        assertEquals("张伟", users.get(0).displayname);

        JsonObject first = custom(ou.getSameUserList("{\"lasttime\":\"\"}").execute().body().string());
        assertEquals(6, first.getAsJsonArray("userlist").size());
        JsonObject again = custom(ou.getSameUserList("{\"lasttime\":\"" + first.get("lasttime").getAsString() + "\"}")
                .execute().body().string());
        assertTrue(again.getAsJsonArray("userlist").size() == 0);
    }

    private static JsonObject custom(String body) {
        JsonObject o = JsonParser.parseString(body).getAsJsonObject();
        assertEquals(1, o.getAsJsonObject("status").get("code").getAsInt());
        return o.getAsJsonObject("custom");
    }

    private static JsonObject login(OkHttpClient client, String user, String password) throws Exception {
        FormBody form = new FormBody.Builder().add("grant_type", "password").add("username", user)
                .add("password", password).build();
        try (Response r = client.newCall(new Request.Builder().url(StubServer.url("rest/oauth2/token")).post(form).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
