package com.qihoo.miniapp.ui.widget.bottomPhotoView.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video picked in a mini app's picker opens the send preview; when the phone is turned on it, send
 * still hands the video to the picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendPickedVideoTest {

    static final List<PhotoInfo> sent = new ArrayList<>();

    @Test
    public void turnedPreviewStillSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        File file = new File(app.getCacheDir(), "picked.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        PhotoInfo video = new PhotoInfo(7, file.getPath(), file.length(), file.getPath());
        video.setType(PhotoInfo.TYPE_VIDEO);

        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPreviewActivity.launch(picker, video, new PhotoSelectCmd() {
            @Override
            public void onSelectDone(List<PhotoInfo> selectList, WeakReference<Activity> context,
                                     PhotoSelectType selectType, PickImageHelper.PickImageOption options) {
                sent.addAll(selectList);
            }
        }, new PickImageHelper.PickImageOption());
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivityController<VideoPreviewActivity> page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup();

        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SendVideoFragment fragment = (SendVideoFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag(SendVideoFragment.class.getSimpleName());
        fragment.tvSendVideo.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertEquals(1, sent.size());
        assertEquals(file.getPath(), sent.get(0).getAbsolutePath());
    }
}
