/*
 * A ViewPager adapter that shows one zoomable photo per local file path. Each page is a layout
 * inflated per position: its image is loaded through Fresco from a file Uri, decoded at no more
 * than screen size, and the photo view is resized to the image's real size once it is set.
 * instantiateItem adds the page to the container and returns it as the page key, and destroyItem
 * removes that same view. The tap listener is read when each page is built, so it must be set
 * before pages are created.
 */
package com.qihoo.miniapp.ui.commAdapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;

public class PagerPicAdaper extends PagerAdapter {

    public Context context;//上下文
    public List<String> pics;//图片路径列表
    public OnPhotoTapListener onPhotoTapListener;

    public PagerPicAdaper(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.pics == null) {
            this.pics = new ArrayList<>();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so changes to
        // pics always show.
        return POSITION_NONE;
    }

    /**
     * 显示销毁的时候调用
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object from instantiateItem is the page view itself, so identity is enough here.
        return view == object;
    }

    /**
     * 返回要滑动的VIew的个数
     */
    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return showNormalImage(container, position);
    }


    /**
     * 加载普通图片
     */
    private View showNormalImage(ViewGroup container, int position) {
        RelativeLayout    mFlUnusual = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.qh_ma_normal_img_layout2, container, false);
        PhotoDraweeView   imageView  = mFlUnusual.findViewById(R.id.image_item);
        // The entry is used as a file system path; Uri.fromFile turns it into a file Uri.
        String path = pics.get(position);
        // ResizeOptions caps the decoded size at the screen width and height, which limits memory
        // for large photos.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(ScreenUtil.screenWidth, ScreenUtil.screenHeight))
                .build();
        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(imageRequest);
        controllerBuilder.setAutoPlayAnimations(true);
        controllerBuilder.setOldController(imageView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                // With no image info there are no dimensions to pass to update, so the view keeps
                // its current scaling.
                if (imageInfo == null) {
                    return;
                }
                //按图片尺寸更新视图
                imageView.update(imageInfo.getWidth(), imageInfo.getHeight());

            }
        });
        imageView.setController(controllerBuilder.build());
        // This copies the listener as it is now; a later setOnPhotoTapListener call does not reach
        // pages already built.
        imageView.setOnPhotoTapListener(onPhotoTapListener);
        // The view is added before it is returned, because destroyItem later removes this same
        // object from the container.
        container.addView(mFlUnusual);
        return mFlUnusual;

    }

    public void setOnPhotoTapListener(final OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }
}
