package com.zallavo.im.ui.contact.follow;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.common.UserDetailFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The follow list: signed in to the IM core, the user stars a colleague on the colleague's detail page;
 * the colleague's follow mark is then set, another colleague's not, and the contacts tab's follow list shows
 * the colleague.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FollowContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aStarredColleagueIsInTheFollowList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("uid", 10003L)).setup().get();
        UserDetailFragment page = (UserDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < ImSession.WAITS && page.presenter.getUserInfo() == null; i++) {
            ImSession.idle();
        }
        assertNotNull(page.presenter.getUserInfo());
        // the star in the title bar, tapped
        page.onFavoriteChanged(true);
        String followed = app.getString(R.string.follow_success);
        for (int i = 0; i < ImSession.WAITS && !followed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ImSession.idle();
        }
        assertEquals(followed, ShadowToast.getTextOfLatestToast());

        // the follow marks of two colleagues asked at once, as a contact list's rows ask them: each
        // check answers for its own colleague
        UserService users = KKClient.getService(UserService.class);
        Boolean[] marks = new Boolean[2];
        users.isMyFollow(1L, 10003L).subscribe(follow -> marks[0] = follow);
        users.isMyFollow(1L, 10004L).subscribe(follow -> marks[1] = follow);
        for (int i = 0; i < ImSession.WAITS && (marks[0] == null || marks[1] == null); i++) {
            ImSession.idle();
        }
        assertEquals(Boolean.TRUE, marks[0]);
        assertEquals(Boolean.FALSE, marks[1]);

        FollowContactActivity follows = Robolectric.buildActivity(FollowContactActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !names.contains("王芳"); i++) {
            ImSession.idle();
            names.clear();
            for (ContactItemEntity row : follows.listFragment.items) {
                names.add(String.valueOf(row.getName()));
            }
        }
        assertTrue(names.toString(), names.contains("王芳"));
    }
}
