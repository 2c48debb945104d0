package com.quaralia.ejs.h5applets.view;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.common.AppletsFloatWindowManger;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.workbench.api.WorkbenchRepository;
import app.workbench.api.WorkbenchService;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet's about dialog (the page's "..." button): each action tapped once does what it names on the applet
 * "leave" (请假, app id 30001, among zhangwei's frequent apps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppletAboutActionsTest.TaskFront.class)
public class AppletAboutActionsTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void eachActionActsOnTheApplet() throws Exception {
        ImSession.start(); // the workbench's list is the IM server's
        ImSession.signIn("zhangwei", "Valvirio@123");
        Intent home = PlatformRoutes.signedInStart();
        // the main screen opens the applet and stands behind it
        ActivityController<? extends MainActivity> main = Robolectric.buildActivity(
                Class.forName(home.getComponent().getClassName()).asSubclass(MainActivity.class), home).setup().pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        Epth5Bean applet = new Epth5Bean();
        applet.epth5UriBean = Epth5UriBean.parse("h5://leave");
        Intent intent = new Intent(app, Epth5AppletsWebLoader.class)
                .putExtra("bean", new EJSBean("h5://leave"))
                .putExtra("epth5bean", applet);
        ActivityController<Epth5AppletsWebLoader> started = Robolectric.buildActivity(Epth5AppletsWebLoader.class, intent).setup();
        Epth5AppletsWebLoader loader = started.get();
        Epth5AppletsFragment page = loader.appletsFragment;
        PlatformRoutes.waitFor(() -> page.rightNavView != null && page.getController().isUrlLoaded());

        action(page, R.id.midevik_user_action_intro).performClick();
        PlatformRoutes.waitFor(() -> page.introduceDialog != null && page.introduceDialog.titleView != null);
        assertEquals("请假", page.introduceDialog.titleView.getText().toString());
        page.introduceDialog.dismiss();

        View usual = action(page, R.id.midevik_user_action_addusual);
        assertEquals("Remove from frequent", ((TextView) usual.findViewById(R.id.tv_action_title)).getText().toString());
        usual.performClick();
        PlatformRoutes.waitFor(() -> !commonApps().contains("30001"));
        assertFalse(commonApps().contains("30001"));
        usual = action(page, R.id.midevik_user_action_addusual);
        assertEquals("Add to frequent", ((TextView) usual.findViewById(R.id.tv_action_title)).getText().toString());

        action(page, R.id.midevik_user_action_addwork).performClick();
        PlatformRoutes.waitFor(() -> commonApps().contains("30001"));
        assertTrue(commonApps().contains("30001"));

        action(page, R.id.midevik_setting_action_opinion).performClick();
        assertEquals("h5://helpcenter/helpcenter_add?type=1&applicationguid=app-leave&applicationname=%E8%AF%B7%E5%81%87",
                shadowOf(loader).getNextStartedActivity().getStringExtra("pageUrl"));
        action(page, R.id.midevik_setting_action_problem).performClick();
        assertEquals("h5://helpcenter/helpcenter_add?type=0&applicationguid=app-leave&applicationname=%E8%AF%B7%E5%81%87",
                shadowOf(loader).getNextStartedActivity().getStringExtra("pageUrl"));

        action(page, R.id.midevik_setting_action_reenter).performClick();
        assertFalse("the applet loads again", page.getController().isUrlLoaded());
        PlatformRoutes.waitFor(() -> page.getController().isUrlLoaded());
        assertTrue(page.getController().isUrlLoaded());

        action(page, R.id.midevik_setting_action_check_update).performClick();
        PlatformRoutes.waitFor(() -> "Already the latest version".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Already the latest version", ShadowToast.getTextOfLatestToast());

        action(page, R.id.midevik_setting_action_float).performClick();
        assertTrue("the applet's task goes to the back", shadowOf(loader).isTaskMovedToBack());
        // the system pauses the page of a task moved to the back; the main screen's ball then counts the applet
        started.pause();
        assertEquals(List.of("leave"), AppletsFloatWindowManger.getBackgroundApplets());
        // the main screen comes back and shows the ball; tapped, it asks the system for the applet's task
        ViewGroup content = main.restart().resume().get().findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertEquals("1", ball instanceof TextView ? ((TextView) ball).getText().toString() : null);
        ball.performClick();
        assertEquals((Integer) loader.getTaskId(), TaskFront.taskId);
    }

    /** The system's task switch: the task asked to the front. */
    @Implements(ActivityManager.class)
    public static class TaskFront extends ShadowActivityManager {
        static Integer taskId;

        @Implementation
        protected void moveTaskToFront(int task, int flags) {
            taskId = task;
        }
    }

    /** Opens the about dialog and gives the cell of the action, as the dialog's grid makes it. */
    private static View action(Epth5AppletsFragment page, int id) throws Exception {
        page.rightNavView.primaryView.performClick();
        // the menu is in once it has the applet's detail, with whether the applet is among the frequent ones
        PlatformRoutes.waitFor(() -> page.added != null && page.aboutDialog.isResumed()
                && page.aboutDialog.actionPager.getChildCount() > 1);
        for (int p = 0; p < page.aboutDialog.actionPager.getChildCount(); p++) {
            GridView grid = (GridView) page.aboutDialog.actionPager.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((AboutActionBean) grid.getAdapter().getItem(i)).getId() == id) {
                    return grid.getAdapter().getView(i, null, grid);
                }
            }
        }
        fail("the about dialog offers the action");
        return null;
    }

    private static List<String> commonApps() {
        return new WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService())
                .fetchAppList().blockingFirst().getDatas().getCommonApps();
    }
}
