package com.zallavo.friendcircle.ui;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.circle.MomentsSession;

import static app.circle.MomentsSession.texts;
import static org.junit.Assert.assertTrue;

/**
 * Moments: the feed opens and lists the colleagues' posts from the backend, each with its author, its
 * text, who liked it and its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentFeedTest {

    @Test
    public void feedListsColleaguesPostsWithLikesAndComments() throws Exception {
        MomentsSession.signIn("zhangwei", "Valvirio@123");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment feed = new CircleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        MomentsSession.waitFor("the feed's posts", () -> texts(feed.recyclerView).contains("市场活动圆满结束，感谢各位同事支持。"));
        String shown = texts(feed.recyclerView);
        assertTrue(shown, shown.contains("李娜\n新版本提测啦，欢迎大家试用！"));
        assertTrue(shown, shown.contains("陈静"));
        assertTrue(shown, shown.contains("张伟: 辛苦了"));
        assertTrue(shown, shown.contains("王芳\n市场活动圆满结束"));
        // Newest first.
        assertTrue(shown, shown.indexOf("新版本提测啦") < shown.indexOf("市场活动圆满结束"));
    }
}
