package com.zallavo.im.ui.setting.personal;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserDeptInfoItem;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The signed-in user's own info, as the me tab's card opens it (PersionalInfoActivity): the page
 * lists the user's details from the IM backend's template, e.g. the work e-mail, and the user's departments,
 * whose rows dragged into another order keep it when the page is opened again.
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

        // the two department rows dragged into the other order, as the list's touch helper reports the drag
        List<Long> dragged = depts(page);
        int from = page.adapter.getData().indexOf(row(page, dragged.get(0)));
        int to = page.adapter.getData().indexOf(row(page, dragged.get(1)));
        Collections.swap(page.adapter.getData(), from, to);
        page.adapter.listener.onItemSelected(null, from);
        page.adapter.listener.onItemCleared(null, to);
        Collections.reverse(dragged);
        List<Long> shown = null;
        for (int i = 0; i < ImSession.WAITS && !dragged.equals(shown); i++) {
            activity = Robolectric.buildActivity(PersionalInfoActivity.class, new Intent(app, PersionalInfoActivity.class)).setup().get();
            shown = depts((UserSettingFragment) activity.getSupportFragmentManager().getFragments().get(0));
        }
        assertEquals("the page opened again keeps the order", dragged, shown);
    }

    /** The department ids of the page's department rows, in their order, once it shows two. */
    private static List<Long> depts(UserSettingFragment page) throws InterruptedException {
        List<Long> dids = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && dids.size() < 2; i++) {
            ImSession.idle();
            dids.clear();
            for (ContactItemEntity row : page.adapter.getData()) {
                if (row instanceof UserDeptInfoItem) {
                    dids.add(((UserDeptInfoItem) row).getDid());
                }
            }
        }
        return dids;
    }

    private static ContactItemEntity row(UserSettingFragment page, long did) {
        for (ContactItemEntity row : page.adapter.getData()) {
            if (row instanceof UserDeptInfoItem && ((UserDeptInfoItem) row).getDid() == did) {
                return row;
            }
        }
        return null;
    }
}
