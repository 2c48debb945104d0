package app.media.recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

import app.common.AuthLogger;
import app.common.FileCopier;

/**
 * The one voice recorder of the applet audio API: records the microphone to an AAC file in the
 * folder and under the name last set (the app's audio folder and a time-based name by default),
 * stops by itself at the longest duration, and drops a recording shorter than the shortest one.
 */
public class AudioRecorder {

    public final int idleState = 0;
    public final int recordingState = 1;
    public final int pausedState = 2;

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private int state = idleState;
    private String folderPath;
    private String fileName;
    private int minDuration = 1;
    private int maxDuration = 120;
    private long startedAt;
    private File output;
    private String recordPath;
    private int duration;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRecording() {
        return state != idleState;
    }

    public synchronized int currentState() {
        return state;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** In seconds. */
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** In seconds. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** The file of the last finished recording; null while none is kept. */
    public synchronized String getRecordPath() {
        return recordPath;
    }

    /** The length of the last finished recording, in seconds. */
    public synchronized int getDuration() {
        return duration;
    }

    /**
     * Starts a new recording (a running one is stopped first). False when the microphone could
     * not be opened, e.g. without the record permission.
     */
    public synchronized boolean start() {
        if (state != idleState) {
            stop();
        }
        File dir = TextUtils.isEmpty(folderPath) ? FileCopier.getCategoryDir(FileCopier.FileCategory.AUDIO) : new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + ".m4a" : fileName;
        output = new File(dir, name);
        recordPath = null;
        duration = 0;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(output.getAbsolutePath());
            r.setMaxDuration(maxDuration * 1000);
            r.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop();
                }
            });
            r.prepare();
            r.start();
        } catch (Exception e) {
            AuthLogger.errorWithThrowable("AudioRecorder start", e);
            r.release();
            output.delete();
            output = null;
            return false;
        }
        recorder = r;
        startedAt = SystemClock.elapsedRealtime();
        state = recordingState;
        return true;
    }

    /**
     * Ends the recording and keeps its file and length; one shorter than the shortest duration is
     * deleted and leaves no path.
     */
    public synchronized void stop() {
        if (state == idleState || recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write
            ok = false;
        }
        recorder.release();
        recorder = null;
        state = idleState;
        duration = Math.min(seconds, maxDuration);
        if (ok && duration >= minDuration && output != null && output.exists()) {
            recordPath = output.getAbsolutePath();
        } else {
            if (output != null) {
                output.delete();
            }
            recordPath = null;
        }
        output = null;
    }

    /** Stops and throws away the current or last recording. */
    public synchronized void discard() {
        stop();
        if (recordPath != null) {
            new File(recordPath).delete();
        }
        recordPath = null;
        duration = 0;
    }
}
