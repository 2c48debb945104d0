package app.auth;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointLoginAccountActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.PreferenceStore;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-device check at login: the account page's password is refused (1001) for a user with device
 * checking on, so the device check page opens; its SMS way texts a code, and the code page trusts this
 * device and signs the user in with the password; its face way (a registered face) takes the camera's face and
 * signs the user in by face.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class LoginDeviceCheckTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void resetBackend() {
        StubServer.reset(); // each way trusts the device
    }

    @Test
    public void untrustedDeviceIsTrustedBySmsCodeThenSignsIn() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PreferenceStore.INSTANCE.putString("hassms", "1"); // the launch keeps the start answer's "hassms"
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        EpointLoginAccountActivity login = Robolectric.buildActivity(EpointLoginAccountActivity.class).setup().get();
        login.binding.etAccount.setText("liuyang");
        login.binding.etPassword.setText("Valvirio@123");
        login.setPrivacyChecked();
        login.onLoginClick();

        LoginDeviceCheckActivity check = open(login, LoginDeviceCheckActivity.class);
        assertFalse(provider.isLogin());
        check.binding.verifyWayContainer.getChildAt(1).performClick(); // the SMS way
        LoginSmsValidateActivity validate = open(check, LoginSmsValidateActivity.class);

        validate.binding.verifyCodeView.setEditContent(validate, StubServer.smsCode("13800000004"));
        for (int i = 0; i < ImSession.WAITS && !provider.isLogin(); i++) {
            ImSession.idle();
        }
        assertTrue(provider.isLogin());
        assertEquals("liuyang", provider.getUserInfo().optString("loginid"));
    }

    @Test
    public void untrustedDeviceSignsInByRegisteredFace() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.signInByFace();
        assertTrue(provider.isLogin());
        assertEquals("liuyang", provider.getUserInfo().optString("loginid"));
        assertFalse(provider.getToken().optString("access_token").isEmpty());
    }

    /** Waits for the page that {@code from} starts and creates it from the started intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = null;
        for (int i = 0; i < ImSession.WAITS && (intent = shadowOf(from).getNextStartedActivity()) == null; i++) {
            ImSession.idle();
        }
        assertNotNull("a page opens after " + from.getClass().getSimpleName(), intent);
        Class<?> page = Class.forName(intent.getComponent().getClassName());
        assertTrue(page.getName(), type.isAssignableFrom(page));
        return type.cast(Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup().get());
    }
}
