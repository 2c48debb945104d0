package com.quaralia.app.view;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

// The manifest's Application is not needed by the settings page: a plain one stands in.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherSettingActivityTest {

    /** The cache row shows what the app's cache folders hold, and a tap empties them. */
    @Test
    public void cacheRowShowsTheSizeAndClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "images/one.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }

        OtherSettingActivity page = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        assertEquals(android.text.format.Formatter.formatFileSize(app, 2048), page.binding.tvHint.getText().toString());

        page.binding.clearCacheItem.performClick();

        assertFalse(cached.exists());
        assertEquals(android.text.format.Formatter.formatFileSize(app, 0), page.binding.tvHint.getText().toString());
    }
}
