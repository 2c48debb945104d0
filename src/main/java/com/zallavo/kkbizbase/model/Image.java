/*
 * Read-only view of an image: file id, URLs, pixel and byte size, digest, extension, local path
 * and watermark flag, so it can be parcelled or serialized.
 */
package com.zallavo.kkbizbase.model;

import android.os.Parcelable;

import java.io.Serializable;

public interface Image extends Parcelable, Serializable {


    String getFid();

    String getWebUrl();

    int getWidth();

    int getHeight();

    int getSize();

    String getMd5();

    String getExt();

    String getLocalPath();

    String getThumbImageUrl();

    String getNomalThumbUrl();

    String getPreviewUrl();

    boolean getWatermark();
}
