package com.zallavo.friendcircle.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.circle.MomentsSession;

import static app.circle.MomentsSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Moments: a post's details page, opened by the post's id, loads the post from the backend; a like and
 * a comment made there reach the backend and show on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentDetailsTest {

    @Test
    public void detailsShowThePostAndTakeALikeAndAComment() throws Exception {
        MomentsSession.signIn("zhangwei", "Valvirio@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailsActivity.class)
                .putExtra("moment_id", "m-2");
        MomentDetailsActivity activity = Robolectric.buildActivity(MomentDetailsActivity.class, intent).setup().get();
        MomentDetailsFragment details = (MomentDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.moment_details_fragment);

        MomentsSession.waitFor("the post", () -> texts(details.recyclerView).contains("王芳\n市场活动圆满结束，感谢各位同事支持。"));
        assertEquals(1, details.moments.size());
        View row = details.recyclerView.getChildAt(0);

        row.findViewById(R.id.item_like).performClick();
        MomentsSession.waitFor("the like", () -> details.recyclerView.getChildAt(0).findViewById(R.id.tv_likes).getVisibility() == View.VISIBLE
                && texts(details.recyclerView.getChildAt(0).findViewById(R.id.tv_likes)).contains("张伟"));

        details.recyclerView.getChildAt(0).findViewById(R.id.item_comment).performClick();
        assertEquals(View.VISIBLE, details.commentBox.getVisibility());
        details.commentBox.editText.setText("恭喜恭喜");
        details.commentBox.sendButton.performClick();
        MomentsSession.waitFor("the comment", () -> texts(details.recyclerView).contains("张伟: 恭喜恭喜"));
    }
}
