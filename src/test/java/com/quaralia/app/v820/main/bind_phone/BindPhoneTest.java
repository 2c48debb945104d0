package com.quaralia.app.v820.main.bind_phone;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.PreferenceStore;
import app.net.api.ApiCallback;
import app.ui.password.PasswordConfirmDialog;
import lib.platform.app.model.LoginCheckModel;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.open;

/**
 * Binding a new phone from the security settings, where the platform asks for the password check and
 * the phone check: the password is checked, the new number gets an SMS code, and the bind request
 * with the password and the code makes it the account's number on the backend. A second code asked for while
 * the first is unused is rate-limited (HTTP 429): the app asks the password ("valvirio.provider.serverOperation")
 * and validates it; a wrong one ends the send with the backend's message, the right one retries the send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class BindPhoneTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void newNumberIsBoundWithPasswordAndSmsCode() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        String key = provider.getAppKey() + "_params_startappparams";
        JSONObject params = new JSONObject(PreferenceStore.INSTANCE.getString(key));
        params.put("phone-modify-check", "1").put("phone-modify-pwd-check", "1");
        PreferenceStore.INSTANCE.putString(key, params.toString());
        provider.initEMPParams();

        PageRouter.getsInstance().build("/activity/securitysetting").navigation(app);
        EpointSecuritySettingActivity settings = open(null, EpointSecuritySettingActivity.class);
        settings.binding.rlPhone.performClick();
        CheckPwdActivity check = open(settings, CheckPwdActivity.class);
        check.etPassword.setText("Valvirio@123");
        check.findViewById(com.quaralia.app.R.id.btn_next).performClick();
        BindPhoneActivity bind = open(check, BindPhoneActivity.class);

        bind.getBinding().etPhone.setText("13900000011");
        bind.getBinding().sendCodeButton.performClick();
        for (int i = 0; i < start.ImSession.WAITS && StubServer.smsCode("13900000011") == null; i++) {
            idle();
        }
        bind.getBinding().etVerification.setText(StubServer.smsCode("13900000011"));
        bind.getBinding().submitButton.performClick();
        for (int i = 0; i < start.ImSession.WAITS && !bind.isFinishing(); i++) {
            idle();
        }
        assertTrue("the bind page closes once bound", bind.isFinishing());

        final JsonObject[] owner = new JsonObject[1];
        new LoginCheckModel("13900000011").requestAccountInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                owner[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                owner[0] = new JsonObject();
            }
        });
        PlatformRoutes.waitFor(() -> owner[0] != null);
        assertEquals("zhangwei", owner[0].get("loginid").getAsString());
    }

    @Test
    public void repeatedCodeSendIsValidatedWithPassword() throws Exception {
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(EpointAppManager.getInstance());
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        bind.getBinding().etPhone.setText("13900000011");
        bind.getBinding().sendCodeButton.performClick();
        PlatformRoutes.waitFor(() -> StubServer.smsCode("13900000011") != null);
        PlatformRoutes.waitFor(() -> bind.getString(com.quaralia.app.R.string.user_get_verification_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        String first = StubServer.smsCode("13900000011");

        assertEquals("密码错误", sendAgain(bind, "wrong"));
        assertEquals(first, StubServer.smsCode("13900000011"));
        assertEquals(bind.getString(com.quaralia.app.R.string.user_get_verification_success), sendAgain(bind, "Valvirio@123"));
    }

    /** Asks for the code again and answers the password dialog; the toast that ends the send. */
    private static String sendAgain(BindPhoneActivity bind, String password) throws Exception {
        ShadowToast.reset();
        bind.getBinding().sendCodeButton.performClick();
        PlatformRoutes.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing());
        PasswordConfirmDialog.PasswordDialogBuilder dialog = PasswordConfirmDialog.PasswordDialogBuilder.getInstance();
        dialog.passwordView.setText(password);
        dialog.positiveButton.performClick();
        PlatformRoutes.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
