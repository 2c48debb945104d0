package com.quaralia.ec.process;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.alive.ProcessRouter;
import app.core.bridge.PageLauncher;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet page opened by the launcher goes to a keep-alive page, which reports the page it shows to the
 * keep-alive service once bound: the same page opens there again, another one in the next free page, until
 * the page is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ECKeepAliveTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aPageOpensInAKeepAlivePageThatKeepsItUntilDestroyed() throws Exception {
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service itself: the bind reaches the keep-alive service's messenger
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ECMessengerService.class), new ECMessengerService().onBind(null));
        String page = StubServer.url("h5/notice/index.html?guid=notice-1");
        PageLauncher launcher = new PageLauncher(null);
        launcher.setUrlMode(true);
        launcher.setUrl(page);
        launcher.start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ECAliveA.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("pageUrl"));
        ActivityController<ECAliveA> alive = Robolectric.buildActivity(ECAliveA.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, ProcessRouter.processMap.get("ECAliveA"));

        launcher.start();
        assertEquals(ECAliveA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        launcher.setUrlMode(false);
        launcher.setAppId("leave");
        launcher.start();
        assertEquals(ECAliveB.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        alive.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hang", ProcessRouter.processMap.get("ECAliveA"));
    }
}
