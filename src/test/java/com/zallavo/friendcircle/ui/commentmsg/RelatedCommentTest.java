package com.zallavo.friendcircle.ui.commentmsg;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavo.friendcircle.ui.CircleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.circle.MomentsSession;

import static app.circle.MomentsSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments: the feed's header tells the author of the new comments and likes on her posts; a tap on it opens
 * the related-comments page, which lists who commented or liked, and what, under the post.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RelatedCommentTest {

    @Test
    public void feedNoticeOpensNewCommentsAndLikes() throws Exception {
        MomentsSession.signIn("lina", "Valvirio@123");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleFragment feed = new CircleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();

        MomentsSession.waitFor("the new-comments notice", () -> feed.messageLayout.isShown()
                && feed.messageText.getText().toString().contains("2"));
        feed.messageLayout.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelatedCommentActivity.class.getName(), intent.getComponent().getClassName());

        RelatedCommentActivity page = Robolectric.buildActivity(RelatedCommentActivity.class, intent).setup().get();
        RelateCommentFragment related = (RelateCommentFragment) page.getSupportFragmentManager()
                .findFragmentById(com.quaralia.ccim.R.id.related_comment_fragment);
        MomentsSession.waitFor("the comment and the like", () -> related.relatedComments.size() == 2);
        String shown = texts(related.recyclerView);
        assertTrue(shown, shown.contains("张伟\n辛苦了"));
        assertTrue(shown, shown.contains("陈静"));
        assertTrue(shown, shown.contains("新版本提测啦，欢迎大家试用！"));
        assertEquals(View.VISIBLE, related.recyclerView.getVisibility());
    }
}
