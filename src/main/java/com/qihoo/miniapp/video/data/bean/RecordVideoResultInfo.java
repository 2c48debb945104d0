package com.qihoo.miniapp.video.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录制结果：录好的文件路径与时长（毫秒），随结果 Intent 的 "EXTRA_record_video_result_info" 返回。
 */
public class RecordVideoResultInfo implements Parcelable {

    private final String filePath;
    private final long duration;

    public RecordVideoResultInfo(String filePath, long duration) {
        this.filePath = filePath;
        this.duration = duration;
    }

    protected RecordVideoResultInfo(Parcel in) {
        filePath = in.readString();
        duration = in.readLong();
    }

    public String getFilePath() { return filePath; }

    public long getDuration() { return duration; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<RecordVideoResultInfo> CREATOR = new Creator<RecordVideoResultInfo>() {
        @Override
        public RecordVideoResultInfo createFromParcel(Parcel in) { return new RecordVideoResultInfo(in); }

        @Override
        public RecordVideoResultInfo[] newArray(int size) { return new RecordVideoResultInfo[size]; }
    };
}
