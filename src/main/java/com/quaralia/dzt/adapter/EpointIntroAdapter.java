/*
 * Supplies a ViewPager with one full-size, center-cropped image page per URL, each loaded through
 * Universal Image Loader when the page is shown. The ImageViews are built once in the constructor
 * and reused: instantiateItem attaches the view for a position and destroyItem detaches the same
 * one. Page clicks are reported through the optional PageClick callback.
 */
package com.quaralia.dzt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class EpointIntroAdapter extends PagerAdapter {

    public ImageView[] imageViews;//轮播页面图片列表
    public String[] urls;//轮播图片链接
    public PageClick pageClick;//页面点击回调

    /**
     * 更新页面点击回调
     *
     * @param pageClick 页面点击回调
     */
    public void setPageClick(PageClick pageClick) {
        this.pageClick = pageClick;
    }

    public EpointIntroAdapter(Context context, String[] urls) {
        this.urls = urls;
        // One view per URL, indexed like urls, so instantiateItem and destroyItem can find a page
        // by its position alone.
        imageViews = new ImageView[urls.length];
        for (int i = 0; i < urls.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = imageView;
        }
    }

    /**
     * 每页Item view 和页面创建的对象之间的映射关系  ；
     *
     * @param view   page页面View
     * @param object page页面内容对象
     * @return 是否true false
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough here.
        return view == object;
    }

    /**
     * 轮播页面数量
     *
     * @return 轮播页面数量
     */
    @Override
    public int getCount() {
        return urls.length;
    }

    /**
     * 初始化轮播页面
     *
     * @param container 放置轮播页面容器
     * @param position  page页面位置
     * @return page页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = imageViews[position];
        // Each call reloads the image and replaces the click listener, so a page that is destroyed
        // and shown again displays the current URL and still reports its own position.
        container.addView(imageView, 0);
        ImageLoader.getInstance().displayImage(urls[position], imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read at click time, so setPageClick may be called after pages
                // already exist.
                if (pageClick != null) {
                    pageClick.onPageClick(view, position);
                }
            }
        });

        return imageView;
    }

    /**
     * 释放page页面
     *
     * @param container 轮播页面容器
     * @param position  page页面位置
     * @param object    page页面内容对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews[position]);
    }

    public interface PageClick {
        void onPageClick(View view, int position);
    }
}
