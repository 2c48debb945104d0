package app.auth;

import android.content.Intent;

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

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS-code sign-in as the login pages run it: the tip page asks the backend to text a code to the
 * account's phone and opens the code page; a wrong code is refused, the texted one signs the user in
 * (token, user info, tab list) and opens the main page.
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
        Intent tipIntent = new Intent(RuntimeEnvironment.getApplication(), LoginSmsTipActivity.class)
                .putExtra("phone", MOBILE).putExtra("loginid", "zhangwei").putExtra("isphonelogin", true);
        LoginSmsTipActivity tip = Robolectric.buildActivity(LoginSmsTipActivity.class, tipIntent).setup().get();
        tip.binding.btnSendSms.performClick();
        Intent codeIntent = null;
        for (int i = 0; i < 400 && (codeIntent = shadowOf(tip).getNextStartedActivity()) == null; i++) {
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

        validate.binding.verifyCodeView.setEditContent(validate, code);
        for (int i = 0; i < 400 && !provider.isLogin(); i++) {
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
