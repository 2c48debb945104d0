package com.quaralia.dzt.view;

import android.app.Dialog;
import android.os.Looper;

import com.quaralia.app.view.MainActivity;
import com.quaralia.valvirio.epoint.oa.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.common.PreferenceStore;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.find;

/**
 * The message centre's style switch: on the main screen's message tab, "more", then the style row and the
 * classic style, and the tab becomes the custom-style centre ("/fragment/separateMessageCustom",
 * EpointMessageCenterFragment) and shows, its list drawing the rows as they arrive. (Its list takes the notice types with the chats, and the notice
 * types come from the message plugin's WCDB store, not checked here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MessageCenterStyleTest {

    @Test
    public void classicStyleShowsTheCustomCentre() throws Exception {
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        int tab = PlatformRoutes.tabTitles(activity).indexOf("消息");
        EpointRefactorMessageCenterFragment centre = (EpointRefactorMessageCenterFragment) activity.pagerAdapter.getItem(tab);
        PlatformRoutes.waitFor(() -> centre.binding != null);

        centre.binding.ivMore.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lin_message_center).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), " " + activity.getString(R.string.style_v7)).performClick();

        PlatformRoutes.waitFor(() -> activity.pagerAdapter.getItem(tab) instanceof EpointMessageCenterFragment);
        EpointMessageCenterFragment custom = (EpointMessageCenterFragment) activity.pagerAdapter.getItem(tab);
        activity.tabAdapter.holders.get(tab).root.performClick();
        PlatformRoutes.waitFor(() -> custom.getView() != null);
        assertNotNull("the custom-style centre shows", custom.getView());
        assertNotNull(custom.binding.recyclerView.getAdapter());
        assertEquals("/fragment/separateMessageCustom", PreferenceStore.getString("message_center_style_path"));

        // the list takes the rows as the messages arrive (their count grows), and its last row can be scrolled to
        RecyclerView list = custom.binding.recyclerView;
        for (int i = 0; i < ImSession.WAITS && custom.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        int last = custom.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        for (int i = 0; i < ImSession.WAITS && list.findViewHolderForAdapterPosition(last) == null; i++) {
            idle();
        }
        assertNotNull("the last row shows", list.findViewHolderForAdapterPosition(last));
    }

    /** Lets 25 ms pass, on the wall clock and on the main looper's (the list's frames). */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
