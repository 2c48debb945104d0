/*
 * Stand-in for the banner library's image banner (FlycoBanner's SimpleImageBanner, not served):
 * one picture per item, loaded with Glide from the item's image url.
 */
package com.quaralia.ui.widget.banner.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

import feature.launcher.widget.flow.image.bean.base.ImageUrlProvider;

public class SimpleImageBanner<E extends ImageUrlProvider> extends BaseBanner<E, SimpleImageBanner<E>> {

    public SimpleImageBanner(Context context, int indicatorGravity) {
        super(context, indicatorGravity);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(view).load(list.get(position).getImageUrl()).into(view);
        return view;
    }
}
