package com.quaralia.valvirio.features.init;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.dzt.view.EpointGuideActivity;
import com.quaralia.valvirio.AppApplication;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a new user sees it: the manifest's Application, then the launcher screen, its
 * privacy agreement, the start params from the backend, and the page the launch goes on to: on a first
 * start the customisation's init service (InitActivityServiceImpl) shows the guide, whose skip opens the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitActivityTest {

    /** Before Robolectric creates the Application, whose start already calls the backend. */
    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void newUserAgreesToThePrivacyTermsAndIsSentToTheAccountLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start.PlatformRoutes.withoutImCore();
        assertTrue(app instanceof AppApplication);
        WplPrivacyAgreementDialog dialog = PlatformRoutes.launchToAgreement();
        // the agreement's buttons show their words, not their view ids
        assertEquals("Agree", dialog.binding.agreeButton.getText().toString());
        WplInitActivity activity = (WplInitActivity) dialog.requireActivity();
        dialog.binding.agreeButton.performClick();

        // The start params and the countdown run off the main thread; the launch then dispatches.
        List<String> started = new ArrayList<>();
        Intent guide = next(app, started, "EpointGuideActivity");
        assertNotNull("a first start opens the guide: " + started, guide);
        assertTrue(activity.isFinishing());

        EpointGuideActivity intro = Robolectric.buildActivity(EpointGuideActivity.class, guide).setup().get();
        assertTrue(intro.viewPager.getAdapter().getCount() > 0);
        intro.skipButton.performClick();
        assertNotNull("the guide's skip opens the account login: " + started, next(app, started, "LoginAccountActivity"));
        assertTrue(intro.isFinishing());
    }

    private static Intent next(Application app, List<String> started, String page) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    started.add(next.getComponent().getClassName());
                    if (next.getComponent().getClassName().endsWith(page)) {
                        return next;
                    }
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
