package com.quaralia.appboot;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quaralia.appboot.view.AppBootActivity;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boot check before the start: when the backend's check (pluginjson/appboot) lists the installed version,
 * the launcher opens the boot page before anything else; its "continue" closes the page and the start goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBootStartTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aListedVersionShowsTheBootPageWhoseContinueGoesOnToThePrivacyAgreement() throws Exception {
        WplInitActivity init = launchListedVersion();
        Intent boot = bootPage();
        assertNotNull("the listed version opens the boot page", boot);
        assertFalse("the start waits behind the boot page", privacyShown(init));

        AppBootActivity page = Robolectric.buildActivity(AppBootActivity.class, boot).setup().get();
        PlatformRoutes.waitFor(() -> page.updateBean != null);
        assertEquals("http://127.0.0.1:8090/files/valvirio-8.2.0.apk", page.updateBean.getPluginApkUrl());
        assertTrue(page.binding.tvUpdateApp.isEnabled());
        page.binding.tvContinue.performClick();
        assertTrue(page.isFinishing());
        PlatformRoutes.waitFor(() -> privacyShown(init));
        assertTrue("continue goes on with the start: the privacy agreement", privacyShown(init));
    }

    /** The launcher, started as a build of a version that the stub backend's check lists (seed.json "appboot"). */
    static WplInitActivity launchListedVersion() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformRoutes.withoutImCore();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        return Robolectric.buildActivity(WplInitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /** The boot page that the check opens (the stub's check names no link: the native page), or null. */
    static Intent bootPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] boot = new Intent[1];
        PlatformRoutes.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(AppBootActivity.class.getName())) {
                boot[0] = next;
            }
            return boot[0] != null;
        });
        return boot[0];
    }

    static boolean privacyShown(WplInitActivity init) {
        for (Fragment fragment : init.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WplPrivacyAgreementDialog) {
                return true;
            }
        }
        return false;
    }
}
