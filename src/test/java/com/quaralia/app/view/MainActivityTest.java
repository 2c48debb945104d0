package com.quaralia.app.view;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.dzt.view.EpointRefactorMessageCenterFragment;
import com.quaralia.dzt.view.EpointRefactorMessageImFragment;
import com.quaralia.dzt.view.EpointRefactorMessageNoticeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in start: after a password sign-in on the stub backend (token, then the user info and
 * tab list, as the login page does it), the launcher goes on to the main screen, which shows the
 * backend's tabs (each page with its own bar, none over them), the message tab with its message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void signedInStartOpensTheMainScreenWithTheBackendTabs() throws Exception {
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        assertTrue(titles.toString(), titles.contains("消息"));
        assertTrue(titles.toString(), titles.contains("通讯录"));
        assertEquals(titles.size(), activity.pagerAdapter.getCount());
        assertFalse("the tabs bring their own bars: the main screen shows none", activity.pageControl.getNavBar().isShowing());

        // The customised main screen ("/activity/mainActivity/new") opens, with the message centre
        // ("/fragment/separateMessage/new") on the message tab: its chats and notices pages.
        assertTrue(activity instanceof EpointMainActivity);
        Fragment messageTab = activity.pagerAdapter.getItem(titles.indexOf("消息"));
        assertTrue(messageTab.getClass().getName(), messageTab instanceof EpointRefactorMessageCenterFragment);
        EpointRefactorMessageCenterFragment centre = (EpointRefactorMessageCenterFragment) messageTab;
        for (int i = 0; i < start.ImSession.WAITS && (centre.binding == null || centre.binding.tabLayout.getChildCount() < 2); i++) {
            idle();
        }
        assertEquals(2, centre.binding.tabLayout.getChildCount());
        assertTrue(centre.pagerAdapter.getItem(0) instanceof EpointRefactorMessageImFragment);
        assertTrue(centre.pagerAdapter.getItem(1) instanceof EpointRefactorMessageNoticeFragment);

        // A password prompt that the user closes with back leaves the next prompt free to show.
        activity.setTabTitle("修改初始密码", false);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.onBackPressed();
        idle();
        activity.setTabTitle("修改初始密码", false);
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
