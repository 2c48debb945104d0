package com.qihoo.miniapp.model.image;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * Both Parcelable and Serializable, so an image can be passed either way; implementations have to
 * support both.
 */
public interface Image extends Parcelable, Serializable {

    //文件的md5值
    String getMd5();

    //文件的mime类型即文件类型，如：jpeg、txt
    String getExt();

    //图片过图床的兼容fid
    String getFid();

    //contact网络访问url，可直接下载该图片
    String getWebUrl();

    //图片宽度
    int getWidth();

    //图片高度
    int getHeight();

    //图片尺寸、大小
    int getSize();

    //小图
    String getThumbImageUrl();

    //中图
    String getNomalThumbUrl();

    //预览图
    String getPreviewUrl();

    //本地图片路径
    String getLocalPath();

}
