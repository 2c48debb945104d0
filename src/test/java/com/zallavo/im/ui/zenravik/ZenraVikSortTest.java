package com.zallavo.im.ui.zenravik;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.model.zenravik.carditem.DragItemEntity;
import com.zallavo.im.model.zenravik.data.PortalHide;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.portal.sort.PortalSortAdapter;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.find;

/**
 * The portal card sort: the workbench page's footer opens the sort page with the user's cards; a card taken
 * off the shown ones and saved is hidden at the backend, and the workbench's card list hears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZenraVikSortTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void hiddenCardIsSaved() throws Exception {
        ImSession.start();
        ZenraVikManager.getInstance();
        ImSession.signIn("zhangwei", "Valvirio@123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZenraVikFragment workbench = new ZenraVikFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        // the sort page lists the cards that the workbench got at the sign-in
        for (int i = 0; i < ImSession.WAITS && (workbench.adapter.getFooterLayout() == null
                || ZenraVikManager.getInstance().getCardlist() == null || ZenraVikManager.getInstance().getCardlist().isEmpty()); i++) {
            idle();
        }
        workbench.adapter.getFooterLayout().getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ZenraVikSortActivity.class.getName(), opened.getComponent().getClassName());

        ZenraVikSortActivity sort = Robolectric.buildActivity(ZenraVikSortActivity.class, opened).setup().visible().get();
        DragItemEntity card = null;
        for (int i = 0; i < ImSession.WAITS && card == null; i++) {
            idle();
            for (DragItemEntity row : sort.adapter.getData()) {
                if (card == null && row.getItemType() == PortalSortAdapter.spareTypeA) {
                    card = row;
                }
            }
        }
        assertNotNull("the shown cards are listed", card);
        int position = sort.adapter.getData().indexOf(card) + sort.adapter.getHeaderLayoutCount();
        for (int i = 0; i < ImSession.WAITS && sort.listSort.findViewHolderForAdapterPosition(position) == null; i++) {
            idle();
        }
        sort.listSort.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_icon).performClick();
        assertEquals(PortalSortAdapter.spareTypeB, card.getItemType());

        View done = find(sort.getWindow().getDecorView(), sort.getString(R.string.finish));
        assertNotNull("the title bar's finish", done);
        // a tap on the title lands on the menu view that holds it (the text itself takes no clicks)
        while (!done.isClickable()) {
            done = (View) done.getParent();
        }
        done.performClick();
        for (int i = 0; i < ImSession.WAITS && !sort.isFinishing(); i++) {
            idle();
        }
        assertTrue("saved, the page closes", sort.isFinishing());
        assertEquals(sort.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
        List<String> hidden = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !hidden.contains(card.getId()); i++) {
            idle();
            hidden.clear();
            if (ZenraVikManager.getInstance().getHideList() != null) {
                for (PortalHide hide : ZenraVikManager.getInstance().getHideList()) {
                    hidden.add(hide.getId());
                }
            }
        }
        assertTrue("the card is hidden: " + hidden, hidden.contains(card.getId()));
    }
}
