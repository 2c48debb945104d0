package com.zallavo.friendcircle.ui.commentmsg;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.ui.workcircle.WorkCircleActivity;
import com.zallavo.friendcircle.ui.CircleFragment;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments: signed in as the author of a post that a colleague commented on and another liked, the feed
 * heads its list with the new-comments notice; a tap opens the related comments, with the comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class RelatedCommentTest {

    @Test
    public void newCommentsNoticeOpensTheCommentsOnMyPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ImSession.start();
        ImSession.signIn("lina", "Valvirio@123");
        WorkCircleActivity feedPage = Robolectric.buildActivity(WorkCircleActivity.class).setup().get();
        CircleFragment feed = (CircleFragment) feedPage.getSupportFragmentManager().findFragmentById(com.quaralia.ccim.R.id.work_circle_fragment);

        MomentsSession.waitFor("the new-comments notice", () -> texts(feed.recyclerView).contains("2 new comments"));
        feed.messageLayout.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RelatedCommentActivity.class.getName(), opened.getComponent().getClassName());

        RelatedCommentActivity page = Robolectric.buildActivity(RelatedCommentActivity.class, opened).setup().get();
        RelateCommentFragment comments = (RelateCommentFragment) page.getSupportFragmentManager().findFragmentById(com.quaralia.ccim.R.id.related_comment_fragment);
        MomentsSession.waitFor("the related comments", () -> texts(comments.recyclerView).contains("辛苦了"));
        String shown = texts(comments.recyclerView);
        assertTrue(shown, shown.contains("张伟\n辛苦了"));
        assertTrue(shown, shown.contains("陈静"));
    }
}
