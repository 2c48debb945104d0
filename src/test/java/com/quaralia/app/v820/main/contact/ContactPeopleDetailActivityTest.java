package com.quaralia.app.v820.main.contact;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import lib.common.app.view.main.contact.book.commoncontact.CommonContactViewHolder;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A common contact's row opens the person detail page ("/activity/contactPeopleDetailActivity"), which
 * shows the person from the stub backend: the name, the job tab's work entry (department, title) and the
 * personal tab's mobile and the user's group that holds the person. The personal tab's rows scroll
 * into view below the job tab, and "add to group" adds the person to the tapped group and keeps the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactPeopleDetailActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        PlatformRoutes.startSignedIn();
    }

    @Test
    public void theRowOpensThePersonWithJobInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, PageRouter.getsInstance()
                        .build("/fragment/commonContactFragment").navigation().getClass().getName());
        FrmFragmentActivity list = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
        CommonContactFragment page = (CommonContactFragment) list.getSupportFragmentManager().getFragments().get(0);
        PlatformRoutes.waitFor(() -> !page.contacts.isEmpty());
        CommonContactViewHolder row = page.adapter.createViewHolder(page.binding.recyclerView, 0);
        page.adapter.bindViewHolder(row, 0);
        row.getItemLayout().performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactPeopleDetailActivity.class.getName(), started.getComponent().getClassName());
        ContactPeopleDetailActivity detail = Robolectric.buildActivity(ContactPeopleDetailActivity.class, started).setup().get();
        PlatformRoutes.waitFor(() -> detail.workFragment.workInfos.size() > 0 && !detail.pageControl.isLoading());
        assertEquals("李娜", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("高级工程师", detail.workFragment.workInfos.get(0).getTitle());
        assertEquals("13800000002", detail.personalFragment.binding.tvMobile.getText().toString());
        assertEquals(View.VISIBLE, detail.personalFragment.binding.rvGroups.getVisibility());
        assertEquals(1, detail.personalFragment.groupAdapter.getItemCount());

        View mobile = detail.personalFragment.binding.llMobile;
        mobile.requestRectangleOnScreen(new Rect(0, 0, mobile.getWidth(), mobile.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the row scrolls into view", mobile.getGlobalVisibleRect(new Rect()));
        detail.personalFragment.binding.llAddToGroup.performClick();
        PlatformRoutes.find(detail.popupWindow.getContentView(), "合作伙伴").performClick();
        PlatformRoutes.waitFor(() -> detail.personalFragment.groupAdapter.getItemCount() == 2);
        assertEquals("项目组,合作伙伴", detail.personalFragment.groupList.getGroupnames());
    }
}
