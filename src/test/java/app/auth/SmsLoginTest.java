package app.auth;

import android.content.Intent;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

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
 * SMS-code sign-in as the login pages run it: the login page's SMS link opens the account input, whose
 * account opens the tip page; it asks the backend to text a code to the account's phone and opens the
 * code page; a wrong code is refused and told, the texted one signs the user in (token, user info, tab
 * list) and opens the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SmsLoginTest {

    private static final String MOBILE = "13800000001";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void textedCodeSignsIn() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        PreferenceStore.INSTANCE.putString("hassms", "1"); // the launch keeps the start answer's "hassms"
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        login.setPrivacyChecked();
        login.binding.smsLogin.performClick();
        LoginSmsInputActivity input = PlatformRoutes.open(login, LoginSmsInputActivity.class);
        input.getBinding().etLoginId.setText("zhangwei");
        input.getBinding().btnNext.performClick();
        LoginSmsTipActivity tip = PlatformRoutes.open(input, LoginSmsTipActivity.class);
        assertTrue(tip.isPhoneLogin);
        tip.binding.btnSendSms.performClick();
        Intent codeIntent = null;
        for (int i = 0; i < ImSession.WAITS && (codeIntent = shadowOf(tip).getNextStartedActivity()) == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the code page opens once the code is sent", codeIntent);
        String code = StubServer.smsCode(MOBILE);
        assertNotNull(code);

        @SuppressWarnings("unchecked")
        Class<? extends LoginSmsValidateActivity> page = (Class<? extends LoginSmsValidateActivity>)
                Class.forName(codeIntent.getComponent().getClassName());
        LoginSmsValidateActivity validate = Robolectric.buildActivity(page, codeIntent).setup().get();
        validate.binding.verifyCodeView.setEditContent(validate, code.equals("000000") ? "111111" : "000000");
        for (int i = 0; i < 80; i++) {
            ImSession.idle();
        }
        assertFalse(provider.isLogin());
        assertEquals("the wrong code is told", View.VISIBLE, validate.binding.layoutFail.getVisibility());
        assertEquals(validate.getString(R.string.kk_sms_code_err), PlatformRoutes.textViews(validate.binding.layoutFail).get(0).getText().toString());

        validate.binding.verifyCodeView.setEditContent(validate, code);
        for (int i = 0; i < ImSession.WAITS && !provider.isLogin(); i++) {
            ImSession.idle();
        }
        assertTrue(provider.isLogin());
        assertEquals("zhangwei", provider.getUserInfo().optString("loginid"));
        assertTrue("the user's own tab list is kept", StartParamsCache.instance.hasTabList());
        String opened = "";
        for (Intent next; (next = shadowOf(validate).getNextStartedActivity()) != null; ) {
            opened += next.getComponent() + " ";
        }
        assertTrue("the main page opens: " + opened, opened.contains("MainActivity"));
    }
}
