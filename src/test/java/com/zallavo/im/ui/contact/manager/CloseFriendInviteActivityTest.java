package com.zallavo.im.ui.contact.manager;

import android.app.Application;
import android.content.Intent;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A close-friend request (the chat's tip when a senior executive can't be reached): the page fills the request
 * with the user's name and company; sent, it is taken by the backend and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CloseFriendInviteActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theRequestIsSentToTheSeniorExecutive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        CorpService corps = KKClient.getService(CorpService.class);
        for (int i = 0; i < ImSession.WAITS && android.text.TextUtils.isEmpty(corps.getCacheSelfCorpName()); i++) {
            ImSession.idle();
        }

        CloseFriendInviteActivity invite = Robolectric.buildActivity(CloseFriendInviteActivity.class,
                new Intent(app, CloseFriendInviteActivity.class).putExtra("invate_uid", 10009L)).setup().get();
        String text = invite.tvInviteContent.getText().toString();
        assertTrue(text, text.contains("张伟") && text.contains("瓦尔维里奥科技有限公司"));
        // the title bar's send
        invite.presenter.setSession(invite.inviteUid, text);
        for (int i = 0; i < ImSession.WAITS && !invite.isFinishing(); i++) {
            ImSession.idle();
        }
        assertEquals(app.getString(R.string.apply_close_friend_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the request was taken", invite.isFinishing());
    }
}
