package com.zallavo.im.ui.setting.personal;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.UserSettingFragment;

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
import static org.junit.Assert.assertNotNull;

/**
 * The signed-in user's own info, as the me tab's card opens it (PersionalInfoActivity): the page
 * lists the user's details from the IM backend's template, e.g. the work e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PersonalInfoTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void myInfoPageListsMyDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        PersionalInfoActivity activity = Robolectric.buildActivity(PersionalInfoActivity.class,
                new Intent(app, PersionalInfoActivity.class)).setup().get();
        UserSettingFragment page = (UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        UserDetailItem email = null;
        for (int i = 0; i < ImSession.WAITS && email == null; i++) {
            ImSession.idle();
            for (ContactItemEntity row : page.items) {
                if (row instanceof UserDetailItem && "user_info.email".equals(((UserDetailItem) row).getKey())) {
                    email = (UserDetailItem) row;
                }
            }
        }
        assertNotNull("the e-mail row is shown", email);
        assertEquals("zhangwei@valvirio.test", email.getName().toString());
    }
}
