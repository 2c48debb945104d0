package app.chat.cache;

import com.quaralia.core.application.FrmApplication;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.webSdk.group.GroupService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.net.api.ApiCallback;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The conversation list's data (the IM plugin's "getLastMsg", which the message centre shows): signed in,
 * a chat with a colleague is listed with its last (seeded) message; a new message in that chat updates the entry.
 * A group's chat leaves the list once its owner dismisses the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ConversationListTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void chatIsListedWithItsLastMessageAndUpdates() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        MsgService msgs = KKClient.getService(MsgService.class);
        JsonObject seeded = entryOf(load(), PEER);
        assertNotNull("the seeded chat is listed", seeded);
        assertTrue(seeded.get("content").getAsString(), seeded.get("content").getAsString().contains("收到，我下午看一下"));

        msgs.sendMessage(KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, "Report is ready", PEER));
        JsonObject entry = entryOf(load(), PEER);
        assertNotNull("the chat is listed", entry);
        assertEquals("1", entry.get("chattype").getAsString());
        assertTrue(entry.get("content").getAsString(), entry.get("content").getAsString().contains("Report is ready"));

        msgs.sendMessage(KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, "Meeting moved to 3pm", PEER));
        entry = entryOf(load(), PEER);
        assertNotNull(entry);
        assertTrue(entry.get("content").getAsString(), entry.get("content").getAsString().contains("Meeting moved to 3pm"));

        // the owner of a group the user is in dismisses it on his phone: its chat leaves the list
        assertNotNull(entryOf(load(), 20002L));
        String owner = ImSession.call("im/user/login", JsonParser.parseString("{\"account\":\"admin\",\"password\":\"Admin@123\"}").getAsJsonObject(), "")
                .getAsJsonObject("datas").get("access_token").getAsString();
        ImSession.call("im/group/dismiss", JsonParser.parseString("{\"groupId\":20002}").getAsJsonObject(), owner);
        PlatformRoutes.waitFor(() -> KKClient.getService(GroupService.class).getMemoryCacheGroupInfo(20002L).isNull());
        assertNull(entryOf(load(), 20002L));
    }

    /** The list as the plugin hands it on: the last answer of one request. */
    static JsonObject load() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }
        final JsonObject[] answer = new JsonObject[1];
        ConversationManager.getInstance().requestConversations(context, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                throw new AssertionError("the list failed: " + msg);
            }
        });
        for (int i = 0; i < ImSession.WAITS && (answer[0] == null || ConversationManager.getInstance().pendingCallback != null); i++) {
            ImSession.idle();
        }
        assertNotNull("the list answers", answer[0]);
        return answer[0];
    }

    static JsonObject entryOf(JsonObject list, long chatId) {
        for (JsonElement e : list.getAsJsonArray("infolist")) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(chatId).equals(o.get("chatid").getAsString())) {
                return o;
            }
        }
        return null;
    }
}
