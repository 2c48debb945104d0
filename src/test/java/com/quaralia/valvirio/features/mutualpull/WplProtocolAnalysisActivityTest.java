package com.quaralia.valvirio.features.mutualpull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.auth.AuthManager;
import app.auth.LoginJumpManager;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;
import kotlin.Unit;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A deep link from another app that asks to sign in with this one ("valvirio:///action/authlogin"):
 * signed out, the login page opens, and the asking app and applet are kept for after the login.
 * The answer that comes back ("valvirio:///action/dealjumpresult?original=authlogin") reaches the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WplProtocolAnalysisActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
    }

    @Test
    public void authLoginLinkSignedOutOpensTheLoginAndKeepsTheRequest() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("valvirio:///action/authlogin?appkey=leave&packagename=com.partner.app"))
                .setClass(RuntimeEnvironment.getApplication(), WplProtocolAnalysisActivity.class);
        WplProtocolAnalysisActivity activity = Robolectric.buildActivity(WplProtocolAnalysisActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the login page opens", next);
        assertEquals(PageRouter.getsInstance().getDestination("/activity/loginpassword").getName(),
                next.getComponent().getClassName());
        assertEquals("leave", LoginJumpManager.pendingScheme);
        assertEquals("com.partner.app", LoginJumpManager.scheme);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authResultLinkAnswersTheAskingPage() {
        WplAuthResultBean[] answer = new WplAuthResultBean[1];
        AuthManager.INSTANCE.setAuthResultCallback(result -> {
            answer[0] = result;
            return Unit.INSTANCE;
        });
        Intent back = new Intent(Intent.ACTION_VIEW,
                Uri.parse("valvirio:///action/dealjumpresult?original=authlogin&code=1&authcode=k"))
                .setClass(RuntimeEnvironment.getApplication(), WplProtocolAnalysisActivity.class);
        Robolectric.buildActivity(WplProtocolAnalysisActivity.class, back).setup();

        assertNotNull("the asking page gets its answer", answer[0]);
        assertEquals(1, answer[0].getCode());
        assertEquals("k", answer[0].getAuthCode());
    }
}
