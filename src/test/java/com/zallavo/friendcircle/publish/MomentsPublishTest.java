package com.zallavo.friendcircle.publish;

import android.app.Application;
import android.content.Intent;

import com.zallavo.friendcircle.model.MomentsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.circle.MomentsSession;
import app.circle.bridge.FriendCircleManager;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Moments: publishing a link from the editor (opened with the link, as the share and the "post a link"
 * page open it); the post reaches the backend and heads the feed, with the link's title and address.
 * (A text post first passes the IM core's sensitive-word check, which runs in the core process.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentsPublishTest {

    @Test
    public void publishedLinkHeadsTheFeed() throws Exception {
        long uid = MomentsSession.signIn("zhangwei", "Valvirio@123");
        String url = StubServer.url("docs/q3-review");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsPublishActivity.class)
                .putExtra("type", 2).putExtra("linkUrl", url).putExtra("linkTitle", "三季度复盘");
        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class, intent).setup().get();
        assertEquals("三季度复盘", editor.linkTitleView.getText().toString());
        assertTrue(editor.titleBar.getTvRight().isEnabled());

        editor.titleBar.getTvRight().performClick();
        MomentsSession.waitFor("the editor to close after publishing", editor::isFinishing);

        List<MomentsInfo> feed = FriendCircleManager.getInstance().fetchMomentList(0, 0).blockingFirst().getMomentsInfos();
        MomentsInfo newest = feed.get(0);
        assertEquals(uid, newest.getAuthor().getUid());
        assertEquals("三季度复盘", newest.getContent().getWebTitle());
        assertEquals(url, newest.getContent().getWebUrl());
    }
}
