package com.zallavo.im.ui.contact.externalContact;

import com.quaralia.core.application.FrmApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.contact.adapter.ClusterAdapter;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The organisations list (the contacts tab's cluster row): signed in to the IM core, the page shows the
 * cluster of the user's organisation with its head count, then each organisation in it with its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ClusterListActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void listsTheOrganisationsOfTheCluster() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        ClusterListActivity page = Robolectric.buildActivity(ClusterListActivity.class).setup().get();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && rows.size() < 3; i++) {
            ImSession.idle();
            rows.clear();
            for (Object row : page.adapter.getData()) {
                if (row instanceof ClusterAdapter.ClusterHeadEntity) {
                    ClusterAdapter.ClusterHeadEntity head = (ClusterAdapter.ClusterHeadEntity) row;
                    rows.add(head.getName() + head.getNumber());
                } else if (row instanceof ClusterAdapter.ClusterMemberEntity) {
                    ClusterAdapter.ClusterMemberEntity org = (ClusterAdapter.ClusterMemberEntity) row;
                    rows.add(org.getName() + org.getNumber());
                }
            }
        }
        assertEquals("[瓦尔维里奥集团(6), 瓦尔维里奥科技有限公司(6), 瓦尔维里奥物流有限公司(0)]", rows.toString());
    }
}
