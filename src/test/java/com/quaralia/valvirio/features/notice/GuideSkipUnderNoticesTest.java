package com.quaralia.valvirio.features.notice;

import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.core.GuideLayout;
import com.quaralia.app.view.MainActivity;
import com.quaralia.valvirio.features.notice.view.WplNoticeMultipleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Right after the first sign-in the forced-notice cards float at the top while the beginner guide shows:
 * the guide's Skip closes the guide and leaves the cards, and a card then opens the notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuideSkipUnderNoticesTest {

    @Test
    public void skipClosesTheGuideAndACardOpensTheNotices() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity main = PlatformRoutes.signedInMainScreen();
        View decor = main.getWindow().getDecorView();
        PlatformRoutes.waitFor(() -> PlatformRoutes.find(decor, GuideLayout.class) != null
                && PlatformRoutes.find(decor, WplNoticeFloatingPanel.class) != null
                && PlatformRoutes.find(decor, WplNoticeFloatingPanel.class).getVisibility() == View.VISIBLE);
        WplNoticeFloatingPanel cards = PlatformRoutes.find(decor, WplNoticeFloatingPanel.class);
        assertEquals(View.VISIBLE, cards.getVisibility());

        PlatformRoutes.tap(PlatformRoutes.find(decor, "Skip"));
        assertNull("Skip closes the guide", PlatformRoutes.find(decor, GuideLayout.class));
        assertEquals("the cards stay", View.VISIBLE, cards.getVisibility());

        PlatformRoutes.tap(((ViewGroup) cards.getChildAt(0)).getChildAt(0));
        PlatformRoutes.started(WplNoticeMultipleActivity.class);
    }
}
