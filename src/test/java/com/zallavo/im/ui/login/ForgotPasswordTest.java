package com.zallavo.im.ui.login;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;

import com.zallavo.im.ui.verify.RegisterVerifyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ImSession.nextPage;

/**
 * Forgot password: on the IM login page the user types the server and account and taps "forgot password";
 * on the account page types the picture code and taps next (a wrong code is refused, and a new picture comes);
 * the e-mail page shows the account's masked address and has the backend mail a reset code, counting down
 * before a resend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgotPasswordTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void accountLookupLeadsToTheMailedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("a first login opens the device's registration check", RegisterVerifyActivity.class.getName(),
                nextPage(app).getComponent().getClassName());
        login.etAccout.setText("lina");
        login.etIp.setText(StubServer.url(""));
        login.findViewById(R.id.tv_forgot_pwd).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        ForgetPwdActivity lookup = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
        assertEquals("lina", lookup.etAccout.getText().toString());
        lookup.etCode.setText("4k7p");
        assertTrue(lookup.btnNext.isEnabled());
        lookup.btnNext.performClick();
        PlatformRoutes.waitFor(() -> refused(lookup));
        assertTrue("a wrong code is refused with the backend's message, and a new picture comes", refused(lookup));
        lookup.etCode.setText(StubServer.smsCode(lookup.clientId));
        lookup.btnNext.performClick();

        Intent mail = null;
        for (int i = 0; i < ImSession.WAITS && mail == null; i++) {
            ImSession.idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                mail = started;
            }
        }
        assertNotNull("the e-mail page opens", mail);
        assertEquals(EmailVerifyActivity.class.getName(), mail.getComponent().getClassName());
        EmailVerifyActivity verify = Robolectric.buildActivity(EmailVerifyActivity.class, mail).setup().get();
        String address = verify.tvEmail.getText().toString();
        assertTrue(address, address.contains("@valvirio.test") && !address.startsWith("lina@"));
        for (int i = 0; i < ImSession.WAITS && verify.btnResend.getText().toString().equals(app.getString(R.string.verify_again)); i++) {
            ImSession.idle();
        }
        assertFalse("no resend while the code is fresh", verify.btnResend.isEnabled());
    }

    private static boolean refused(ForgetPwdActivity lookup) {
        return ShadowDialog.getLatestDialog() != null && StubServer.smsCode(lookup.clientId) != null
                && PlatformRoutes.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Wrong verification code") != null;
    }
}
