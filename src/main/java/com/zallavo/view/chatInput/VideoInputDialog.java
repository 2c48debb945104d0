/*
 * Records a short video while the record button is held, showing a live camera preview and two
 * progress bars that fill from opposite ends. Pressing prepares a MediaRecorder on the unlocked
 * camera, starts it and runs a 10 ms timer. Releasing the button, or the timer reaching 1500
 * ticks, calls stopRecording. That hands off to finishRecording, which releases the recorder,
 * relocks the camera and dismisses the dialog. progress is written on the timer thread but drawn
 * on the main thread through handler. onPause tears everything down, and onResume reopens the
 * camera once it has been released.
 */
package com.zallavo.view.chatInput;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.quaralia.ccim.R;
import com.zallavo.view.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class VideoInputDialog extends DialogFragment {
    public CameraPreview cameraPreview;
    public boolean recording = false;
    public ProgressBar rightProgress;

    /**
     * Bound to the main looper in the constructor, so the timer thread can post bar updates and
     * the stop through it.
     */
    public Handler handler;
    public Timer timer;

    /**
     * Count of 10 ms timer ticks; 1500 ticks make 15 seconds, the cap that matches both bars'
     * maximum.
     */
    public int progress;

    public MediaRecorder mediaRecorder;
    public String fileName;
    public long startTime;
    public Camera camera;
    public ProgressBar leftProgress;

    public VideoInputDialog() {
        handler = new Handler(Looper.getMainLooper());
    }

    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            rightProgress.setProgress(progress);
            leftProgress.setProgress(progress);
        }
    };

    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_input, container, false);
        camera = openCamera();
        cameraPreview = new CameraPreview(getActivity(), camera);

        FrameLayout preview = (FrameLayout) view.findViewById(R.id.camera_preview);
        rightProgress = view.findViewById(R.id.progress_right);
        leftProgress = view.findViewById(R.id.progress_left);
        // At one step per 10 ms tick, 1500 steps fill the bars in 15 s, the longest recording
        // allowed.
        rightProgress.setMax(1500);
        leftProgress.setMax(1500);
        // Turned half around so it fills from the other side, mirroring the right bar while both
        // get the same value.
        leftProgress.setRotation(180);

        ImageButton recordButton = view.findViewById(R.id.btn_record);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The recording flag makes a second press do nothing while a take is
                        // running.
                        if (!recording) {
                            if (prepareMediaRecorder()) {
                                startTime = Calendar.getInstance().getTimeInMillis();
                                mediaRecorder.start();
                                recording = true;
                                timer = new Timer();
                                // Advance the progress every 10 ms and stop at the maximum
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        progress++;
                                        handler.post(progressTask);
                                        // Checked after the increment, so the stop is posted when
                                        // the count first reaches 1500, and it runs on the main
                                        // thread.
                                        if (progress == 1500) {
                                            handler.post(stopTask);
                                        }
                                    }
                                }, 0, 10);
                            } else {
                                finishRecording();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecording();
                        break;
                }
                // Returning true claims the gesture, which is what lets this listener receive the
                // ACTION_UP that ends recording.
                return true;
            }
        });
        preview.addView(cameraPreview);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown order: stop any running take, then release a recorder that was prepared but not
        // stopped, and only then release the camera, since the earlier steps relock it.
        stopRecording();
        finishRecording();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after onPause released the camera and once the view exists. The old preview is
        // swapped for one bound to the newly opened camera.
        if (camera == null && getView() != null) {
            camera = openCamera();
            FrameLayout preview = (FrameLayout) getView().findViewById(R.id.camera_preview);
            preview.removeView(cameraPreview);
            cameraPreview = new CameraPreview(getActivity(), camera);
            preview.addView(cameraPreview);
        }
    }

    public final void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Nulling the field is what tells onResume to open the camera again.
            camera = null;
        }
    }

    public final void stopRecording() {
        if (recording) {
            // Cleared first, so a second call, such as ACTION_UP after the timer's stop, returns
            // at once.
            recording = false;
            // stop is called only after more than three seconds. A shorter take goes straight to
            // reset and release in finishRecording, which then shows the too-short message.
            if (isTooShort()) {
                mediaRecorder.stop();
            }
            finishRecording();
            camera.lock();
            if (timer != null) {
                timer.cancel();
            }
            // Resetting progress and posting the update empties both bars for the next take.
            progress = 0;
            handler.post(progressTask);
        }
    }

    public final void finishRecording() {
        if (mediaRecorder != null) {
            // reset then release frees the recorder. camera.lock afterwards takes the camera back,
            // reversing the unlock in prepareMediaRecorder.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();

            // With startTime 1000 and now 2500, 1500 ms have passed, so isTooShort is false and
            // the toast shows. The dialog is dismissed in either case.
            if (!isTooShort()) {
                Toast.makeText(getContext(), getString(R.string.chat_video_too_short), Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }
    }

    public final boolean prepareMediaRecorder() {
        if (camera == null) {
            return false;
        }
        // Steps follow the order MediaRecorder requires: the camera is unlocked and attached, and
        // the sources are set before the profile. The output file and preview surface are set
        // before prepare.
        mediaRecorder = new MediaRecorder();
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // The 480p camcorder profile supplies the format, encoders, frame size and bit rates in
        // one call.
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));

        mediaRecorder.setOutputFile(createVideoFile().toString());
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        try {
            // A 90 degree hint tells players to rotate the video on playback.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            String message = "IllegalStateException preparing MediaRecorder: " + e.getMessage();
            Log.e("VideoInputDialog", message, e);
            // On failure the error is logged, and finishRecording releases the recorder, relocks
            // the camera and dismisses the dialog.
            finishRecording();
            return false;
        } catch (IOException e) {
            String message = "IOException preparing MediaRecorder: " + e.getMessage();
            Log.e("VideoInputDialog", message, e);
            finishRecording();
            return false;
        }
        return true;
    }

    public final File createVideoFile() {
        // Names the file by the current time to the millisecond, inside the app's external cache
        // folder, and keeps the name in fileName.
        fileName = DateTime.now().toString("yyyyMMdd_HHmmssSSS") + ".mp4";
        return new File(getContext().getExternalCacheDir().getAbsolutePath() + "/" + fileName);
    }

    // True once more than three seconds have been recorded
    public final boolean isTooShort() {
        // With startTime 10000, a check at 13001 gives 3001 ms and returns true, while a check at
        // 13000 gives exactly 3000 and returns false.
        return Calendar.getInstance().getTimeInMillis() - startTime > 3000;
    }
}
