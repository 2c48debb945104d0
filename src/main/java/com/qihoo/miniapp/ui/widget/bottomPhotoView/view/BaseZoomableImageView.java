package com.qihoo.miniapp.ui.widget.bottomPhotoView.view;

import android.content.Context;
import android.util.AttributeSet;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 可缩放的图片控件：图片选取器预览界面当前页展示的大图（照片视图：按控件大小适配显示，响应点击）。
 */
public class BaseZoomableImageView extends PhotoDraweeView {

    public BaseZoomableImageView(Context context) {
        super(context);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
