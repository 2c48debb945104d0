package com.zallavo.friendcircle.publish;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.core.view.MenuItemCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.im.ui.workcircle.WorkCircleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.circle.MomentsSession;
import app.circle.bridge.FriendCircleManager;
import app.ui.dialog.action.ActionAlertDialog;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a link moment: the publish menu of the feed page (opened by its route, with the IM core
 * started) offers "link", whose page refuses a malformed address and hands a good one to the editor,
 * which shows the page's title and posts the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MomentsLinkTest {

    @Test
    public void linkTypedOnTheLinkPageIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        ARouter.getInstance().build("/act/workmoments/workmoments_feed_list").navigation(app);
        ImSession.idle();
        WorkCircleActivity host = Robolectric.buildActivity(WorkCircleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        MomentsSession.waitFor("the publish menu", () -> shadowOf(host).getOptionsMenu() != null
                && shadowOf(host).getOptionsMenu().findItem(R.id.main_issue) != null);
        MenuItem publish = shadowOf(host).getOptionsMenu().findItem(R.id.main_issue);
        MenuItemCompat.getActionView(publish).findViewById(R.id.icon).performClick();

        ListView actions = ((ActionAlertDialog) ShadowDialog.getLatestDialog()).listView;
        int link = 2;
        assertEquals(host.getString(R.string.moments_publish_link), ((ActionAlertDialog) ShadowDialog.getLatestDialog()).items.get(link).name);
        actions.performItemClick(actions.getAdapter().getView(link, null, actions), link, link);
        Intent opened = shadowOf(host).getNextStartedActivity();
        MomentsLinkActivity page = Robolectric.buildActivity(MomentsLinkActivity.class, opened).setup().get();
        assertFalse(page.titleBar.getTvRight().isEnabled());

        page.linkInput.setText("not a link");
        page.titleBar.getTvRight().performClick();
        assertEquals(page.getString(R.string.moments_link_format_err), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        String url = StubServer.url("h5/leave/index.html");
        page.linkInput.setText(url);
        page.titleBar.getTvRight().performClick();
        assertTrue(page.isFinishing());

        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        MomentsSession.waitFor("the page's title", () -> "请假".equals(editor.linkTitleView.getText().toString()));
        editor.titleBar.getTvRight().performClick();
        MomentsSession.waitFor("the editor to close after publishing", editor::isFinishing);
        MomentsInfo newest = FriendCircleManager.getInstance().fetchMomentList(0, 0).blockingFirst().getMomentsInfos().get(0);
        assertEquals(url, newest.getContent().getWebUrl());
        assertEquals("请假", newest.getContent().getWebTitle());
    }
}
