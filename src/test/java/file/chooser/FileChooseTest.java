package file.chooser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nornerio.ui.FileChooseActivity;
import com.nornerio.ui.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.TimeFormatUtils;
import app.filechooser.model.FileItem2;
import file.chooser.model.ListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileChooseTest {

    /**
     * The chooser opens from FileChooserConfig, lists the top of the storage with folders first and
     * hidden files left out, opens a folder, goes back up, and hands the chosen files to the
     * listener when Send is pressed.
     */
    @Test
    public void browsesStorageAndSendsChosenFiles() throws Exception {
        // The IM plugin's start (ccim ApplicationLogic, not run here) sets the date patterns the list shows.
        TimeFormatUtils.init(RuntimeEnvironment.getApplication());
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "b-notes.txt"));
        write(new File(root, ".hidden"));
        write(new File(root, "Docs/report.pdf"));

        final List<FileItem2> sent = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserConfig.builder().setListener((activity, files) -> sent.addAll(files)).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FileChooseActivity.class.getName(), started.getComponent().getClassName());

        FileChooseActivity activity = Robolectric.buildActivity(FileChooseActivity.class, started).setup().get();
        FileListFragment list = activity.fileListFragment;
        awaitItems(list);
        assertEquals(List.of("Docs", "b-notes.txt"), names(list.items));

        FileItem2 docs = list.items.get(0).getItem();
        list.fileLoader.open(docs);
        awaitItems(list);
        assertEquals(List.of("report.pdf"), names(list.items));
        assertEquals("Docs/", list.getCurrentPath());

        FileItem2 report = list.items.get(0).getItem();
        report.setSelected(true);
        list.selectedFiles.add(report);
        list.updateSummary();
        list.sendButton.performClick();
        assertEquals(1, sent.size());
        assertSame(report, sent.get(0));

        assertTrue(list.navigateUp());
        assertEquals(List.of("Docs", "b-notes.txt"), names(list.items));
    }

    /**
     * After the chooser is recreated, as on rotation, a file can still be picked and sent to the
     * listener.
     */
    @Test
    public void sendsChosenFileAfterRecreate() throws Exception {
        TimeFormatUtils.init(RuntimeEnvironment.getApplication());
        write(new File(Environment.getExternalStorageDirectory(), "b-notes.txt"));

        final List<FileItem2> sent = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooserConfig.builder().setListener((activity, files) -> sent.addAll(files)).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();

        ActivityController<FileChooseActivity> controller = Robolectric.buildActivity(FileChooseActivity.class, started).setup();
        awaitItems(controller.get().fileListFragment);
        controller.recreate();
        FileListFragment list = controller.get().fileListFragment;
        awaitItems(list);
        assertEquals(List.of("b-notes.txt"), names(list.items));

        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        View row = list.recyclerView.getLayoutManager().findViewByPosition(0);
        long now = SystemClock.uptimeMillis();
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 10, 0));
        list.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, row.getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.selectedFiles.size());

        list.sendButton.performClick();
        assertEquals(1, sent.size());
        assertSame(list.selectedFiles.get(0), sent.get(0));
    }

    // The loader lists folders on its own thread and posts the result to the main thread.
    private static void awaitItems(FileListFragment list) throws InterruptedException {
        FileItem2 before = list.currentDir;
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.currentDir != before && list.currentDir != null) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static List<String> names(List<ListItem> items) {
        List<String> names = new ArrayList<>();
        for (ListItem item : items) {
            names.add(item.getItem().getName());
        }
        return names;
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
    }
}
