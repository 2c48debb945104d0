package com.zallavo.im.ui.contact;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.search.model.SearchApplyGroupInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group join application (the group search's result page): the user asks to join an open group, sends the
 * application with its reason, and the group's chat opens; the group's page then says the user is in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ApplyGroupInfoActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void anApplicationToAnOpenGroupJoinsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("wangfang", "Valvirio@123");

        Intent open = new Intent(app, ApplyGroupInfoActivity.class).putExtra(ApplyGroupInfoActivity.GROUP_INFO,
                new SearchApplyGroupInfo(20001L, "移动项目群", "", 3, "张伟"));
        ApplyGroupInfoActivity info = Robolectric.buildActivity(ApplyGroupInfoActivity.class, open).setup().get();
        info.findViewById(R.id.btnApplyJoin).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        ApplyGroupEditActivity editor = Robolectric.buildActivity(ApplyGroupEditActivity.class, edit).setup().get();
        editor.findViewById(R.id.txtSend).performClick();
        for (int i = 0; i < ImSession.WAITS && !editor.isFinishing(); i++) {
            ImSession.idle();
        }
        Intent chat = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20001L, chat.getLongExtra("chatId", 0));

        ApplyGroupInfoActivity again = Robolectric.buildActivity(ApplyGroupInfoActivity.class, open).setup().get();
        View joined = again.findViewById(R.id.txtAlreadyJoined);
        for (int i = 0; i < ImSession.WAITS && joined.getVisibility() != View.VISIBLE; i++) {
            ImSession.idle();
        }
        assertTrue("the group's page says the user is in it", joined.getVisibility() == View.VISIBLE);
    }
}
