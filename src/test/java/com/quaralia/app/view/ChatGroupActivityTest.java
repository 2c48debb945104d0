package com.quaralia.app.view;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.zallavo.im.ui.chat.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.texts;

/**
 * My group chats, as the contacts tab's "group chats" entry opens it ("/activity/chatgroup"): signed in as
 * zhangwei, the first tab lists the stub backend's group he owns, the second the group he joined, and a tap
 * on a group opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class ChatGroupActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void listsTheGroupsAndOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        PlatformRoutes.signInWithUserInfo();

        PageRouter.init(app, null, "valvirio");
        PageRouter.getsInstance().build("/activity/chatgroup").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatGroupActivity.class.getName(), intent.getComponent().getClassName());
        ChatGroupActivity page = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();

        ChatGroupListFragment mine = (ChatGroupListFragment) page.fragments.get(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !shown.contains("移动项目群"); i++) {
            ImSession.idle();
            shown.clear();
            texts(mine.binding.recyclerView, shown);
        }
        assertTrue(shown.toString(), shown.contains("移动项目群"));
        assertTrue(shown.toString(), !shown.contains("全员通知群"));
        page.binding.tabSegment.selectTab(1);
        ChatGroupListFragment joined = (ChatGroupListFragment) page.fragments.get(1);
        shown.clear();
        for (int i = 0; i < ImSession.WAITS && !shown.contains("全员通知群"); i++) {
            ImSession.idle();
            shown.clear();
            texts(joined.binding.recyclerView, shown);
        }
        assertTrue(shown.toString(), shown.contains("全员通知群"));

        joined.binding.recyclerView.getChildAt(0).findViewById(com.quaralia.app.R.id.lay_root).performClick();
        Intent chat = null;
        for (int i = 0; i < ImSession.WAITS && chat == null; i++) {
            ImSession.idle();
            chat = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20002L, chat.getLongExtra("chatId", 0));
    }
}
