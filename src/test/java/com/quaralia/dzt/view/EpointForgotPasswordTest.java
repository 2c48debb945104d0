package com.quaralia.dzt.view;

import android.app.Application;
import android.os.Looper;

import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.open;

/**
 * Forgot password from the password login page: the account is looked up, the code is texted to its
 * phone and typed in, and the Epoint new-password page sets the new password (mobilelogin/resetpwd with
 * the check's code), with which the user then signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointForgotPasswordTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void smsCodeLetsTheUserSetANewPasswordAndSignIn() throws Exception {
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        PageRouter.getsInstance().build("/activity/loginpassword").navigation(app);
        EpointLoginPasswordActivity login = open(null, EpointLoginPasswordActivity.class);

        login.binding.tvForgetPassword.performClick();
        FrogetPwdInputActivity account = open(login, FrogetPwdInputActivity.class);
        account.getBinding().etLoginId.setText("lina");
        account.getBinding().btnNext.performClick();
        LoginSmsTipActivity tip = open(account, LoginSmsTipActivity.class);
        tip.binding.btnSendSms.performClick();
        EpointLoginSmsValidateActivity check = open(tip, EpointLoginSmsValidateActivity.class);
        check.binding.verifyCodeView.setEditContent(check, StubServer.smsCode("13800000002"));
        EpointLoginSetNewPwdActivity newPwd = open(check, EpointLoginSetNewPwdActivity.class);

        newPwd.etNewPwd.setText("Lina@2027");
        newPwd.etRepeatPwd.setText("Lina@2027");
        newPwd.findViewById(com.quaralia.app.R.id.btn_confirm).performClick();
        for (int i = 0; i < start.ImSession.WAITS && !newPwd.isFinishing(); i++) {
            idle();
        }
        assertEquals(100, shadowOf(newPwd).getResultCode());

        Map<String, String> signIn = new HashMap<>();
        signIn.put("method", "getToken");
        signIn.put("logintype", "password");
        signIn.put("loginid", "lina");
        signIn.put("password", "Lina@2027");
        assertNull(PlatformRoutes.route("sso.provider.serverOperation", signIn)[1]);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
