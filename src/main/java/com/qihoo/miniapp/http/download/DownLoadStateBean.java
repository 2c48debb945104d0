/*
 * Carries a download's progress (total size, bytes read so far and an optional tag) and can be
 * passed as either Serializable or Parcelable. ProgressResponseBody creates one after each read
 * and hands it to a DownloadProgressListener.
 */
package com.qihoo.miniapp.http.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//携带下载状态的bean
public class DownLoadStateBean implements Serializable,Parcelable {

    public long total;//总大小
    public long bytesLoaded;//已经下载的大小
    /**
     * Copied from ProgressResponseBody's tag; null when built with the two-argument constructor.
     */
    public String tag;

    public DownLoadStateBean(long total, long bytesLoaded) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
    }

    public DownLoadStateBean(long total, long bytesLoaded, String tag) {
        this.total = total;
        this.bytesLoaded = bytesLoaded;
        this.tag = tag;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }

    public void setBytesLoaded(long bytesLoaded) {
        this.bytesLoaded = bytesLoaded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them (total, bytesLoaded, tag);
     * changing one order without the other mixes up the values.
     */
    public DownLoadStateBean(Parcel in) {
        total = in.readLong();
        bytesLoaded = in.readLong();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeLong(bytesLoaded);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DownLoadStateBean> CREATOR = new Parcelable.Creator<DownLoadStateBean>() {
        @Override
        public DownLoadStateBean createFromParcel(Parcel in) {
            return new DownLoadStateBean(in);
        }

        @Override
        public DownLoadStateBean[] newArray(int size) {
            return new DownLoadStateBean[size];
        }
    };
}
