package com.qihoo.miniapp.ui.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A second mini app opened while the first one runs: the host has started the next slot's spare process
 * (MiniAppService$MAS1) meanwhile, and the second app opens in that slot (MiniApp1, ":miniapp1"); the first
 * one, whose task the system still lists, stays open in slot 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SecondMiniAppSlotTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void secondMiniAppOpensInTheNextSlot() throws Exception {
        MiniAppActivity first = MiniAppSession.open("30001", "请假");
        Application app = RuntimeEnvironment.getApplication();
        String spare = null;
        for (int i = 0; i < start.ImSession.WAITS && !"com.qihoo.miniapp.service.MiniAppService$MAS1".equals(spare); i++) {
            Thread.sleep(25);
            Intent started = shadowOf(app).getNextStartedService();
            spare = started == null ? spare : started.getComponent().getClassName();
        }
        assertEquals("com.qihoo.miniapp.service.MiniAppService$MAS1", spare);

        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = first.getIntent();
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        ((ShadowAppTask) Shadow.extract(appTask)).setTaskInfo(task);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(appTask));
        HostProcessMAManager.getInstance().launchFromWay(app, MiniAppUtil.generateInsideAppId("30003", ""), "",
                new MALaunchConfig(MALaunchConfig.LaunchScene.share, "", "会议", ""));
        Intent splash = MiniAppSession.nextStarted(app);
        assertEquals(MiniAppPreActivity.MiniAppPre1.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(MiniAppPreActivity.MiniAppPre1.class, splash).setup();
        Intent page = MiniAppSession.nextStarted(app);
        MiniAppActivity second = Robolectric.buildActivity(MiniAppActivity.MiniApp1.class, page).setup().get();

        ActivityInfo info = app.getPackageManager().getActivityInfo(second.getComponentName(), 0);
        assertEquals(app.getPackageName() + ":miniapp1", info.processName);
        assertFalse(first.isFinishing());
    }
}
