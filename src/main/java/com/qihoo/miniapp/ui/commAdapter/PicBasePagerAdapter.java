/*
 * Base for pager adapters whose pages are ImageLayout views. Subclasses call one of the show
 * helpers from instantiateItem. Each helper builds a page, gives it the shared long-click and tap
 * listeners, and adds it to the container. The page view is the key object, which is what
 * isViewFromObject and destroyItem rely on. isVideo and onPlayBtnClick are hooks with empty
 * defaults that subclasses override; the Uri-based helper routes each page's video query and play
 * button back to them.
 */
package com.qihoo.miniapp.ui.commAdapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * 添加长按
 */
public abstract class PicBasePagerAdapter extends PagerAdapter {
    /**
     * Both listeners are read when a page is built, so set them before pages are instantiated.
     */
    public View.OnLongClickListener longClickListener;
    public OnViewTapListener onPhotoTapListener;

    /**
     * 显示销毁的时候调用
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnViewTapListener(OnViewTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    /**
     * Passes true as the third argument to setImageItem; showMiniAppImage is the same except that
     * it uses the two-argument form.
     */
    public View showImage(ViewGroup container, int position, @NonNull ImageRequest imageRequest) {
        ImageLayout imageView = new ImageLayout(container.getContext());
        imageView.setImageItem(position, imageRequest, true);
        imageView.setLongClickListener(longClickListener);
        imageView.setOnViewTapListener(onPhotoTapListener);
        // The page fills the pager in both directions.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        return imageView;
    }

    public View showMiniAppImage(ViewGroup container, int position, @NonNull ImageRequest imageRequest) {
        ImageLayout imageView = new ImageLayout(container.getContext());
        imageView.setImageItem(position, imageRequest);
        imageView.setLongClickListener(longClickListener);
        imageView.setOnViewTapListener(onPhotoTapListener);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);
        return imageView;
    }

    /**
     * Unlike the other helpers, this one leaves adding to the container to ImageLayout.showImage.
     * Whatever it returns becomes the page key, so it must be the view it placed in the container
     * for destroyItem to remove the right page.
     */
    public View showImage(ViewGroup container, int position, @NonNull Uri uri, @Nullable Uri previewUri, int model_width, int model_height) {
        ImageLayout imageView = new ImageLayout(container.getContext());
        imageView.setLongClickListener(longClickListener);
        imageView.setOnViewTapListener(onPhotoTapListener);
        // The callbacks forward the position to isVideo and onPlayBtnClick, so subclass overrides
        // take effect per page.
        imageView.setIsVideoCallBack(new ImageLayout.IsVideoCallBack() {
            @Override
            public boolean isVideoView(int p) {
                return isVideo(p);
            }
        });
        imageView.setPlayBtnClick(new ImageLayout.PlayBtnClick() {
            @Override
            public void onPlayBtn(int p) {
                onPlayBtnClick(p);
            }
        });
        return imageView.showImage(container, position, uri, previewUri, model_width, model_height, null, true);
    }

    /**
     * By default no page is treated as a video.
     */
    public boolean isVideo(int position) {
        return false;
    }

    public void onPlayBtnClick(int p) {

    }
}
