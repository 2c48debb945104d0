package com.qihoo.miniapp.video.data.bean;

import java.io.Serializable;

/**
 * 录制视频请求配置，随 Intent 的 "EXTRA_record_video_request_option" 交给录制界面。
 */
public class RecordVideoRequestOption implements Serializable {

    private RecordVideoOption recordVideoOption;

    public RecordVideoOption getRecordVideoOption() { return recordVideoOption; }

    public static class Builder {
        private final RecordVideoRequestOption option = new RecordVideoRequestOption();

        public Builder setRecordVideoOption(RecordVideoOption v) { option.recordVideoOption = v; return this; }

        public RecordVideoRequestOption build() { return option; }
    }
}
