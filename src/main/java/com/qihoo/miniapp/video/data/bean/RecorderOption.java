package com.qihoo.miniapp.video.data.bean;

import java.io.Serializable;

/**
 * 录制配置：MediaRecorder 的音视频源、输出格式、编码器、尺寸、码率、帧率、方向和输出文件。
 */
public class RecorderOption implements Serializable {

    private int audioSource;
    private int videoSource;
    private int outputFormat;
    private int audioEncoder;
    private int videoEncoder;
    private int videoWidth;
    private int videoHeight;
    private int bitRate;
    private int frameRate;
    private int orientationHint;
    private String filePath;

    public int getAudioSource() { return audioSource; }
    public int getVideoSource() { return videoSource; }
    public int getOutputFormat() { return outputFormat; }
    public int getAudioEncoder() { return audioEncoder; }
    public int getVideoEncoder() { return videoEncoder; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public int getBitRate() { return bitRate; }
    public int getFrameRate() { return frameRate; }
    public int getOrientationHint() { return orientationHint; }
    public String getFilePath() { return filePath; }

    public static class Builder {
        private final RecorderOption option = new RecorderOption();

        public Builder setAudioSource(int v) { option.audioSource = v; return this; }
        public Builder setVideoSource(int v) { option.videoSource = v; return this; }
        public Builder setOutputFormat(int v) { option.outputFormat = v; return this; }
        public Builder setAudioEncoder(int v) { option.audioEncoder = v; return this; }
        public Builder setVideoEncoder(int v) { option.videoEncoder = v; return this; }
        public Builder setVideoWidth(int v) { option.videoWidth = v; return this; }
        public Builder setVideoHeight(int v) { option.videoHeight = v; return this; }
        public Builder setBitRate(int v) { option.bitRate = v; return this; }
        public Builder setFrameRate(int v) { option.frameRate = v; return this; }
        public Builder setOrientationHint(int v) { option.orientationHint = v; return this; }
        public Builder setFilePath(String v) { option.filePath = v; return this; }

        public RecorderOption build() { return option; }
    }
}
