package com.zallavo.im.ui.ztc.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quaralia.app.view.MainActivity;
import com.quaralia.dzt.view.EpointRefactorMessageCenterFragment;
import com.zallavo.im.ui.onlineStatus.OnlineStatusActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.find;

/**
 * The conversation list's tips bar: signed in, the app's start opens the main screen, whose message tab shows
 * the chats page with the tips bar above the chats; its online-status icon opens the online status page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZtcTipsOnlineStatusTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void onlineIconOpensTheOnlineStatusPage() throws Exception {
        PlatformRoutes.start();
        Intent main = PlatformRoutes.signedInStart();

        @SuppressWarnings("unchecked")
        MainActivity activity = Robolectric.buildActivity((Class<? extends MainActivity>)
                Class.forName(main.getComponent().getClassName()), main).setup().visible().get();
        MessageZTCTipsView tips = null;
        for (int i = 0; i < start.ImSession.WAITS && tips == null; i++) {
            idle();
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (tab instanceof EpointRefactorMessageCenterFragment && tab.getView() != null) {
                    tips = find(tab.getView(), MessageZTCTipsView.class);
                }
            }
        }
        assertNotNull("the chats page shows the tips bar", tips);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        tips.onlineTypeView.performClick();
        Intent online = shadowOf(app).getNextStartedActivity();
        assertEquals(OnlineStatusActivity.class.getName(), online.getComponent().getClassName());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
