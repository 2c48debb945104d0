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

import app.base.page.PageControl;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home search page as the contacts tab opens it ("/activity/search", the customised EpointSearchActivity): a keyword typed into the
 * search bar and sent with the keyboard's search key is searched on the stub backend; the people
 * found show under their section title, and tapping a person keeps the name in the search history; the documents
 * module opens the documents applet's search page, a document row found opens the file's detail page or the
 * folder's page in that applet, and a keyword that matches nothing shows the empty answer.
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
    public void searchesPeopleAndDocumentsFromTheBar() throws Exception {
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
        String loaded = loadedPage();
        assertTrue(loaded, loaded.contains("/documentcenter/") && loaded.endsWith("/pages/document/document_search.html")
                && new File(loaded.substring("file://".length())).exists());

        // a file and a folder found: the file opens its detail page, the folder its folder page in the documents applet
        activity.viewHolder.searchInput.setText("接口");
        activity.viewHolder.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PlatformRoutes.waitFor(() -> rows.stream().anyMatch(r -> "接口设计".equals(r.get("filename"))));
        int opened = 0;
        for (int i = 0; i < rows.size(); i++) {
            String name = rows.get(i).get("filename");
            if ("接口文档.pdf".equals(name) || "接口设计".equals(name)) {
                activity.searchAdapter.clickListener.onItemClick(activity.searchAdapter, activity.resultRecyclerView, i * 100);
                loaded = loadedPage();
                assertTrue(loaded, loaded.contains("/documentcenter/") && loaded.contains(name.equals("接口设计")
                        ? "/pages/document/document_mine.html?pageid=mydoc&infoguid=folder-2" : "/pages/document/document_detail.html?"));
                opened++;
            }
        }
        assertEquals(2, opened);

        // a keyword that nothing matches: the empty answer
        activity.viewHolder.searchInput.setText("没有这个词");
        activity.viewHolder.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PlatformRoutes.waitFor(() -> activity.pageControl.getStatusPage().getStatus() == PageControl.STATUS_EMPTY);
        assertEquals(PageControl.STATUS_EMPTY, activity.pageControl.getStatusPage().getStatus());
    }

    /** The page that the documents applet loads in the web page the app started last. */
    private static String loadedPage() throws InterruptedException {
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
        return loaded[0];
    }
}
