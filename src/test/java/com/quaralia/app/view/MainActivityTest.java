package com.quaralia.app.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.dzt.view.EpointRefactorMessageCenterFragment;
import com.quaralia.dzt.view.EpointRefactorMessageImFragment;
import com.quaralia.dzt.view.EpointRefactorMessageNoticeFragment;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.auth.AuthManager2;
import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in start: after a password sign-in on the stub backend (token, then the user info and
 * tab list, as the login page does it), the launcher goes on to the main screen, which shows the
 * backend's tabs, the message tab with its message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void signedInStartOpensTheMainScreenWithTheBackendTabs() throws Exception {
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        final Object[] signedIn = new Object[2];
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                signedIn[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                signedIn[1] = msg;
            }
        });
        for (int i = 0; i < 200 && signedIn[0] == null && signedIn[1] == null; i++) {
            idle();
        }
        assertEquals("ok", signedIn[0]);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WplInitActivity init = Robolectric.buildActivity(WplInitActivity.class, launch).setup().get();
        WplPrivacyAgreementDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            idle();
            for (Fragment fragment : init.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WplPrivacyAgreementDialog) {
                    dialog = (WplPrivacyAgreementDialog) fragment;
                }
            }
        }
        assertNotNull(dialog);
        dialog.binding.agreeButton.performClick();

        Intent main = null;
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 400 && main == null; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    started.add(next.getComponent().getClassName());
                    Class<?> page = Class.forName(next.getComponent().getClassName());
                    if (MainActivity.class.isAssignableFrom(page)) {
                        main = next;
                    }
                }
            }
        }
        assertNotNull("signed in, the launch opens the main screen: " + started, main);

        @SuppressWarnings("unchecked")
        Class<? extends MainActivity> page = (Class<? extends MainActivity>) Class.forName(main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(page, main).setup().get();
        for (int i = 0; i < 200 && (activity.tabAdapter == null || activity.tabAdapter.holders.isEmpty()); i++) {
            idle();
        }
        MainTabAdapter tabs = activity.tabAdapter;
        assertNotNull("the main screen sets up its tabs", tabs);
        List<String> titles = new ArrayList<>();
        for (MainTabAdapter.ViewHolder holder : tabs.holders) {
            titles.add(holder.title.getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("消息"));
        assertTrue(titles.toString(), titles.contains("通讯录"));
        assertEquals(titles.size(), activity.pagerAdapter.getCount());

        // The customised main screen ("/activity/mainActivity/new") opens, with the message centre
        // ("/fragment/separateMessage/new") on the message tab: its chats and notices pages.
        assertTrue(activity instanceof EpointMainActivity);
        Fragment messageTab = activity.pagerAdapter.getItem(titles.indexOf("消息"));
        assertTrue(messageTab.getClass().getName(), messageTab instanceof EpointRefactorMessageCenterFragment);
        EpointRefactorMessageCenterFragment centre = (EpointRefactorMessageCenterFragment) messageTab;
        for (int i = 0; i < 200 && (centre.binding == null || centre.binding.tabLayout.getChildCount() < 2); i++) {
            idle();
        }
        assertEquals(2, centre.binding.tabLayout.getChildCount());
        assertTrue(centre.pagerAdapter.getItem(0) instanceof EpointRefactorMessageImFragment);
        assertTrue(centre.pagerAdapter.getItem(1) instanceof EpointRefactorMessageNoticeFragment);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
