package com.quaralia.app.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.zallavo.util.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import app.core.config.AppConfig;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fingerprint switch of the security settings (opened by the user centre's route): with no
 * fingerprint set up on the device the switch stays off and says so; once the device has one, the
 * switch turns fingerprint unlock on and keeps it ("np").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FingerprintSwitchTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void switchNeedsAnEnrolledFingerprintAndIsKept() throws Exception {
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);

        PageRouter.getsInstance().build("/activity/securitysetting").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        EpointSecuritySettingActivity page = Robolectric.buildActivity(EpointSecuritySettingActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, page.binding.llFingerprint.getVisibility());
        assertFalse(page.binding.sbFingerprint.isChecked());

        page.binding.vFingerprintClick.performClick();
        assertEquals(app.getString(com.quaralia.app.R.string.security_no_fingerprint), ShadowToast.getTextOfLatestToast());
        assertFalse(page.binding.sbFingerprint.isChecked());

        sensor.setDefaultFingerprints(1);
        page.binding.vFingerprintClick.performClick();
        assertTrue(page.binding.sbFingerprint.isChecked());
        assertTrue(PreferenceManager.get(AppConfig.prefsName, "np", false));
    }
}
