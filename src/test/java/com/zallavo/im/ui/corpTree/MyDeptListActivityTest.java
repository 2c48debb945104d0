package com.zallavo.im.ui.corpTree;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.adapters.corpTreeAdapter.CorpTreeMemberAdapter;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.contact.tree.ContactAdapter;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The org tree from the contacts tab's "my departments" page: signed in to the IM core, the page lists the
 * user's own department, then the departments the user may see; tapping the own one opens the org tree at that
 * department, with its sub-department and its members (the user among them) from the stub backend's organisation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MyDeptListActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void opensTheOrgTreeAtTheOwnDepartment() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        MyDeptListActivity page = tapOwnDepartment();
        // after the own departments, those the user may see: the organisation's top ones
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !rows.contains("市场部"); i++) {
            ImSession.idle();
            rows.clear();
            for (MultiItemEntity row : page.deptAdapter.getData()) {
                rows.add(row instanceof ContactAdapter.TipItem ? ((ContactAdapter.TipItem) row).getTitle()
                        : row instanceof ContactAdapter.DeptItem ? ((ContactAdapter.DeptItem) row).getName() : "");
            }
        }
        assertTrue(rows.toString(), rows.contains(page.getString(R.string.kk_my_visible_dept)) && rows.contains("市场部"));

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CorpTreeActivity.class.getName(), opened.getComponent().getClassName());
        CorpTreeActivity tree = Robolectric.buildActivity(CorpTreeActivity.class, opened).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !shown.contains("10001"); i++) {
            ImSession.idle();
            shown.clear();
            CorpTreeFragment dept = (CorpTreeFragment) tree.findFragment("2");
            if (dept == null) {
                continue;
            }
            for (MultiItemEntity row : dept.items) {
                if (row instanceof CorpTreeMemberAdapter.DeptItem) {
                    shown.add(((CorpTreeMemberAdapter.DeptItem) row).getDept().getmSName());
                } else if (row instanceof CorpTreeMemberAdapter.MemberItem) {
                    shown.add(String.valueOf(((CorpTreeMemberAdapter.MemberItem) row).getMember().getUlUid()));
                }
            }
        }
        assertTrue(shown.toString(), shown.contains("移动开发部"));
        // the user himself, a member of the department
        assertTrue(shown.toString(), shown.contains("10001"));
        // each row takes its content's height, so the department and its members show on one screen
        RecyclerView list = ((CorpTreeFragment) tree.findFragment("2")).rvMember;
        ImSession.idle();
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() > 1);
    }

    /** The "my departments" page, its row of the user's own department tapped once it is listed. */
    public static MyDeptListActivity tapOwnDepartment() throws InterruptedException {
        MyDeptListActivity page = Robolectric.buildActivity(MyDeptListActivity.class).setup().get();
        int position = -1;
        for (int i = 0; i < ImSession.WAITS && position < 0; i++) {
            ImSession.idle();
            List<MultiItemEntity> rows = page.deptAdapter.getData();
            for (int p = 0; p < rows.size() && position < 0; p++) {
                if (rows.get(p) instanceof ContactAdapter.DeptItem) {
                    position = p;
                }
            }
        }
        assertTrue("the own department is listed", position >= 0);
        page.deptAdapter.getOnItemClickListener().onItemClick(page.deptAdapter, null, position);
        return page;
    }
}
