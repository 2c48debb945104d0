package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments: choosing who sees a post. From the editor's "who can see" row the choice page opens; "private"
 * is ticked and handed back to the editor, and the post it publishes is kept from the colleagues' feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentVisibleTest {

    @Test
    public void privatePostStaysOutOfColleaguesFeed() throws Exception {
        long uid = MomentsSession.signIn("zhangwei", "Valvirio@123");
        String url = StubServer.url("docs/private-notes");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsPublishActivity.class)
                .putExtra("type", 2).putExtra("linkUrl", url).putExtra("linkTitle", "个人笔记");
        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class, intent).setup().get();

        editor.visibleLayout.performClick();
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MomentVisibleActivity.class.getName(), choose.getComponent().getClassName());
        MomentVisibleActivity visible = Robolectric.buildActivity(MomentVisibleActivity.class, choose).setup().get();
        assertTrue(visible.publicCheck.isSelected());
        visible.privateLayout.performClick();
        assertTrue(visible.privateCheck.isSelected());
        assertFalse(visible.publicCheck.isSelected());
        visible.finish();
        shadowOf(editor).receiveResult(choose, shadowOf(visible).getResultCode(), shadowOf(visible).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(visible).getResultCode());
        assertEquals(editor.getString(R.string.fd_moment_visible_private), editor.visibleText.getText().toString());

        editor.titleBar.getTvRight().performClick();
        MomentsSession.waitFor("the editor to close after publishing", editor::isFinishing);
        List<MomentsInfo> own = FriendCircleManager.getInstance().fetchMomentList(0, 0).blockingFirst().getMomentsInfos();
        assertEquals(uid, own.get(0).getAuthor().getUid());
        assertEquals(url, own.get(0).getContent().getWebUrl());

        MomentsSession.signIn("lina", "Valvirio@123");
        List<MomentsInfo> colleagues = FriendCircleManager.getInstance().fetchMomentList(0, 0).blockingFirst().getMomentsInfos();
        assertEquals("新版本提测啦，欢迎大家试用！", colleagues.get(0).getContent().getText());
        for (MomentsInfo m : colleagues) {
            assertFalse(url.equals(m.getContent().getWebUrl()));
        }
    }
}
