package com.zallavo.im.ui.contact.externalContact;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.im.model.contact.ContactItemEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * External contacts: signed in to the IM core, the user sends the contact request that the detail page's
 * "add" opens (ExtContactInviteActivity, its text filled with the user's name and company); the page closes
 * when the request is taken, and the external contacts page then lists the person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ExtContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void anAddedContactIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        // the company name that the request text names, loaded after the login
        CorpService corps = KKClient.getService(CorpService.class);
        for (int i = 0; i < ImSession.WAITS && android.text.TextUtils.isEmpty(corps.getCacheSelfCorpName()); i++) {
            ImSession.idle();
        }
        ExtContactInviteActivity invite = Robolectric.buildActivity(ExtContactInviteActivity.class,
                new Intent(app, ExtContactInviteActivity.class).putExtra("invate_uid", 10004L)).setup().get();
        assertTrue(invite.tvInviteContent.getText().toString(), invite.tvInviteContent.getText().toString().contains("张伟"));
        assertTrue(invite.tvInviteContent.getText().toString().contains("瓦尔维里奥科技有限公司"));
        // the title bar's send
        invite.presenter.setSession(invite.inviteUid, invite.tvInviteContent.getText().toString());
        for (int i = 0; i < ImSession.WAITS && !invite.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the request was taken", invite.isFinishing());

        ExtContactActivity contacts = Robolectric.buildActivity(ExtContactActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !names.contains("刘洋"); i++) {
            ImSession.idle();
            names.clear();
            for (ContactItemEntity row : contacts.contactFragment.contacts) {
                names.add(String.valueOf(row.getName()));
            }
        }
        assertTrue(names.toString(), names.contains("刘洋"));
    }
}
