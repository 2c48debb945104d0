package com.zallavo.view.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.ccim.R;

import app.circle.MomentsSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a video, as the chat opens the recorder (startVideoCapture with the file to record to). No camera
 * can be opened here (a device), so the recorder answers as on a phone without a usable camera: it says so and
 * hands the caller the recorder's failure code (103), which the chat tells apart from a recording and a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCaptureTest {

    @Test
    public void recorderWithoutCameraReportsFailureToCaller() {
        Application app = RuntimeEnvironment.getApplication();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        String path = new File(app.getCacheDir(), "video").getAbsolutePath();
        VideoCaptureActivity.startVideoCapture(chat, path, 7);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(VideoCaptureActivity.class.getName(), intent.getComponent().getClassName());

        VideoCaptureActivity recorder = Robolectric.buildActivity(VideoCaptureActivity.class, intent).setup().get();
        assertTrue(MomentsSession.texts(recorder.cameraView).contains(app.getString(R.string.long_press_to_record)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.no_camera_authority), shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isFinishing());
        assertEquals(103, shadowOf(recorder).getResultCode());
    }
}
