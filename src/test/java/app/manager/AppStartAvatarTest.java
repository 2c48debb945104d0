package app.manager;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.zallavo.view.avatar.AvatarImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import image.avatar.FrescoImageHelper;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start sets up the image pipeline: once the new user has agreed to the privacy terms, the
 * launcher starts the plugins, whose IM entry (ccim ApplicationLogic, through UIManager) initialises
 * Fresco and the avatar loader; the avatar view of the IM pages (a drawee view) then shows an avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartAvatarTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void afterTheStartAnAvatarShowsThroughTheAppsImagePipeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformRoutes.withoutImCore();
        WplInitActivity init = PlatformRoutes.launchAndAgree();
        for (int i = 0; i < start.ImSession.WAITS && !init.isFinishing(); i++) {
            idle();
        }
        assertTrue("the start set up Fresco", Fresco.hasBeenInitialized());

        assertNotNull("the start set up the avatar loader", FrescoImageHelper.provider);

        // The IM pages show avatars in this drawee view; it needs the pipeline the start set up.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AvatarImageView avatar = new AvatarImageView(page, null);
        page.setContentView(avatar);
        avatar.setImageURI(Uri.parse(FrescoImageHelper.getResizedUrl("avatar-fid-1001", 1001L)));
        idle();
        assertNotNull("the avatar loads through a pipeline controller", avatar.getController());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
