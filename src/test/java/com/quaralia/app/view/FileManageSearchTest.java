package com.quaralia.app.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import app.common.AppContext;
import app.common.storage.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloads' search: from the offline files page, "search" opens it, and a keyword lists the downloaded
 * files whose names hold it, in the sub-folders too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FileManageSearchTest {

    @Test
    public void keywordListsTheMatchingDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, false);
        PageRouter.init(app, null, "valvirio");
        File folder = new File(StorageUtils.getDefaultPath(), "file-7");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "Budget 2024.xlsx")).close();
        new FileOutputStream(new File(StorageUtils.getDefaultPath(), "notes.txt")).close();

        FileManageActivity files = Robolectric.buildActivity(FileManageActivity.class).setup().get();
        files.getNbViewHolder().nbRightTexts[0].performClick();
        Intent open = shadowOf(files).getNextStartedActivityForResult().intent;
        FileManageSearchActivity search = Robolectric.buildActivity(FileManageSearchActivity.class, open).setup().get();
        search.searchInput.setText("budget");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < start.ImSession.WAITS && search.recyclerView.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, search.recyclerView.getChildCount());
        TextView name = ((FileManageAdapter.FileHolder) search.recyclerView.getChildViewHolder(search.recyclerView.getChildAt(0))).name;
        assertNotNull(name);
        assertEquals("Budget 2024.xlsx", name.getText().toString());

        // Searching again while an earlier scan still runs lists each match once.
        CountDownLatch scanning = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        search.taskRunner.execute(() -> { scanning.await(); return null; }, null);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        scanning.countDown();
        search.taskRunner.execute(() -> { done.countDown(); return null; }, null);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, search.adapter.getItemCount());
    }
}
