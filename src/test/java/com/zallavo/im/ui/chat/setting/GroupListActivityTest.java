package com.zallavo.im.ui.chat.setting;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My groups, the contacts tab's first row: signed in to the IM core, the page lists the groups the user is a
 * member of on the stub backend, and no other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GroupListActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void listsTheGroupsTheUserIsIn() throws Exception {
        ImSession.start();
        ImSession.signIn("wangfang", "Valvirio@123");

        GroupListActivity page = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && names.isEmpty(); i++) {
            ImSession.idle();
            names.clear();
            for (KKGroupInfo group : page.listFragment.groups) {
                names.add(group.getmName());
            }
        }
        assertTrue(names.toString(), names.contains("全员通知群"));
        assertEquals(names.toString(), 1, names.size());
    }
}
