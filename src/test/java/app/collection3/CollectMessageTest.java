package app.collection3;

import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.im.model.collection.CollectionItem;
import com.zallavo.im.ui.setting.collect.CollectActivity;
import com.zallavo.im.webSdk.DataInitManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.collection.CollectionDetailAdapter;
import app.collection2.CollectionManager;
import app.plugin.action.PluginEntry;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Collections (favourites): signed in to the IM core, the user collects a chat message from its message menu
 * ("collect", Message.addStorePlugin -> CollectionActions -> CollectionManager -> collection/add), then opens
 * the collections page (CollectActivity, from the settings tab), whose refresh lists the collected message.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectMessageTest {

    private static final long PEER = 10002L;
    private static final String TEXT = "接口文档已更新";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void collectedChatMessageIsListedOnTheCollectionsPage() throws Exception {
        ImSession.start();
        // the avatar rows' image pipeline: the app sets it up in app.manager.UIManager, still left out
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the IM web SDK's data hook (it opens the signed-in user's database on the SDK's load-data step): the
        // tree's start creates none of the web SDK managers yet, so it is created here as that start would
        DataInitManager.getInstance();
        ImSession.signIn("zhangwei", "Valvirio@123");

        // the chat's history with the peer, as the chat page loads it
        final List<IMMessage>[] history = new List[1];
        KKClient.getService(MsgService.class).getChatMessage(PEER, 20, EConvType.ECONV_TYPE_SINGLE)
                .subscribe(list -> history[0] = list, Throwable::printStackTrace);
        for (int i = 0; i < 400 && history[0] == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the chat history loaded", history[0]);
        IMMessage chosen = null;
        for (IMMessage m : history[0]) {
            if (text(m).contains(TEXT)) {
                chosen = m;
            }
        }
        assertNotNull("the peer's message is in the chat history", chosen);

        // the page that hosts the message menu's loading view
        CollectActivity page = Robolectric.buildActivity(CollectActivity.class).setup().get();
        Message message = MessageFactory.getMessage(chosen);
        List<PluginEntry> menu = new ArrayList<>();
        message.addStorePlugin(page, menu);
        assertTrue("the message menu offers collect", menu.size() == 1);
        menu.get(0).getAction().onAction(page, new HashMap<>());
        // the backend's answer is kept in the local collection tables
        for (int i = 0; i < 400 && !kept(CollectionManager.getInstance().loadGroupsLocal(0, 20)); i++) {
            ImSession.idle();
        }

        // the collections page's refresh lists it
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class).setup().get();
        CollectionDetailAdapter.CollectionEntry found = null;
        for (int i = 0; i < 400 && found == null; i++) {
            ImSession.idle();
            found = find(list.collections);
        }
        assertNotNull("the collected message is listed", found);
        assertTrue(found.getMessages().get(0).getFromUid() == PEER);
    }

    private static CollectionDetailAdapter.CollectionEntry find(List<CollectionDetailAdapter.CollectionEntry> entries) {
        for (CollectionDetailAdapter.CollectionEntry e : entries) {
            if (e.getMessages() != null && !e.getMessages().isEmpty() && text(e.getMessages().get(0)).contains(TEXT)) {
                return e;
            }
        }
        return null;
    }

    private static boolean kept(List<CollectionGroup> groups) {
        for (CollectionGroup g : groups) {
            for (CollectionItem item : g.getMsgs()) {
                if (item.getMsg_content() != null && item.getMsg_content().contains(TEXT)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(IMMessage m) {
        String plain = m.getMsg().getmPlainTxt();
        String raw = m.getMsg().getmMsg();
        return (plain == null ? "" : plain) + (raw == null ? "" : raw);
    }
}
