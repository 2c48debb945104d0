package com.quaralia.dzt.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.widget.chooseperson.view.EpointChooseGroupFragment;
import com.quaralia.dzt.widget.chooseperson.view.EpointChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customised chooser's public group page ("/fragment/choosegroup", the oa table's EpointChooseGroupFragment),
 * from its main page: it lists the address book's public groups of the stub backend, a tapped group lists its
 * people, and the person ticked is handed back on confirm; with groups enabled, a ticked group hands back its
 * people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class EpointChooseGroupTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void opensAPublicGroupAndHandsBackTheTickedPerson() throws Exception {
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ChoosePersonActivity.ChoosePersonBuilder(caller).setMaxCount("10").navigateForResult(7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EpointChoosePersonActivity chooser = Robolectric.buildActivity(EpointChoosePersonActivity.class, intent).setup().get();
        for (int i = 0; i < ImSession.WAITS && chooser.fragmentStack.isEmpty(); i++) {
            ImSession.idle();
        }
        ((ChooseMainFragment) chooser.fragmentStack.peek()).binding.publicGroupItem.performClick();
        ImSession.idle();
        EpointChooseGroupFragment groups = (EpointChooseGroupFragment) chooser.fragmentStack.peek();

        int group = find(groups, "公司领导", OUBean.class);
        groups.personAdapter.itemClickListener.onItemClick(groups.personAdapter, null, group);
        int person = find(groups, "系统管理员", UserBean.class);
        groups.personAdapter.getCheckListener().onCheckChanged(person, 1, true);
        chooser.actionBar.confirmView.performClick();
        // the choice is handed back, and the page closes 400 ms later
        PlatformRoutes.waitFor(() -> shadowOf(chooser).getResultIntent() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String chosen = shadowOf(chooser).getResultIntent().getStringExtra("resultData");
        assertTrue(chosen, chosen.contains("u-admin") && !chosen.contains("u-zhangwei"));

        // With groups enabled, a ticked group hands back its people.
        new ChoosePersonActivity.ChoosePersonBuilder(caller).setGroupEnable(true).setMaxCount("10").navigateForResult(8);
        EpointChoosePersonActivity groupChooser = Robolectric.buildActivity(EpointChoosePersonActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        for (int i = 0; i < ImSession.WAITS && groupChooser.fragmentStack.isEmpty(); i++) {
            ImSession.idle();
        }
        ((ChooseMainFragment) groupChooser.fragmentStack.peek()).binding.publicGroupItem.performClick();
        ImSession.idle();
        EpointChooseGroupFragment publicGroups = (EpointChooseGroupFragment) groupChooser.fragmentStack.peek();
        int leaders = find(publicGroups, "公司领导", OUBean.class);
        publicGroups.personAdapter.getCheckListener().onCheckChanged(leaders, 0, true);
        groupChooser.actionBar.confirmView.performClick();
        // the choice is handed back, and the page closes 400 ms later
        PlatformRoutes.waitFor(() -> shadowOf(groupChooser).getResultIntent() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(groupChooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(groupChooser).getResultCode());
        String members = shadowOf(groupChooser).getResultIntent().getStringExtra("resultData");
        assertTrue(members, members.contains("u-admin") && members.contains("u-zhangwei"));
    }

    /** Waits for the page's row of that name and type, and gives its position. */
    private static int find(EpointChooseGroupFragment page, String name, Class<?> type) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            if (page.personAdapter != null) {
                List<Selectable> rows = page.personAdapter.getDatas();
                for (int r = 0; r < rows.size(); r++) {
                    Selectable row = rows.get(r);
                    String shown = row instanceof OUBean ? ((OUBean) row).ouname : row instanceof UserBean ? ((UserBean) row).displayname : null;
                    if (type.isInstance(row) && name.equals(shown)) {
                        return r;
                    }
                }
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
