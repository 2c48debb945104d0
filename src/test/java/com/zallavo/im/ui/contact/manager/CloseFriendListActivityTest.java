package com.zallavo.im.ui.contact.manager;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.RelationshipChangeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Close friends: a senior executive turns on the close-friend switch of a colleague's settings page (the
 * detail page's "more"); the contacts tab's close friends list then shows the colleague.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CloseFriendListActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aColleagueSetAsCloseFriendIsInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("admin", "Admin@123");

        RelationshipChangeActivity settings = Robolectric.buildActivity(RelationshipChangeActivity.class,
                new Intent(app, RelationshipChangeActivity.class).putExtra("uid", 10002L)).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.swvCloseFriend.getVisibility() != View.VISIBLE; i++) {
            ImSession.idle();
        }
        settings.swvCloseFriend.getSwitchButton().performClick();
        String added = app.getString(R.string.add_close_friend_success);
        for (int i = 0; i < ImSession.WAITS && !added.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ImSession.idle();
        }
        assertEquals(added, ShadowToast.getTextOfLatestToast());

        CloseFriendListActivity friends = Robolectric.buildActivity(CloseFriendListActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !names.contains("李娜"); i++) {
            ImSession.idle();
            names.clear();
            if (friends.listFragment.contacts != null) {
                for (ContactItemEntity row : friends.listFragment.contacts) {
                    names.add(String.valueOf(row.getName()));
                }
            }
        }
        assertTrue(names.toString(), names.contains("李娜"));
    }
}
