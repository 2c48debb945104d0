package com.quaralia.app.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import org.robolectric.android.controller.ActivityController;

import app.auth.StartParamsCache;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signed in, with a tab list whose message tab names "/fragment/mainmessage", the main screen's message tab
 * (MainMessageFragment) lists the user's chats from the IM core, and a tap on one opens the chat. (The notice
 * types, from the message plugin's local flags in WCDB, are not checked here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MainMessageTabTest {

    @Test
    public void messageTabListsTheServerMessagesAndOpensOne() throws Exception {
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        KKClient.getService(MsgService.class).sendMessage(
                KKIMMessageFactory.createSendingTextMsg(EConvType.ECONV_TYPE_SINGLE, "Report is ready", 10002L));
        Intent main = PlatformRoutes.signedInStart();
        StartParamsCache.INSTANCE.saveTabList(StartParamsCache.INSTANCE.getTabList()
                .replace("/fragment/separateMessage", "/fragment/mainmessage"));
        @SuppressWarnings("unchecked")
        Class<? extends MainActivity> page = (Class<? extends MainActivity>) Class.forName(main.getComponent().getClassName());
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(page, main).setup();
        MainActivity activity = controller.get();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        Fragment tab = activity.pagerAdapter.getItem(titles.indexOf("消息"));
        assertTrue(tab.getClass().getName(), tab instanceof MainMessageFragment);
        MainMessageFragment messages = (MainMessageFragment) tab;
        activity.tabAdapter.holders.get(titles.indexOf("消息")).root.performClick();

        View row = null;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && row == null; i++) {
            idle();
            if (i == 200) {
                // the user leaves the app and comes back: the tab reloads its chats
                controller.pause().resume();
            }
            shown.clear();
            if (messages.binding != null) {
                row = find(messages.binding.listArea.messageList, "Report is ready", shown);
            }
        }
        assertNotNull(shown.toString(), row);

        row.performClick();
        Intent opened = null;
        for (int i = 0; i < ImSession.WAITS && opened == null; i++) {
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the tapped chat opens", opened);
        assertTrue(String.valueOf(opened), String.valueOf(opened).contains("Chat"));
    }

    /** The row (a direct child of the list) that shows the text; every text goes to shown. */
    private static View find(ViewGroup list, String text, List<String> shown) {
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            PlatformRoutes.texts(list.getChildAt(i), texts);
            shown.addAll(texts);
            if (found == null && texts.contains(text)) {
                found = list.getChildAt(i);
            }
        }
        return found;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
