package com.qihoo.miniapp.video.feature.record;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecorderOption;

/**
 * 录制器助手的默认实现，基于{@link MediaRecorder}。
 */
public class RecorderHelper implements IRecorderHelper {

    private MediaRecorder mediaRecorder;
    private RecorderOption recorderOption;
    private boolean recording;

    @Override
    public boolean recordAudio(@NonNull String path) {
        return recordAudio(new RecorderOption.Builder()
                .setAudioSource(MediaRecorder.AudioSource.MIC)
                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                .setFilePath(path)
                .build());
    }

    @Override
    public boolean recordAudio(@NonNull RecorderOption option) {
        release();
        recorderOption = option;
        MediaRecorder recorder = getMediaRecorder();
        try {
            recorder.setAudioSource(option.getAudioSource());
            recorder.setOutputFormat(option.getOutputFormat());
            recorder.setAudioEncoder(option.getAudioEncoder());
            recorder.setOutputFile(option.getFilePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    @Override
    public boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface, @Nullable String path) {
        return recordVideo(camera, surface, new RecorderOption.Builder()
                .setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                .setVideoSource(MediaRecorder.VideoSource.CAMERA)
                .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                .setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                .setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                .setVideoWidth(640)
                .setVideoHeight(480)
                .setBitRate(5242880)
                .setFrameRate(30)
                .setOrientationHint(90)
                .setFilePath(path)
                .build());
    }

    @Override
    public boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface, @Nullable RecorderOption option) {
        if (option == null || option.getFilePath() == null) {
            return false;
        }
        release();
        recorderOption = option;
        MediaRecorder recorder = getMediaRecorder();
        try {
            if (camera != null) {
                camera.unlock();
                recorder.setCamera(camera);
            }
            recorder.setAudioSource(option.getAudioSource());
            recorder.setVideoSource(option.getVideoSource());
            recorder.setOutputFormat(option.getOutputFormat());
            recorder.setAudioEncoder(option.getAudioEncoder());
            recorder.setVideoEncoder(option.getVideoEncoder());
            recorder.setVideoSize(option.getVideoWidth(), option.getVideoHeight());
            recorder.setVideoEncodingBitRate(option.getBitRate());
            recorder.setVideoFrameRate(option.getFrameRate());
            recorder.setOrientationHint(option.getOrientationHint());
            recorder.setOutputFile(option.getFilePath());
            if (surface != null) {
                recorder.setPreviewDisplay(surface);
            }
            recorder.prepare();
            recorder.start();
            recording = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    @Override
    public void release() {
        if (mediaRecorder == null) {
            return;
        }
        if (recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录制时间过短时 stop 会失败，文件不可用
                e.printStackTrace();
            }
            recording = false;
        }
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
    }

    @Nullable
    @Override
    public RecorderOption getRecorderOption() {
        return recorderOption;
    }

    @NonNull
    @Override
    public MediaRecorder getMediaRecorder() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        return mediaRecorder;
    }
}
