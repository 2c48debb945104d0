package app.chat.message;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.ui.chat.ChatMsgReadUserListActivity;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zallavo.im.model.chatmessage.StatusUser;
import start.ImSession;
import stubs.server.StubServer;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Read receipts: the read list of the user's message to a colleague shows that the colleague read it, and so
 * does the message in the chat;
 * that of a group notice not yet read shows the group's other members as unread. Each tab's rows stretch across the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ReadReceiptTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void readListShowsWhoReadAndWhoDidNot() throws Exception {
        // The app initialises Fresco in UIManager (not yet in the build); the read list shows avatars.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        ChatMsgReadUserListActivity single = open(10002L, EConvType.ECONV_TYPE_SINGLE, 900002L);
        assertEquals(Arrays.asList(10002L), uids(single.readUsers));
        assertEquals(0, single.unreadUsers.size());
        assertRowSpansTheList(single, 1);
        ChatActivity chat = ImSession.openChat(10002L, EConvType.ECONV_TYPE_SINGLE);
        Message seeded = null;
        for (int i = 0; i < ImSession.WAITS && seeded == null; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                seeded = m.getMessage().getMsg().getmSrvMsgId() == 900002L ? m : seeded;
            }
        }
        assertTrue("the chat shows the message as read", seeded.isAllRead());

        ChatMsgReadUserListActivity group = open(20002L, EConvType.ECONV_TYPE_GROUP, 900004L);
        assertEquals(0, group.readUsers.size());
        assertEquals(Arrays.asList(10002L, 10003L, 10004L, 10005L, 10009L), uids(group.unreadUsers));
        assertRowSpansTheList(group, 0);
    }

    private static void assertRowSpansTheList(ChatMsgReadUserListActivity page, int tab) throws InterruptedException {
        RecyclerView list = (RecyclerView) page.pagerAdapter.views.get(tab);
        for (int i = 0; i < ImSession.WAITS && list.getChildCount() == 0; i++) {
            ImSession.idle();
        }
        assertTrue("the list has a width", list.getWidth() > 1);
        assertEquals("a row is as wide as its list", list.getWidth(), list.getChildAt(0).getWidth());
    }

    private static ChatMsgReadUserListActivity open(long chatId, EConvType type, long srvMsgId) throws InterruptedException {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMsgReadUserListActivity.start(chat, chatId, type, srvMsgId, "", false);
        ChatMsgReadUserListActivity page = Robolectric.buildActivity(ChatMsgReadUserListActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        for (int i = 0; i < ImSession.WAITS && page.readUsers.isEmpty() && page.unreadUsers.isEmpty(); i++) {
            ImSession.idle();
        }
        return page;
    }

    private static List<Long> uids(List<StatusUser> users) {
        List<Long> out = new ArrayList<>();
        for (StatusUser u : users) {
            out.add(u.getUid());
        }
        return out;
    }
}
