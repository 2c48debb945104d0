package app.net.api;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.address.org.OuService;
import app.provider.ServiceLocator;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A platform REST call as the app makes it: ApiRequests' cached Retrofit client, the registered
 * network service's interceptors (the signed-in user's bearer token) and SimpleRequest's reading
 * of the platform envelope, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
// The framework's Application stands in for the manifest's: this test needs none of the app's start.
@Config(application = FrmApplication.class)
public class ApiRequestsTest {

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

    @Test
    public void requestCarriesTheSignedInTokenAndFailsWithTheServersTextWithout() throws Exception {
        String business = StubServer.url("rest/business/");

        provider.setToken(new JSONObject().put("access_token", signIn("zhangwei", "Valvirio@123")));
        provider.setLogin(true);
        Object[] signedIn = call(ApiRequests.<OuService>getLocal(business, OuService.class));
        assertEquals(5, ((JsonObject) signedIn[0]).getAsJsonArray("oulist").size());

        // signed out: the same cached client sends no valid token, and the platform's 401 text
        // reaches the callback
        provider.clearToken();
        provider.setLogin(false);
        Object[] signedOut = call(ApiRequests.<OuService>getLocal(business, OuService.class));
        assertEquals(401, signedOut[1]);
        assertEquals("未登录或登录已过期", signedOut[2]);
    }

    /** {answer, failure code, failure message} of one SimpleRequest call. */
    private static Object[] call(OuService service) throws InterruptedException {
        assertNotNull(service);
        Object[] result = new Object[3];
        boolean[] done = {false};
        new SimpleRequest(service.getAllOuList("{}"), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                result[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String message, JsonObject fullContent) {
                result[1] = code;
                result[2] = message;
                done[0] = true;
            }
        }).call();
        // Retrofit hands the answer to the main thread
        for (int i = 0; i < start.ImSession.WAITS && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
        return result;
    }

    private static String signIn(String user, String password) throws Exception {
        FormBody form = new FormBody.Builder().add("grant_type", "password").add("username", user)
                .add("password", password).build();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(StubServer.url("rest/oauth2/token")).post(form).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject()
                    .getAsJsonObject("custom").get("access_token").getAsString();
        }
    }
}
