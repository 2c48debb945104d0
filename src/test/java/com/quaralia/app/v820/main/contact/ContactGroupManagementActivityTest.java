package com.quaralia.app.v820.main.contact;


import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * My group management ("/activity/contactGroupManagementActivity"): the common tab lists the
 * user's own contact groups from the stub backend with their counts, and a group made with the
 * add button's dialog is kept on the backend and listed.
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
        ContactGroupManagementActivity activity = Robolectric.buildActivity(ContactGroupManagementActivity.class).setup().get();
        ContactMineGroupCommonFragment tab = (ContactMineGroupCommonFragment) activity.pagerAdapter.getItem(0);
        PlatformRoutes.waitFor(() -> tab.groups.size() == 2);
        assertEquals("[项目组 2, 合作伙伴 1]", names(tab).toString());

        tab.binding.addGroupButton.performClick();
        tab.editDialogBinding.groupNameInput.setText("供应商");
        tab.editDialogBinding.confirmButton.performClick();
        PlatformRoutes.waitFor(() -> tab.groups.size() == 3);
        assertEquals("[供应商 0, 项目组 2, 合作伙伴 1]", names(tab).toString());
    }
}
