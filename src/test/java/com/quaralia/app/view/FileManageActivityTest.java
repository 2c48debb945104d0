package com.quaralia.app.view;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.storage.StorageUtils;

import static org.junit.Assert.assertEquals;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileManageActivityTest {

    /**
     * The offline files page lists what was downloaded, sub-folders included and the newest first,
     * and leaves out downloads that have not finished (".temp").
     */
    @Test
    public void listsFinishedDownloadsNewestFirst() throws IOException {
        File downloads = new File(StorageUtils.getDefaultPath());
        write(new File(downloads, "report.pdf"), 1_000L);
        write(new File(downloads, "img/photo.png"), 3_000L);
        write(new File(downloads, "video.mp4.temp"), 5_000L);

        FileManageActivity activity = Robolectric.buildActivity(FileManageActivity.class).setup().get();

        List<String> names = new ArrayList<>();
        for (File file : activity.files) {
            names.add(file.getName());
        }
        assertEquals(List.of("photo.png", "report.pdf"), names);
    }

    private static void write(File file, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        file.setLastModified(modified);
    }
}
