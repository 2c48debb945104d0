package com.zallavo.friendcircle.publish;

import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.friendcircle.model.MomentsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.circle.MomentsSession;
import app.circle.bridge.FriendCircleManager;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Moments: a text post, with the IM core started and signed in: the text passes the core's
 * sensitive-word check over the core binder, and the post heads the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MomentTextPostTest {

    @Test
    public void textPostPassesTheWordCheckAndHeadsTheFeed() throws Exception {
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsPublishActivity.class).putExtra("type", 0);
        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class, intent).setup().get();
        editor.contentEditText.setText("周五下午团建，欢迎报名");

        editor.titleBar.getTvRight().performClick();
        MomentsSession.waitFor("the editor to close after publishing", editor::isFinishing);

        MomentsInfo newest = FriendCircleManager.getInstance().fetchMomentList(0, 0).blockingFirst().getMomentsInfos().get(0);
        assertEquals("周五下午团建，欢迎报名", newest.getContent().getText());
        assertEquals("张伟", newest.getAuthor().getName());
    }
}
