package com.quaralia.wpl.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import android.graphics.drawable.Drawable;

/**
 * 图片加载（Glide）：本地路径或网络地址
 */
public final class ImageLoader2 {
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void loadGif(Context context, String path, ImageView imageView) {
        RequestBuilder<GifDrawable> request = Glide.with(context).asGif().load(path);
        request.into(imageView);
    }

    /**
     * @param placeholder 加载中显示的图片资源，null 为不显示
     * @param error       加载失败显示的图片资源，null 为不显示
     */
    public void loadImage(Context context, String path, ImageView imageView,
                          @Nullable @DrawableRes Integer placeholder, @Nullable @DrawableRes Integer error) {
        RequestBuilder<Drawable> request = Glide.with(context).load(path);
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        if (error != null) {
            request = request.error(error);
        }
        request.into(imageView);
    }
}
