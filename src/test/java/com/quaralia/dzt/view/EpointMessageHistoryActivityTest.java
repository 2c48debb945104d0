package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.app.view.MessageHistory2Fragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.common.PreferenceStore;
import app.home2.RouteKeys;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message type's history page as a notice row opens it ("/activity/messagehistory"): the customised
 * page comes up, the feedback type gets its third "about me" tab, and the unread tab lists the type's
 * unread message from the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointMessageHistoryActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void feedbackHistoryHasThreeTabsAndListsTheUnreadMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICommonInfoProvider provider = PlatformRoutes.start();
        PageRouter.init(app, null, "valvirio");
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey, provider.getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        PlatformRoutes.signIn();

        PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", "mailfb")
                .withString("typename", "意见反馈").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointMessageHistoryActivity.class.getName(), started.getComponent().getClassName());

        EpointMessageHistoryActivity page = Robolectric.buildActivity(EpointMessageHistoryActivity.class, started).setup().get();
        assertEquals(3, page.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, page.mailFeedbackView.getVisibility());
        MessageHistory2Fragment unread = (MessageHistory2Fragment) page.fragments.get(0);
        PlatformRoutes.waitFor(() -> unread.adapter != null && unread.adapter.getItemCount() == 1);
        assertEquals("cm-1", unread.adapter.data.get(0).get("messageguid"));

        page.mailFeedbackView.performClick();
        assertEquals(2, page.binding.viewPager.getCurrentItem());
    }
}
