/*
 * Serializable contract for banner loaders: createImageView builds an item view, and displayImage
 * loads a path of any type into it.
 */
package com.qihoo.miniapp.ui.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
