package com.quaralia.app.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intro guide, opened by its route: its page list shows the guide's pictures, one page each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class IntroActivityTest {

    @Test
    public void guideShowsItsPages() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        // the image loader, as the app's start sets it up
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));

        PageRouter.getsInstance().build("/activity/intro").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        IntroActivity guide = Robolectric.buildActivity(IntroActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, guide.binding.pageList.getAdapter().getItemCount());
        assertTrue("a page is shown", guide.binding.pageList.getChildCount() > 0);
    }
}
