package com.qihoo.miniapp.ui.widget.bottomPhotoView.listener;

import androidx.annotation.NonNull;

import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;

import java.util.List;

/**
 * 用于点击事件的listener
 *
 */
public interface OnPhotoSelectClickListener {
    /**
     * 图片单击回调
     */
    void onPhotoSingleClick(@NonNull List<PhotoInfo> photoInfoPageUri, PhotoInfo photoInfo);

    /***
     *  图片选择点击回调
     * @param photoInfo
     */
    void onPhotoSelectClick(PhotoInfo photoInfo);
}
