package com.quaralia.dzt.view;

import android.app.Dialog;

import com.quaralia.app.view.MainActivity;
import com.quaralia.valvirio.epoint.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
 * EpointMessageCenterFragment) and shows. (Its list takes the notice types with the chats, and the notice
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
    }
}
