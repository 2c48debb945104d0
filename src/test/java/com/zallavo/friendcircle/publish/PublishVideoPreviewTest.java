package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.zallavo.im.view.video.TextureVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.circle.MomentsSession;
import app.common.AppGlobals;
import app.common.TimeFormatUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moments' editor with a picked video (as the picker's callback opens it): a tap on the video opens
 * its preview, which plays it; deleting it there leaves the editor with only the add cell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishVideoPreviewTest {

    @Test
    public void videoIsPlayedAndDeletedInThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        Fresco.initialize(app);
        File file = new File(app.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo(path, true));
        MomentsPublishActivity editor = Robolectric.buildActivity(MomentsPublishActivity.class,
                new Intent(app, MomentsPublishActivity.class).putExtra("type", 1).putExtra("photoList", picked)).setup().get();
        MomentsSession.waitFor("the editor's video cell", () -> editor.photoRecyclerView.getChildCount() == 1);

        editor.photoRecyclerView.getChildAt(0).performClick();
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        PublishVideoPeviewActivity preview = Robolectric.buildActivity(PublishVideoPeviewActivity.class, opened).setup().get();
        TextureVideoView player = preview.findViewById(R.id.video_view);
        TextView length = preview.findViewById(R.id.tv_max_time);
        MomentsSession.waitFor("the video's length", () -> TimeFormatUtils.formatClock(5).equals(length.getText().toString()));
        preview.findViewById(R.id.iv_play_btn).performClick();
        MomentsSession.waitFor("the video to play", player::isPlaying);
        assertEquals(path, player.getPath());

        preview.deleteButton.performClick();
        preview.deletePopup.deleteButton.performClick();
        assertTrue(preview.isFinishing());
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(1, editor.photos.size());
        assertTrue(editor.photos.get(0).isAddLabel());
        assertEquals(1, editor.type);
    }
}
