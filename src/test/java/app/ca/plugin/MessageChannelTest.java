package app.ca.plugin;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.bean.MessageBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.common.PreferenceStore;
import app.message2.MessageDao;
import app.net.api.ApiCallback;
import app.home2.RouteKeys;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message plugin as the message list, history pages and notices reach it
 * ("message.provider.serverOperation"): a type's history by status, marking one read, and the
 * channel's types with their unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageChannelTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void historyReadMarkAndChannelTypes() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        assertTrue(provider.pluginEnable("message"));
        // the launch keeps each start parameter under its key
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey, provider.getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        assertNotNull(PlatformRoutes.signIn()[0]);

        String path = "message.provider.serverOperation";
        JsonArray unread = ((JsonObject) PlatformRoutes.route(path, params("method", "getHistoryMsgByStatus",
                "typeid", "mailfb", "status", "0", "currentpageindex", "1", "pagesize", "20"))[0]).getAsJsonArray("infolist");
        assertEquals(1, unread.size());
        String guid = unread.get(0).getAsJsonObject().get("messageguid").getAsString();

        JsonObject types = (JsonObject) PlatformRoutes.route(path, params("method", "getLastMsg"))[0];
        assertEquals(2, types.getAsJsonArray("infolist").size());

        assertNotNull(PlatformRoutes.route(path, params("method", "setStatusByMessageguid", "messageguid", guid, "status", "1"))[0]);
        JsonArray after = ((JsonObject) PlatformRoutes.route(path, params("method", "getHistoryMsgByStatus",
                "typeid", "mailfb", "status", "0", "currentpageindex", "1", "pagesize", "20"))[0]).getAsJsonArray("infolist");
        assertEquals(0, after.size());

        assertEquals("参数错误", PlatformRoutes.route(path, params("method", "getHistoryMsgByStatus",
                "typeid", "mailfb", "currentpageindex", "0", "pagesize", "20"))[1]);
    }

    @Test
    public void channelTypesKeepLocalDoNotDisturb() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey, provider.getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        PlatformRoutes.signInWithUserInfo();
        MessageBean muted = new MessageBean();
        muted.typeid = "mailfb";
        muted.isenable = 0;
        MessageDao.replaceAll(Collections.singletonList(muted));

        JsonObject[] answer = new JsonObject[1];
        new MessagePlugin().fetchMessageList(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                throw new AssertionError(code + " " + msg);
            }
        });
        for (int i = 0; i < start.ImSession.WAITS && answer[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String enabled = null;
        for (JsonElement type : answer[0].getAsJsonArray("infolist")) {
            if ("mailfb".equals(type.getAsJsonObject().get("typeid").getAsString())) {
                enabled = type.getAsJsonObject().get("isenable").getAsString();
            }
        }
        assertEquals("0", enabled);
    }
}
