package app.auth;

import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointLoginAccountActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static app.auth.LoginDeviceCheckTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The new-device check's code way: the device check page's first way opens the code page; the code that the
 * account's trusted device shows is sent with the password, SM2-encrypted by the "sm" plugin with the app's
 * key (the stub backend decrypts and checks it), and the answer's token signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class LoginDeviceCodeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void untrustedDeviceIsTrustedByOldDeviceCodeThenSignsIn() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        EpointLoginAccountActivity login = Robolectric.buildActivity(EpointLoginAccountActivity.class).setup().get();
        login.binding.etAccount.setText("liuyang");
        login.binding.etPassword.setText("Valvirio@123");
        login.setPrivacyChecked();
        login.onLoginClick();

        LoginDeviceCheckActivity check = open(login, LoginDeviceCheckActivity.class);
        check.binding.verifyWayContainer.getChildAt(0).performClick(); // the old device's code
        LoginDeviceCodeActivity codePage = open(check, LoginDeviceCodeActivity.class);
        assertFalse(provider.isLogin());

        codePage.binding.verifyCodeView.setEditContent(codePage, StubServer.deviceCode("liuyang"));
        for (int i = 0; i < ImSession.WAITS && !provider.isLogin(); i++) {
            ImSession.idle();
        }
        assertTrue(provider.isLogin());
        assertEquals("liuyang", provider.getUserInfo().optString("loginid"));
    }
}
