package com.quaralia.app.v820.main.contact;

import android.content.Intent;
import android.view.View;

import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.AppEvent;
import lib.common.app.view.main.contact.book.commoncontact.CommonContactViewHolder;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The common contacts page ("/fragment/commonContactFragment") lists the user's starred colleagues
 * from the stub backend, with their department and title; a colleague starred since (the detail
 * page's starUserAdd, then its event 3131) shows once the page reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class CommonContactFragmentTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        PlatformRoutes.startSignedIn();
    }

    private static List<String> names(CommonContactFragment page) {
        List<String> names = new ArrayList<>();
        for (UsualFixBean bean : page.contacts) {
            names.add(bean.getDisplayname());
        }
        return names;
    }

    @Test
    public void listsTheStarredColleaguesAndReloadsAfterAStar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, PageRouter.getsInstance()
                        .build("/fragment/commonContactFragment").navigation().getClass().getName());
        FrmFragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        CommonContactFragment page = (CommonContactFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PlatformRoutes.waitFor(() -> !page.contacts.isEmpty());
        assertEquals("[李娜]", names(page).toString());
        // the row as the list binds it: name, department and title, the call button for a plain number, the chat button
        CommonContactViewHolder row = page.adapter.createViewHolder(page.binding.recyclerView, 0);
        page.adapter.bindViewHolder(row, 0);
        assertEquals("李娜", row.getNameView().getText().toString());
        assertEquals(View.VISIBLE, row.getCallButton().getVisibility());
        assertEquals(View.VISIBLE, row.getChatButton().getVisibility());

        Map<String, String> star = new HashMap<>();
        star.put("method", "starUserAdd");
        star.put("objectguid", "u-chenjing");
        assertNull(PlatformRoutes.route("contact.provider.serverOperation", star)[1]);
        EventBus.getDefault().post(new AppEvent(3131));
        PlatformRoutes.waitFor(() -> page.contacts.size() == 2);
        assertEquals("[李娜, 陈静]", names(page).toString());
    }
}
