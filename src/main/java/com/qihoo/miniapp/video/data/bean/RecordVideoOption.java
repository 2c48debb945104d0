package com.qihoo.miniapp.video.data.bean;

import com.qihoo.miniapp.video.data.constants.RecorderManagerConstants;

import java.io.Serializable;

/**
 * 录制视频界面配置：最长时长（秒）、录制配置、按钮配置、摄像头、提示语与时长过短的提示。
 */
public class RecordVideoOption implements Serializable {

    private int maxDuration = 60;
    private RecorderOption recorderOption;
    private RecordVideoButtonOption recordVideoButtonOption;
    private int cameraType = RecorderManagerConstants.CameraType.CAMERA_BACK;
    private String timingHint;
    private String errorToastMsg;

    public int getMaxDuration() { return maxDuration; }
    public RecorderOption getRecorderOption() { return recorderOption; }
    public RecordVideoButtonOption getRecordVideoButtonOption() { return recordVideoButtonOption; }
    public int getCameraType() { return cameraType; }
    public String getTimingHint() { return timingHint; }
    public String getErrorToastMsg() { return errorToastMsg; }

    public static class Builder {
        private final RecordVideoOption option = new RecordVideoOption();

        public Builder setMaxDuration(int v) { option.maxDuration = v; return this; }
        public Builder setRecorderOption(RecorderOption v) { option.recorderOption = v; return this; }
        public Builder setRecordVideoButtonOption(RecordVideoButtonOption v) { option.recordVideoButtonOption = v; return this; }
        public Builder setCameraType(int v) { option.cameraType = v; return this; }
        public Builder setTimingHint(String v) { option.timingHint = v; return this; }
        public Builder setErrorToastMsg(String v) { option.errorToastMsg = v; return this; }

        public RecordVideoOption build() { return option; }
    }
}
