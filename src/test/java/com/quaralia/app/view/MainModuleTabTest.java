package com.quaralia.app.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.dzt.view.EpointMainModuleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signed in, the main screen's workbench tab ("/fragment/mainmodule", the customised
 * EpointMainModuleFragment that the page router prefers at "/fragment/mainmodule/new") shows the stub backend's
 * portal: its application cards list the portal's applications, and a tap on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MainModuleTabTest {

    @Test
    public void workbenchTabShowsTheServerModulesAndOpensOne() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        Fragment tab = activity.pagerAdapter.getItem(titles.indexOf("工作台"));
        assertTrue(tab.getClass().getName(), tab instanceof EpointMainModuleFragment);
        MainModuleFragment workbench = (MainModuleFragment) tab;
        activity.tabAdapter.holders.get(titles.indexOf("工作台")).root.performClick();

        View leave = null;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < start.ImSession.WAITS && leave == null; i++) {
            idle();
            shown.clear();
            if (workbench.binding != null) {
                leave = find(workbench.binding.cardContainer, "请假", shown);
            }
        }
        assertNotNull(shown.toString(), leave);
        assertTrue(shown.toString(), shown.contains("报销"));
        assertTrue(shown.toString(), shown.contains("网盘"));

        ((View) leave.getParent()).performClick();
        Intent opened = null;
        for (int i = 0; i < start.ImSession.WAITS && opened == null; i++) {
            idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the tapped application opens", opened);
        assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras()).contains("h5/leave"));
    }

    /** The text view showing the text inside the application cards; every card text goes to shown. */
    private static View find(View view, String text, List<String> shown) {
        View found = null;
        for (TextView v : PlatformRoutes.textViews(view)) {
            String s = v.getText().toString();
            shown.add(s);
            found = found == null && text.equals(s) && isInGridCard(v) ? v : found;
        }
        return found;
    }

    private static boolean isInGridCard(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof GridCardView) {
                return true;
            }
        }
        return false;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
