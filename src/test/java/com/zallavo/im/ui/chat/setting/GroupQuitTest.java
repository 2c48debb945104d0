package com.zallavo.im.ui.chat.setting;

import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.CommonDialog;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving a group: a member (not its owner) opens the group's settings, where the history row shows its arrow,
 * taps "leave" and confirms; the group lets them go and the settings page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQuitTest {

    private static final long GROUP = 20002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);
        GroupSettingActivity.start(chat, GROUP);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, started).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.presenter.getGroupInfo() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the group is shown", settings.presenter.getGroupInfo());
        assertEquals("clearing the history shows its arrow", View.VISIBLE, settings.pivHistoryClear.rightArrow.getVisibility());

        settings.findViewById(R.id.piv_delete_leave).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        for (int i = 0; i < ImSession.WAITS && !settings.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the page closes once the group let the member go", settings.isFinishing());
    }
}
