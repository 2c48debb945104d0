package com.quaralia.dzt.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab's org tree entry (ContactActivity.go, "/activity/contact") opens the customised
 * page (EpointContactActivity, "/activity/contact/new"), which drops the home button that the
 * standard page puts on its navigation bar. The tree opens one department at a time: the top holds
 * the organisation, which holds its departments, and a department its people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class EpointContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.startSignedIn();
    }

    @Test
    public void theOrgTreeEntryOpensTheCustomisedPageWithoutItsHomeButton() throws InterruptedException {
        ContactActivity.go(RuntimeEnvironment.getApplication(), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EpointContactActivity.class.getName(), started.getComponent().getClassName());
        EpointContactActivity page = Robolectric.buildActivity(EpointContactActivity.class, started).setup().get();
        assertEquals(View.GONE, page.pageControl.getNbBar().getViewHolder().nbRight[0].getVisibility());

        RecyclerView list = page.contactFragment.binding.ouRecyclerView;
        row(list, "瓦尔维里奥科技").performClick();
        row(list, "市场部").performClick();
        row(list, "王芳");
        assertEquals(1, list.getAdapter().getItemCount());
        // the department's parents all stand in view; the organisation's opens its tree again
        RecyclerView parents = page.contactFragment.binding.parentRecyclerView;
        for (int i = 0; i < parents.getAdapter().getItemCount(); i++) {
            assertTrue(parents.findViewHolderForAdapterPosition(i).itemView.getGlobalVisibleRect(new Rect()));
        }
        PlatformRoutes.tap(PlatformRoutes.find(parents, "瓦尔维里奥科技"));
        row(list, "研发中心");
    }

    /** The row of the list that shows text, scrolled into view once the list holds it. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < start.ImSession.WAITS && (holder == null || PlatformRoutes.find(holder.itemView, text) == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            OuAndUserAdapter adapter = (OuAndUserAdapter) list.getAdapter();
            for (int at = 0; adapter != null && at < adapter.getItemCount(); at++) {
                if (adapter.getItem(at).containsValue(text)) {
                    list.scrollToPosition(at);
                    holder = list.findViewHolderForAdapterPosition(at);
                }
            }
        }
        assertNotNull(text, holder);
        return holder.itemView;
    }
}
