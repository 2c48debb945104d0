package app.permission;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permissions: PermissionLauncher asks through one holder fragment a screen, and answers
 * the caller once, granted or not.
 */
@RunWith(RobolectricTestRunner.class)
// The framework's Application stands in for the manifest's: this test needs none of the app's start.
@Config(application = FrmApplication.class)
public class PermissionLauncherTest {

    @Test
    public void asksOnceAndAnswersGrantedOrDenied() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Application app = activity.getApplication();
        String[] camera = {Manifest.permission.CAMERA};
        List<Boolean> answers = new ArrayList<>();

        // not granted yet: the holder asks the system, and the answer comes back to it
        PermissionLauncher.instance.request(activity.getSupportFragmentManager(), camera, granted -> {
            answers.add(granted);
            return Unit.INSTANCE;
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(camera, asked.requestedPermissions);
        assertEquals(0, answers.size());
        activity.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0));
        assertNull(PermissionLauncher.instance.getCallback());

        // granted: the second request reuses the holder and answers at once, without asking
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Object holder = PermissionLauncher.instance.findHolderFragment(activity.getSupportFragmentManager());
        PermissionLauncher.instance.request(activity.getSupportFragmentManager(), camera, granted -> {
            answers.add(granted);
            return Unit.INSTANCE;
        });
        assertSame(holder, PermissionLauncher.instance.findHolderFragment(activity.getSupportFragmentManager()));
        assertEquals(2, answers.size());
        assertEquals(true, answers.get(1));
        assertNull(PermissionLauncher.instance.getCallback());
    }
}
