package app.home2;

import android.app.Application;
import android.content.Intent;

import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.valvirio.epoint.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.main.listeners.FeedbackSubmitClickListener;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screenshot feedback on the main screen: the screenshot goes up to the two upload addresses of the start
 * parameters (the stub backend), then the feedback applet opens, with no upload failure shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotFeedbackTest {

    @Test
    public void screenshotUploadsThenFeedbackOpens() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Intent main = PlatformRoutes.signedInStart();
        EpointMainActivity activity = Robolectric.buildActivity(EpointMainActivity.class, main).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pages the main screen starts itself
        }
        File shot = new File(app.getFilesDir(), "Screenshot_1.jpeg");
        Files.write(shot.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        new FeedbackSubmitClickListener(activity, shot.getPath()).onClick(null, 0);
        Intent[] next = new Intent[1];
        PlatformRoutes.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue("the feedback applet opens: " + next[0], PlatformRoutes.starts(next[0], ECWebActivity.class));
        assertNotEquals(activity.getString(R.string.feedback_upload_error), ShadowToast.getTextOfLatestToast());
    }
}
