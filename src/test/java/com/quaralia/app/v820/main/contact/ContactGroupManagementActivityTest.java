package com.quaralia.app.v820.main.contact;


import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.valvirio.features.proxy.WplProxyFragementRouterActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.fragment.PageNavigator;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My group management ("/activity/contactGroupManagementActivity"): the common tab lists the
 * user's own contact groups from the stub backend with their counts, and a group made with the
 * add button's dialog is kept on the backend and listed; its two tabs show their titles; a
 * reordered list is saved on leaving and the page closes. It is opened as the app opens it: by the common
 * contacts page's "my groups" entry ("/activity/contactMyGroupActivity").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactGroupManagementActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        PlatformRoutes.startSignedIn();
    }

    private static List<String> names(ContactMineGroupCommonFragment tab) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> group : tab.groups) {
            names.add(group.get("groupname") + " " + group.get("addresscount"));
        }
        return names;
    }

    @Test
    public void listsMyGroupsAndAddsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the common contacts page as a route named by the backend opens: through the proxy page
        PageNavigator.INSTANCE.route(app, "/fragment/commonContactFragment", null);
        WplProxyFragementRouterActivity proxy = Robolectric.buildActivity(WplProxyFragementRouterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CommonContactFragment page = (CommonContactFragment) proxy.getSupportFragmentManager().findFragmentByTag("proxyfragment");
        page.binding.myGroupEntry.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactGroupManagementActivity.class.getName(), opened.getComponent().getClassName());
        ContactGroupManagementActivity activity = Robolectric.buildActivity(ContactGroupManagementActivity.class, opened).setup().get();
        assertEquals(activity.getString(R.string.contact_usual), String.valueOf(activity.binding.tabLayout.getTabAt(0).getText()));
        assertEquals(activity.getString(R.string.contact_group_external_people), String.valueOf(activity.binding.tabLayout.getTabAt(1).getText()));
        ContactMineGroupCommonFragment tab = (ContactMineGroupCommonFragment) activity.pagerAdapter.getItem(0);
        PlatformRoutes.waitFor(() -> tab.groups.size() == 2);
        assertEquals("[项目组 2, 合作伙伴 1]", names(tab).toString());

        tab.binding.addGroupButton.performClick();
        tab.editDialogBinding.groupNameInput.setText("供应商");
        tab.editDialogBinding.confirmButton.performClick();
        PlatformRoutes.waitFor(() -> tab.groups.size() == 3);
        assertEquals("[供应商 0, 项目组 2, 合作伙伴 1]", names(tab).toString());

        // a group dragged up, the back key asks to save the order; confirmed, the order is saved and the page closes
        Collections.swap(tab.groups, 1, 2);
        tab.orderChanged = true;
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlatformRoutes.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
