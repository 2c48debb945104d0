/*
 * Base image loader that creates a plain ImageView for each item, leaving subclasses to implement
 * displayImage only.
 */
package com.qihoo.miniapp.ui.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        return imageView;
    }
}
