package app.home2;

import android.app.Application;
import android.content.Intent;

import com.quaralia.app.view.MainActivity;
import com.quaralia.dzt.view.EpointMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import notice.AppBadgeTest;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher badge is cleared once the user is in the app: the signed-in main screen (EpointMainActivity)
 * resets it to 0 as it resumes (BadgeManager.resetBadge).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class BadgeResetTest {

    @Test
    public void mainScreenClearsTheBadge() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppBadgeTest.launcherTakesBadges(app);
        PlatformRoutes.start();
        Intent main = PlatformRoutes.signedInStart();
        assertEquals("no badge before the main screen", 0, badges(app).size());
        MainActivity activity = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(MainActivity.class), main).setup().get();
        assertTrue(activity.getClass().getName(), activity instanceof EpointMainActivity);
        // cleared twice as it resumes: by BadgeManager, then by the push SDK's reset (XGPushConfig.resetBadgeNum)
        assertEquals("the badge as the main screen resumes", List.of(0, 0), badges(app));
    }

    private static List<Integer> badges(Application app) {
        List<Integer> counts = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                counts.add(sent.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}
