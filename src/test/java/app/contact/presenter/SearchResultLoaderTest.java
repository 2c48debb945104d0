package app.contact.presenter;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home search as the OA search page runs it (EpointSearchPresenter's model): one keyword searched
 * in people, modules and the net disk's documents on the stub backend, the sections in that order,
 * each under its title row; the answer of an older search is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SearchResultLoaderTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.start();
        PlatformRoutes.signIn();
    }

    private static Object[] search(SearchResultLoader loader, String keyword, int requestCode) throws InterruptedException {
        final Object[] answer = new Object[2];
        loader.search(FrmApplication.getInstance(), keyword, new ApiCallback<Integer>() {
            @Override
            public void onResponse(Integer code) {
                answer[0] = code;
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                answer[1] = message;
            }
        }, requestCode);
        for (int i = 0; i < start.ImSession.WAITS && answer[0] == null && answer[1] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void findsModulesAndDocumentsUnderTheirTitlesAndDropsAnOlderSearch() throws Exception {
        SearchResultLoader loader = new SearchResultLoader(new Intent());
        SearchPresenter.requestCode = 7;
        Object[] answer = search(loader, "会议", 7);
        assertEquals(7, answer[0]);

        List<Map<String, String>> rows = loader.getItems();
        assertEquals(4, rows.size());
        assertEquals("Workbench", rows.get(0).get("tabname"));
        assertEquals("", rows.get(0).get("more"));
        assertEquals("会议", rows.get(1).get("applicationname"));
        assertFalse(rows.get(1).containsKey("params"));
        assertEquals("Documents", rows.get(2).get("tabname"));
        assertEquals("会议纪要.docx", rows.get(3).get("filename"));
        assertEquals("share", rows.get(3).get("type"));

        // a newer search has started: this one's answers no longer fill the list
        SearchPresenter.requestCode = 9;
        search(loader, "文档", 8);
        assertEquals(0, loader.getItems().size());
    }
}
