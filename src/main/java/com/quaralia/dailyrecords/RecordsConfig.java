package com.quaralia.dailyrecords;

/**
 * 日常记录配置：上传地址、是否开启、最多保留的日志文件数（每天一个）
 */
public final class RecordsConfig {
    private final String uploadUrl;
    private final boolean openDailyRecords;
    private final long maxFile;

    private RecordsConfig(Builder builder) {
        this.uploadUrl = builder.uploadUrl;
        this.openDailyRecords = builder.openDailyRecords;
        this.maxFile = builder.maxFile;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isOpenDailyRecords() {
        return openDailyRecords;
    }

    public long getMaxFile() {
        return maxFile;
    }

    public static final class Builder {
        private String uploadUrl = "";
        private boolean openDailyRecords = true;
        private long maxFile = 15;

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl == null ? "" : uploadUrl;
            return this;
        }

        public Builder setOpenDailyRecords(boolean openDailyRecords) {
            this.openDailyRecords = openDailyRecords;
            return this;
        }

        public Builder setMaxFile(long maxFile) {
            this.maxFile = maxFile;
            return this;
        }

        public RecordsConfig build() {
            return new RecordsConfig(this);
        }
    }
}
