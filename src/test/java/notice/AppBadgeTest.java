package notice;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import app.ipc.BinderPool;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher badge: the IM plugin's start in the core process (UIManager.init5) sets up the notices, and once
 * signed in the app's icon shows the unread count of its conversations (the seed's two unread group messages).
 */
@RunWith(RobolectricTestRunner.class)
public class AppBadgeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void badgeShowsUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launcherTakesBadges(app);
        // the plugins' start in the core process, whose name the app reads from Application.getProcessName()
        // (UIManager.init5) and the running processes (ProcessUtil2); then the app process
        ShadowApplication.setProcessName(app.getPackageName() + ":core");
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":core", Process.myPid(), new String[]{app.getPackageName()})));
        PlatformRoutes.start(new BinderPool.BinderPoolImpl());
        ShadowApplication.setProcessName(app.getPackageName());
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        int badge = -1;
        for (int i = 0; i < ImSession.WAITS && badge != 2; i++) {
            ImSession.idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                    badge = sent.getIntExtra("badge_count", -1);
                }
            }
        }
        assertEquals("the launcher's badge", 2, badge);
    }

    /** The device's launcher takes badge counts by ShortcutBadger's default broadcast. */
    public static void launcherTakesBadges(Application app) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.test";
        launcher.activityInfo.name = "launcher.test.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
    }
}
