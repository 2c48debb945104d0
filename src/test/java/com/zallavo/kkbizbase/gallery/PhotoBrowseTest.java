package com.zallavo.kkbizbase.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.common.AppGlobals;
import app.core.view.util.ViewPagerUtils;
import app.ui.dialog.action.ActionAlertDialog;
import start.PlatformRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing photos, as a page with pictures opens the viewer (the pictures, the tapped one first shown): the
 * pager holds every picture and starts at the tapped one, its dots follow a swipe, a long press offers saving
 * the picture (a picture without a file id cannot be forwarded), and a tap on the picture closes the viewer. A
 * picture answered with its deletion notice shows the notice, with no watermark where the viewer keeps it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoBrowseTest {

    @Test
    public void browsesFromTappedPhotoAndOffersSave() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        List<ImageImpl> pictures = ImageImpl.createImagesFromUrl(Arrays.asList(
                "http://127.0.0.1:1/p1.jpg?s=1", "http://127.0.0.1:1/p2.jpg?s=1", "http://127.0.0.1:1/p3.jpg?s=1"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoBrowseInfo info = PhotoBrowseInfo.create(pictures, null, 1);
        info.setHideImageLandKey(false);
        PhotoBrowseActivity.startWithNewTask(page, info);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());

        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        PhotoBrowseFragment browse = viewer.fragment;
        assertEquals(3, browse.viewPager.getAdapter().getCount());
        assertEquals(1, browse.viewPager.getCurrentItem());
        assertEquals(1, browse.dotIndicator.selection);
        browse.viewPager.setCurrentItem(2, false);
        assertEquals(2, browse.dotIndicator.selection);

        View photo = ViewPagerUtils.getCurrentItemView(browse.viewPager).findViewById(R.id.image_item);
        assertTrue(photo.performLongClick());
        ActionAlertDialog menu = (ActionAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < menu.adapter.getCount(); i++) {
            offered.append(((ActionItem) menu.adapter.getItem(i)).getName()).append('\n');
        }
        assertTrue(offered.toString(), offered.toString().contains(app.getString(R.string.msg_image_save_to_phone)));
        assertFalse(offered.toString(), offered.toString().contains(app.getString(R.string.image_forward)));
        menu.dismiss();

        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    /** A picture that the server answers with its deletion notice: the page shows the notice alone, no watermark over it. */
    @Test
    public void deletedPhotoShowsNoticeWithoutWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        File answer = new File(app.getCacheDir(), "deleted.jpg");
        Files.write(answer.toPath(), "{\"err_code\":10001013}".getBytes(StandardCharsets.UTF_8));
        List<ImageImpl> pictures = ImageImpl.createImagesFromUrl(Arrays.asList(Uri.fromFile(answer) + "?s=1"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoBrowseActivity.startWithNewTask(page, PhotoBrowseInfo.create(pictures, null, 0));
        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        ViewGroup photo = (ViewGroup) ViewPagerUtils.getCurrentItemView(viewer.fragment.viewPager);
        PlatformRoutes.waitFor(() -> photo.findViewById(R.id.iv_err) != null);
        assertTrue(photo.findViewById(R.id.iv_err) != null);
        assertEquals(1, photo.getChildCount());
    }
}
