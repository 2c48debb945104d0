package app.jsbridge;

import android.app.Application;
import android.content.Intent;

import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.router2.Router;
import app.ui.style.ImManager;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM plugin's bridge actions (JsBridgeActions, registered by the plugin's start): "openNewPage" with
 * "goChatting", as a chat row of the message centre calls it, opens that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenChatActionTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void goChattingOpensTheChat() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("method", "goChatting");
        params.put("sequenceid", "10002");
        params.put("name", "李娜");
        params.put("usertype", "1");
        Router.getInstance().navigateWithData(app, ImManager.getInstance().getImPlugin(), "provider", "openNewPage", params, null);
        ImSession.idle();

        Intent chat = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                chat = next;
            }
        }
        assertNotNull("the chat page was opened", chat);
        assertEquals(10002L, chat.getLongExtra("chatId", 0));
        assertEquals(EConvType.ECONV_TYPE_SINGLE, chat.getSerializableExtra("chatType"));
    }
}
