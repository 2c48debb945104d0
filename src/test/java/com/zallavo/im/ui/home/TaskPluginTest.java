package com.zallavo.im.ui.home;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task app that the sign-in's configuration names: the IM me page's Tasks row opens its create page, and the
 * Task of a sent text's message menu, tapped where it stands, opens it with the text as the task's title and the
 * chat's peer as its leader.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPluginTest {

    private static final String TEXT = "Draft the release notes";
    private static final String CREATE = StubServer.url("task/?uid=10001") + "#/create/true/";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void tasksRowAndMessageEntryOpenTheTaskPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(10002L, EConvType.ECONV_TYPE_SINGLE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment me = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.sivTask.performClick();
        assertEquals(CREATE, ImSession.nextPage(app).getStringExtra(JsWebActivity.URL));

        Message sent = ImSession.sendText(chat, TEXT);
        assertNotNull("the text was sent", sent);
        // the message menu's Task, in its second row, tapped where it stands (the text's row scrolled into view)
        chat.listView.setSelection(chat.listView.getHeaderViewsCount() + chat.messages.indexOf(sent));
        PlatformRoutes.press(PlatformRoutes.find(chat.listView, TEXT));
        PlatformRoutes.tap(PlatformRoutes.find(shadowOf(app).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.chat_msg_task)));
        Intent page = ImSession.nextPage(app);
        assertNotNull("the message menu's task entry opens a page", page);
        String url = page.getStringExtra(JsWebActivity.URL);
        assertEquals(CREATE, url.substring(0, CREATE.length()));
        JSONObject task = new JSONObject(url.substring(CREATE.length()));
        assertEquals(TEXT, task.getString("title"));
        assertEquals("李娜", task.getJSONObject("leader_info").getString("name"));
    }
}
