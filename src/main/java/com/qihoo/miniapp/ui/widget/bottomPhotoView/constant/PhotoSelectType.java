package com.qihoo.miniapp.ui.widget.bottomPhotoView.constant;

/**
 * 照片显示View上的各种点击类型
 */
public enum  PhotoSelectType {

    /**
     * 相片展示识别上点击
     *
     */
    imagePreview,

    /**
     * 相册列表上点击
     */
    photoList,

    /**
     * 互动按钮上点击
     */
    bottomInputView,
}
