package com.zallavo.im.ui.chat;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group vote: in a group chat the plus panel's vote action opens the signed-in server's vote page for that
 * group in the IM web page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupVoteTest {

    private static final long GROUP = 20001L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void voteActionOpensTheGroupsVotePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);

        chat.inputPanel.findViewById(R.id.btn_add).performClick();
        MessageLockTest.tapAction(chat, "group_vote");
        Intent started = null;
        for (int i = 0; i < ImSession.WAITS && started == null; i++) {
            ImSession.idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the vote page opens", started);
        assertEquals(JsWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StubServer.url("fed/zy-vote?group_id=" + GROUP + "&navShareHide=true"),
                started.getStringExtra(JsWebActivity.URL));
    }
}
