package com.zallavo.im.ui.common;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.common.UserDetailInfoItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zallavo.im.model.contact.ContactItemEntity;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A colleague's detail as the contacts pages open it (UserDetailActivity.launch with the uid): signed in to the
 * IM core, the page shows the person's name in its head and, under the work rows, the department with the
 * job title, from the stub backend's user detail, in a list above the labelled send button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class UserDetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void showsTheNameAndTheDepartmentWithTheJobTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("uid", 10002L)).setup().get();
        UserDetailFragment page = (UserDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        UserDeptInfoItem dept = null;
        UserDetailInfoItem head = null;
        for (int i = 0; i < ImSession.WAITS && dept == null; i++) {
            ImSession.idle();
            for (ContactItemEntity row : page.items) {
                if (row instanceof UserDeptInfoItem) {
                    dept = (UserDeptInfoItem) row;
                } else if (row instanceof UserDetailInfoItem) {
                    head = (UserDetailInfoItem) row;
                }
            }
        }
        assertNotNull("the department row is shown", dept);
        assertNotNull(head);
        assertEquals("李娜", head.getName());
        assertEquals("移动开发部", dept.getdName());
        assertEquals("高级工程师", dept.getpName());

        // the rows take the page's height above the send button, which is labelled and can be tapped
        ImSession.idle();
        assertTrue("the list has room", page.recyclerView.getHeight() > page.tvfSendBtn.getHeight());
        assertEquals(View.VISIBLE, page.tvfSendBtn.getVisibility());
        assertTrue("the send button has a height", page.tvfSendBtn.getHeight() > 0);
        assertEquals(app.getString(R.string.user_detail_send), ((TextView) page.tvfSendBtn.getChildAt(0)).getText().toString());
    }
}
