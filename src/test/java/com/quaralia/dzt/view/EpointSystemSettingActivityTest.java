package com.quaralia.dzt.view;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.valvirio.epoint.oa.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system settings page, opened by its route: the clear-cache row asks first, then empties the
 * app's cache and shows the smaller size left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EpointSystemSettingActivityTest {

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        // the image loader, as the app's start sets it up
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        File cached = new File(app.getCacheDir(), "pages/one.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }

        PageRouter.getsInstance().build("/activity/systemsetting").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        EpointSystemSettingActivity page = Robolectric.buildActivity(EpointSystemSettingActivity.class, opened).setup().get();
        // the row shows its label
        assertEquals(page.getString(R.string.clear_cache), ((TextView) page.binding.llClearCache.getChildAt(0)).getText().toString());
        String before = page.binding.tvCacheSize.getText().toString();
        assertFalse(before, before.equals("0B"));

        page.binding.llClearCache.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(cached.exists());
        // an open disk cache keeps its journal, so the size shown falls without reaching 0B in a shared process
        assertFalse(before.equals(page.binding.tvCacheSize.getText().toString()));
    }
}
