package com.zallavo.friendcircle.ui.userPrivateMoment;

import android.app.Application;
import android.content.Intent;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Moments: one colleague's work circle (opened with the colleague's uid) lists that colleague's posts only,
 * under the colleague's title, not the own one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateMomentTest {

    @Test
    public void listsOnlyTheColleaguesPosts() throws Exception {
        MomentsSession.signIn("zhangwei", "Valvirio@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMomentActivity.class)
                .putExtra("moment_uid", 10002L);
        PrivateMomentActivity page = Robolectric.buildActivity(PrivateMomentActivity.class, intent).setup().get();
        PrivateMomentFragment posts = (PrivateMomentFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.private_moment_fragment);
        assertEquals(page.getString(R.string.fd_user_work_circle), page.getTitle().toString());

        MomentsSession.waitFor("the colleague's posts", () -> texts(posts.recyclerView).contains("新版本提测啦，欢迎大家试用！"));
        assertEquals(1, posts.moments.size());
        assertFalse(texts(posts.recyclerView).contains("市场活动圆满结束"));
        assertTrue(posts.moments.get(0).getAuthor().getUid() == 10002L);
    }
}
