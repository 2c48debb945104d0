package app.helper;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.common.Logger;

import java.io.File;

/**
 * Records one voice message at a time as AMR into the folder given by setFilePath. Recording
 * stops by itself after MAX_DURATION; the callback hears the elapsed time every second, the
 * remaining time in the last REMAINING_WARNING, and the automatic stop.
 */
public class VoiceRecorder {
    public static final long MAX_DURATION = 60 * 1000L;
    public static final long MIN_DURATION = 1000L;
    public static final long REMAINING_WARNING = 10 * 1000L;
    public static final String EXTENSION = ".amr";

    public interface RecordCallback {
        void onRemaining(long remainingMillis);

        void onElapsed(long elapsedMillis);

        void onFinished();
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaRecorder mediaRecorder;
    public RecordCallback callback;
    public String rootPath;
    public String fileName;
    public long startTime;
    public long duration;
    public boolean recording;

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed >= MAX_DURATION) {
                stopRecording();
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            if (callback != null) {
                callback.onElapsed(elapsed);
                if (MAX_DURATION - elapsed <= REMAINING_WARNING) {
                    callback.onRemaining(MAX_DURATION - elapsed);
                }
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * The folder the recordings go to.
     */
    public void setFilePath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        if (fileName == null) {
            return null;
        }
        return rootPath == null ? fileName : new File(rootPath, fileName).getPath();
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRecordingActive() {
        return recording;
    }

    public boolean isTooShort() {
        return duration < MIN_DURATION;
    }

    /**
     * Starts a new recording in a new file; false when the recorder could not start.
     */
    public boolean startRecording() {
        if (recording) {
            stopRecording();
        }
        fileName = System.currentTimeMillis() + EXTENSION;
        duration = 0;
        File file = new File(getFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Logger.errorWithTag("VoiceRecorder", "start failed " + e);
            releaseRecorder();
            return false;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(ticker, 1000L);
        return true;
    }

    /**
     * Ends the recording and keeps its duration; a recording under MIN_DURATION is deleted.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(ticker);
        duration = Math.min(SystemClock.elapsedRealtime() - startTime, MAX_DURATION);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no audio was captured yet
            duration = 0;
        }
        releaseRecorder();
        if (isTooShort() && getFilePath() != null) {
            new File(getFilePath()).delete();
        }
    }

    public void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
