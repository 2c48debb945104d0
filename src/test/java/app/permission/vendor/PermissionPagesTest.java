package app.permission.vendor;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.guide.model.Manufacturer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permission pages: PermissionChecker2 picks the handler of the phone's brand, and each
 * handler opens the system page for the permission asked (or the app's details page).
 */
@RunWith(RobolectricTestRunner.class)
// The framework's Application stands in for the manifest's: this test needs none of the app's start.
@Config(application = FrmApplication.class)
public class PermissionPagesTest {

    @Test
    public void brandHandlersOpenThePermissionPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // OPPO: the overlay page, for the caller's request code
        new PermissionChecker2(Manufacturer.OPPO).openFloatWindowSettings(activity, 7);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(7, overlay.requestCode);
        shadow.clearNextStartedActivities();

        // HUAWEI: its self-start manager is not on this device, so the app's details page opens
        new PermissionChecker2(Manufacturer.HUAWEI).openSelfStartSettings(activity, 8);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());

        // an unknown brand: the default handler, the app's details page too
        new PermissionChecker2(Manufacturer.Other).openLockScreenSettings(activity, 9);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());
    }
}
