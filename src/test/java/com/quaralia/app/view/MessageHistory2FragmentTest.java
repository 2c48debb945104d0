package com.quaralia.app.view;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.presenter.EpointMessageHistory2Presenter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import app.common.PreferenceStore;
import app.home2.RouteKeys;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The unread tab of a message type's history page ("/fragment/messagehistory2", as the history
 * page makes its tabs): it lists the type's unread messages from the stub backend, and marking one
 * read from its long-press menu takes it off the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MessageHistory2FragmentTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey, provider.getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        PlatformRoutes.signIn();
    }

    @Test
    public void listsTheUnreadMessagesAndMarksOneRead() throws Exception {
        // the unread tab, as the history page makes it
        MessageHistory2Fragment unread = MessageHistory2Fragment.newInstance(1, "意见反馈", "mailfb");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, unread).commitNow();
        PlatformRoutes.waitFor(() -> unread.adapter != null && unread.adapter.getItemCount() == 1);
        assertTrue(unread.presenter instanceof EpointMessageHistory2Presenter);
        assertEquals(1, unread.adapter.getItemCount());
        assertEquals("cm-1", unread.adapter.data.get(0).get("messageguid"));

        unread.onItemLongClick(unread.adapter, unread.recyclerView, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // the second item marks the message read
        menu.getListView().performItemClick(null, 1, 1);
        PlatformRoutes.waitFor(() -> unread.adapter.getItemCount() == 0);
        assertEquals(0, unread.adapter.getItemCount());
    }
}
