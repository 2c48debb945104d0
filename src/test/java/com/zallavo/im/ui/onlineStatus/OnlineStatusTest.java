package com.zallavo.im.ui.onlineStatus;

import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.action.BottomSheetDialog;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * One's own online status: on the online status page the user taps the phone's ring and chooses to change the
 * phone's notifications while signed in elsewhere; the page shows the new state, and keeps it when opened again.
 * The computer client signed in as well is shown, and the page's sign-out ends its session.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineStatusTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void phoneNotificationChoiceIsKept() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        String computer = ImSession.signInElsewhere("zhangwei", 1);

        OnlineStatusActivity page = Robolectric.buildActivity(OnlineStatusActivity.class).setup().visible().get();
        boolean before = page.ivMobileRingNotice.isSelected();
        CharSequence label = page.tvMuteStatus.getText();
        page.ivMobileRingNotice.performClick();
        BottomSheetDialog choice = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        choice.listView.performItemClick(null, 0, 0);
        ImSession.idle();
        assertEquals(!before, page.ivMobileRingNotice.isSelected());
        assertEquals(!before, page.ivClient.isSelected());
        assertNotEquals(label.toString(), page.tvMuteStatus.getText().toString());
        assertEquals(page.getString(before ? R.string.mute_mobile_notification : R.string.unmute_mobile_notification),
                page.tvMuteStatus.getText().toString());

        OnlineStatusActivity again = Robolectric.buildActivity(OnlineStatusActivity.class).setup().get();
        assertEquals("the choice is kept", !before, again.ivMobileRingNotice.isSelected());

        // the computer, signed in as well, is named, and signed out from the page: its session ends
        String exit = again.getString(R.string.exit_dev_pc);
        PlatformRoutes.waitFor(() -> exit.contentEquals(again.exitOtherClient.getText()));
        again.exitOtherClient.performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
        PlatformRoutes.waitFor(again::isFinishing);
        assertTrue("the page closes once the computer is signed out", again.isFinishing());
        assertEquals(401, ImSession.call("im/sync", null, computer).get("err_code").getAsInt());
    }
}
