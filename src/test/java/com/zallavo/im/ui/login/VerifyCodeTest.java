package com.zallavo.im.ui.login;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.MainActivity;

import com.zallavo.im.ui.verify.RegisterVerifyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static start.ImSession.nextPage;

/**
 * The login's second check: a user whose login the backend holds for a code (liuyang) gets the code page, with
 * the code mailed to the e-mail it names; the typed code passes the check, the login goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void mailedCodeLetsTheLoginThrough() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("a first login opens the device's registration check", RegisterVerifyActivity.class.getName(),
                nextPage(app).getComponent().getClassName());
        login.etAccout.setText("liuyang");
        login.etPassword.setText("Valvirio@123");
        login.etIp.setText(StubServer.url(""));
        login.findViewById(R.id.btn_login).performClick();

        Intent codePage = nextPage(app);
        assertNotNull("the code page opens", codePage);
        assertEquals(VerifyCodeActivity.class.getName(), codePage.getComponent().getClassName());
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, codePage).setup().get();
        assertEquals("liuyang@valvirio.test", verify.emailLabel.getText().toString());
        assertEquals(app.getString(R.string.kk_already_send_email), verify.typeLabel.getText().toString());
        String code = null;
        for (int i = 0; i < ImSession.WAITS && (code = StubServer.smsCode("liuyang@valvirio.test")) == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the code is mailed", code);

        verify.pinVerifyCode.setText(code);
        Intent home = nextPage(app);
        assertNotNull("the login goes on", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
