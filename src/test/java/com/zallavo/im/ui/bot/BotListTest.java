package com.zallavo.im.ui.bot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.zallavo.im.model.conversation.Conversation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.menu.MainMenuHelper;
import android.widget.EditText;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bot list: from the home menu's "Bot" entry the user opens the bot list, which shows one chat for
 * each bot that the IM backend lists; in a bot's chat a question typed is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BotListTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void menuEntryListsTheBackendsBots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainMenuHelper.createBotItem(home, Color.BLACK).invoke();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BotListActivity.class.getName(), next.getComponent().getClassName());
        BotListActivity page = Robolectric.buildActivity(BotListActivity.class, next).setup().get();

        Conversation shown = null;
        for (int i = 0; i < ImSession.WAITS && shown == null; i++) {
            ImSession.idle();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof BotConversationFragment) {
                    for (Conversation c : ((BotConversationFragment) f).conversations) {
                        if ("人事助手".equals(c.getName())) {
                            shown = c;
                        }
                    }
                }
            }
        }
        assertNotNull("the backend's bot is listed", shown);

        // its chat, as a tap on the row opens it: a question typed is sent and shown
        shown.onItemClick(page);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText("年假还剩几天？");
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message sent = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || !sent.getMessage().isSuccess()); i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                sent = m.getMessage().getMsg().getmMsg().contains("年假还剩几天？") ? m : sent;
            }
        }
        assertNotNull("the chat shows the question", sent);
        assertTrue("the backend took the question", sent.getMessage().getMsg().getmSrvMsgId() > 0);
    }
}
