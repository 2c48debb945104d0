package com.zallavo.im.ui.workcircle;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.view.menu.MenuBuilder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.friendcircle.ui.CircleFragment;
import com.zallavo.friendcircle.ui.userPrivateMoment.PrivateMomentFragment;
import com.zallavo.im.ui.common.UserWorkCircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.circle.MomentsSession;
import start.ImSession;
import stubs.server.StubServer;

import static app.circle.MomentsSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments from the app's start: with the IM core started and signed in, the feed's route opens the
 * work-circle page, whose feed lists the colleagues' posts; its "my" menu opens the user's own circle, with the
 * user's own posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WorkCircleFeedTest {

    @Test
    public void feedRouteOpensThePageWithTheColleaguesPosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        ARouter.getInstance().build("/act/workmoments/workmoments_feed_list").navigation(app);
        ImSession.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkCircleActivity.class.getName(), opened.getComponent().getClassName());

        WorkCircleActivity page = Robolectric.buildActivity(WorkCircleActivity.class, opened).setup().get();
        CircleFragment feed = (CircleFragment) page.getSupportFragmentManager().findFragmentById(R.id.work_circle_fragment);
        MomentsSession.waitFor("the feed's posts", () -> texts(feed.recyclerView).contains("市场活动圆满结束"));
        String shown = texts(feed.recyclerView);
        assertTrue(shown, shown.contains("李娜\n新版本提测啦，欢迎大家试用！"));
        assertTrue(shown, shown.contains("张伟: 辛苦了"));

        // the feed's "my" menu opens the user's own circle, which lists the user's own posts
        MenuBuilder menu = new MenuBuilder(page);
        feed.onPrepareOptionsMenu(menu);
        menu.performItemAction(menu.getItem(0), 0);
        Intent mine = shadowOf(app).getNextStartedActivity();
        assertEquals(UserWorkCircleActivity.class.getName(), mine.getComponent().getClassName());
        UserWorkCircleActivity own = Robolectric.buildActivity(UserWorkCircleActivity.class, mine).setup().get();
        PrivateMomentFragment posts = (PrivateMomentFragment) own.getSupportFragmentManager().findFragmentById(R.id.private_moment_fragment);
        MomentsSession.waitFor("the user's own posts", () -> texts(posts.recyclerView).contains("本周周报已提交，请各位查收。"));
        assertFalse(texts(posts.recyclerView).contains("市场活动圆满结束"));
    }
}
