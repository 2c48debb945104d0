package com.zallavo.im.ui.common;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * A colleague's user info: the profile page (the "/act/userProfile" route) opened with a uid loads the
 * user from the IM backend and lists their details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class UserDetailInfoTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theProfileShowsTheUserFromTheBackend() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ImSession.start();
        ImSession.signIn("admin", "Admin@123");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("uid", 10001L);
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        UserDetailFragment page = null;
        for (int i = 0; i < ImSession.WAITS && (page == null || page.items.isEmpty() || page.presenter.getUserInfo() == null); i++) {
            ImSession.idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserDetailFragment) {
                    page = (UserDetailFragment) f;
                }
            }
        }
        assertNotNull("the profile page opened", page);
        assertFalse(page.items.isEmpty());
        assertEquals("张伟", page.presenter.getUserInfo().getmSName());
    }
}
