package com.zallavo.im.ui.login;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.zallavo.util.PreferenceManager;

import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The IM login's path settings: one switch that hides the server address field of the login page.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPathSettingActivityTest {

    // What the app's start does first: the application context for the preference store.
    @Before
    public void setUp() {
        AppGlobals.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void hidingTheAddressFieldIsStoredAndReportedToTheLoginPage() {
        PreferenceManager.saveGlobal("show_ip_config", true);
        LoginPathSettingActivity activity = Robolectric.buildActivity(LoginPathSettingActivity.class).setup().get();
        // The field is shown, so the "hide" switch starts off.
        assertFalse(activity.swIpConfig.isChecked());

        activity.swIpConfig.performClick();

        assertTrue(activity.swIpConfig.isChecked());
        assertFalse(PreferenceManager.getGlobal("show_ip_config", true));
        activity.finish();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
