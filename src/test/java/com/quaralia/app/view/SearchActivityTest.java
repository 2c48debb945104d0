package com.quaralia.app.view;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.presenter.EpointSearchPresenter;
import com.quaralia.dzt.view.EpointSearchActivity;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home search page as the contacts tab opens it ("/activity/search", the customised EpointSearchActivity): a keyword typed into the
 * search bar and sent with the keyboard's search key is searched on the stub backend; the people
 * found show under their section title, and tapping a person keeps the name in the search history; the documents
 * module opens the documents applet's search page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.startSignedIn();
    }

    @Test
    public void searchesAPersonFromTheBarAndKeepsTheTappedName() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(EpointSearchActivity.class).setup().get();
        assertTrue(activity.presenter instanceof EpointSearchPresenter);

        activity.viewHolder.searchInput.setText("李娜");
        activity.viewHolder.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PlatformRoutes.waitFor(() -> activity.searchAdapter != null);

        List<Map<String, String>> rows = activity.searchAdapter.data;
        assertEquals(activity.getString(R.string.tab_contact), rows.get(0).get("tabname"));
        assertEquals("李娜", rows.get(1).get("displayname"));
        assertEquals(View.VISIBLE, activity.binding.resultContainer.getVisibility());
        assertEquals(View.GONE, activity.binding.historyContainer.getVisibility());

        // a tap on the person's row (area 1 of row 1)
        activity.searchAdapter.clickListener.onItemClick(activity.searchAdapter, activity.resultRecyclerView, 101);
        assertTrue(activity.searchRecordView.records.contains("李娜"));

        // a tap on the documents module (type 7): the documents applet (wdzx_str) loads its search page from its package
        int tile = 0;
        while (activity.moduleAdapter.modules.get(tile).getType() != 7) {
            tile++;
        }
        activity.moduleAdapter.clickListener.onItemClick(activity.moduleAdapter, activity.binding.moduleRecycler, tile);
        ECWebActivity page = Robolectric.buildActivity(ECWebActivity.class, PlatformRoutes.started(ECWebActivity.class)).setup().get();
        String[] loaded = {""};
        PlatformRoutes.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof ECWebFragment && ((ECWebFragment) f).getWebView() != null) {
                    loaded[0] = String.valueOf(shadowOf(((ECWebFragment) f).getWebView()).getLastLoadedUrl());
                }
            }
            return loaded[0].startsWith("file:");
        });
        assertTrue(loaded[0], loaded[0].contains("/documentcenter/") && loaded[0].endsWith("/pages/document/document_search.html")
                && new File(loaded[0].substring("file://".length())).exists());
    }
}
