package com.quaralia.app.view;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench's title opens the portal panel with the tab's portals; choosing another portal
 * shows its cards and its name as the title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ChangePortalTest {

    @Test
    public void choosingAPortalShowsItsCards() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        MainModuleFragment workbench = (MainModuleFragment) activity.pagerAdapter.getItem(titles.indexOf("工作台"));
        activity.tabAdapter.holders.get(titles.indexOf("工作台")).root.performClick();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < start.ImSession.WAITS && !cards.contains("常用应用"); i++) {
            idle();
            cards.clear();
            if (workbench.binding != null) {
                texts(workbench.binding.cardContainer, cards, null);
            }
        }
        assertTrue(cards.toString(), cards.contains("常用应用"));

        View hr = null;
        List<String> portals = new ArrayList<>();
        for (int i = 0; i < start.ImSession.WAITS && hr == null; i++) {
            if (i % 100 == 0) {
                workbench.getNbViewHolder().titleView.performClick();
            }
            idle();
            portals.clear();
            View[] found = new View[1];
            if (workbench.changePortalFragment.getBinding() != null && workbench.changePortalFragment.isPortalListVisible()) {
                texts(workbench.changePortalFragment.getBinding().sectionLayout, portals, found);
            }
            hr = found[0];
        }
        assertNotNull(portals.toString(), hr);

        hr.performClick();
        for (int i = 0; i < start.ImSession.WAITS && !cards.contains("人事服务"); i++) {
            idle();
            cards.clear();
            texts(workbench.binding.cardContainer, cards, null);
        }
        assertTrue(cards.toString(), cards.contains("人事服务"));
        assertEquals("人事门户", workbench.getNbViewHolder().titleView.getText().toString());
    }

    /** Collects the texts under the view; found[0] is the one reading "人事门户". */
    private static void texts(View view, List<String> out, View[] found) {
        for (TextView shown : PlatformRoutes.textViews(view)) {
            String text = shown.getText().toString();
            out.add(text);
            if (found != null && "人事门户".equals(text)) {
                found[0] = shown;
            }
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
