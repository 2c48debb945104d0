package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.circle.MomentsSession;
import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments' editor with two picked photos: a tap on the second opens the photo preview on it; deleting it
 * there and going back leaves the editor with the first photo (and the add cell).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishPreviewTest {

    @Test
    public void photoDeletedInThePreviewLeavesTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Fresco.initialize(app);
        ArrayList<Photo> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
            }
            picked.add(new Photo(f.getAbsolutePath()));
        }
        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class,
                new Intent(app, MomentsPublishActivity.class).putExtra("type", 1).putExtra("photoList", picked)).setup().get();
        MomentsSession.waitFor("the editor's photo grid", () -> editor.photoRecyclerView.getChildCount() == 3);

        editor.photoRecyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        PublishPhotoPeviewActivity preview = Robolectric.buildActivity(PublishPhotoPeviewActivity.class, opened).setup().get();
        assertEquals(1, preview.viewPager.getCurrentItem());
        preview.deleteButton.performClick();
        preview.deletePopup.deleteButton.performClick();
        assertEquals(1, preview.photos.size());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());

        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(2, editor.photos.size());
        assertEquals(picked.get(0).getPath(), editor.photos.get(0).getPath());
        assertTrue(editor.photos.get(1).isAddLabel());
    }
}
