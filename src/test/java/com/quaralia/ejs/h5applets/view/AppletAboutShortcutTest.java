package com.quaralia.ejs.h5applets.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet's about dialog (the page's "..." button): its "add shortcut" asks the launcher to pin a shortcut
 * "midevik-<appid>" that opens the applet's shortcut page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppletAboutShortcutTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void addShortcutPinsTheAppletsShortcut() throws Exception {
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        Epth5Bean applet = new Epth5Bean();
        applet.epth5UriBean = Epth5UriBean.parse("h5://leave");
        Intent intent = new Intent(app, Epth5AppletsWebLoader.class)
                .putExtra("bean", new EJSBean("h5://leave"))
                .putExtra("epth5bean", applet);
        Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, intent).setup().get();
        Epth5AppletsFragment page = loader.appletsFragment;
        PlatformRoutes.waitFor(() -> page.rightNavView != null && page.getController().isUrlLoaded());
        assertNotNull("the applet's page is in and shows its nav buttons", page.rightNavView);
        // Robolectric gives every activity task 0, the main task's id, so the page never owns a task of its own
        // and never loads the recents icon that the shortcut takes
        page.taskIcon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

        page.rightNavView.primaryView.performClick();
        PlatformRoutes.waitFor(() -> page.aboutDialog != null && page.aboutDialog.actionPager != null
                && page.aboutDialog.actionPager.getChildCount() > 0);
        // the dialog's first page of actions: Robolectric's dialog window holds none of the grid's cells, so the
        // cell is taken from the grid's adapter as the grid makes it
        GridView grid = (GridView) page.aboutDialog.actionPager.getChildAt(0);
        View cell = null;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((AboutActionBean) grid.getAdapter().getItem(i)).getId() == R.id.midevik_user_action_addshortcut) {
                cell = grid.getAdapter().getView(i, null, grid);
            }
        }
        assertNotNull("the about dialog offers add shortcut", cell);
        cell.performClick();

        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        PlatformRoutes.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals("toast: " + ShadowToast.getTextOfLatestToast(), 1, pinned.size());
        assertEquals("midevik-leave", pinned.get(0).getId());
        assertEquals(ShortcutTargetActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals("leave", pinned.get(0).getIntent().getStringExtra("appid"));
    }
}
