package com.zallavo.im.vpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.SmsMessage;
import com.quaralia.ccim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VPN login (VPNLoginActivity, abstract: no page of the tree extends it, so a plain page here does
 * what its subclass must: hand it the auth manager and go on after the login). A wrong answer is
 * refused with the SDK's reason; a login that the user lets run a VPN comes online, saves the login
 * settings and goes on, and so does an SMS step the gateway asks for once it is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPNLoginTest {

    public static class Page extends VPNLoginActivity {
        boolean navigated;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            authManager = GarsadexAuthManager.getInstance();
        }

        @Override
        public void navigateAfterLogin() {
            navigated = true;
        }
    }

    @Test
    public void loginThroughAnSmsStepSavesTheSettings() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        page.vpnUrl = "https://127.0.0.1:4431";
        page.userName = "alice";

        page.userPassword = "";
        page.startLogin();
        idle();
        assertEquals("登录失败user name or password is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(page.navigated);

        page.userPassword = "secret";
        page.startLogin();
        grantVpnConsent(page);
        assertTrue(page.navigated);
        SharedPreferences config = page.getSharedPreferences("config", 0);
        assertEquals("https://127.0.0.1:4431", config.getString("VpnAddress", null));
        assertEquals("alice", config.getString("UserName", null));

        // the gateway asks for an SMS code next: the step's dialog shows the phone, the answer logs in
        page.navigated = false;
        page.onLoginProcess(2, new SmsMessage("13800000000", 30));
        AlertDialog dialog = page.authDialog;
        assertTrue(dialog.isShowing());
        assertEquals("手机号：13800000000", ((TextView) dialog.findViewById(R.id.tv_tel)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_verficationCode)).setText("246810");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        grantVpnConsent(page);
        assertFalse(dialog.isShowing());
        assertTrue(page.navigated);
        assertEquals("vpn在线", ShadowToast.getTextOfLatestToast());
    }

    /** The system asks the user to let the app run a VPN (L3VPN mode); the user agrees. */
    private static void grantVpnConsent(Page page) {
        idle();
        ShadowActivity.IntentForResult consent = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, consent.requestCode);
        shadowOf(page).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
