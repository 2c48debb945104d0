package com.zallavo.im.ui.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.im.ui.verify.RegisterVerifyActivity;
import com.zallavo.im.ui.verify.UserVerifyActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM login page: with the IM core up (KKService bound, the stub backend), a first login on this device
 * opens the registration check, where the user has a code texted and types it in; then the user types account,
 * password and the server address and taps login; a wrong password is answered as such, then the core signs in,
 * the home screen opens, and the check of the device's verification that follows the login passes and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedAccountSignsInAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent verify = ImSession.nextPage(app);
        assertEquals(RegisterVerifyActivity.class.getName(), verify.getComponent().getClassName());
        RegisterVerifyActivity register = Robolectric.buildActivity(RegisterVerifyActivity.class, verify).setup().get();
        register.editTextAccount.setText("zhangwei");
        register.editTextServerIp.setText(StubServer.url(""));
        register.buttonSendSMS.performClick();
        for (int i = 0; i < ImSession.WAITS && register.sessionId == null; i++) {
            ImSession.idle();
        }
        register.editTextCode.setText(StubServer.smsCode("13800000001"));
        register.buttonAccept.performClick();
        for (int i = 0; i < ImSession.WAITS && !register.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the texted code verifies the device", register.isFinishing());

        activity.etAccout.setText("zhangwei");
        activity.etPassword.setText("Wrong@123");
        activity.etIp.setText(StubServer.url(""));
        activity.findViewById(R.id.btn_login).performClick();
        String said = "";
        for (int i = 0; i < ImSession.WAITS && !said.contains(app.getString(R.string.error_pwd_error)); i++) {
            ImSession.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            said = dialog == null ? "" : texts(dialog.getWindow().getDecorView());
        }
        assertTrue(said, said.contains(app.getString(R.string.error_pwd_error)));
        ShadowDialog.getLatestDialog().dismiss();

        activity.etPassword.setText("Valvirio@123");
        activity.findViewById(R.id.btn_login).performClick();

        Intent started = null;
        for (int i = 0; i < ImSession.WAITS && started == null; i++) {
            ImSession.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started = next;
            }
        }
        assertNotNull("a page opened after the login", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("the core holds the signed-in user", KKClient.getService(AuthService.class).getUid() > 0);
        assertTrue(activity.isFinishing());

        Robolectric.buildActivity(MainActivity.class, started).setup();
        Intent check = ImSession.nextPage(app);
        assertEquals(UserVerifyActivity.class.getName(), check.getComponent().getClassName());
        UserVerifyActivity page = Robolectric.buildActivity(UserVerifyActivity.class, check).setup().get();
        for (int i = 0; i < ImSession.WAITS && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the verified device passes the check", page.isFinishing());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
