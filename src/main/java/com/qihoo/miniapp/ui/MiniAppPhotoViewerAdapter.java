/*
 * Pager adapter that supplies one page per photo in PhotoBrowseInfo, building each page through
 * the base class's showMiniAppImage from an ImageRequest made of the photo's fid, web URL,
 * thumbnail URL and size. setPrimaryItem plays the enter animation once, on the initially selected
 * photo, when animation is enabled.
 */
package com.qihoo.miniapp.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.model.image.ImageImpl;
import com.qihoo.miniapp.model.image.PhotoBrowseInfo;
import com.qihoo.miniapp.ui.commAdapter.ImageRequest;
import com.qihoo.miniapp.ui.commAdapter.PicBasePagerAdapter;
import com.qihoo.miniapp.utils.ImageAnimUtils;

public class MiniAppPhotoViewerAdapter extends PicBasePagerAdapter {
    public Context context;
    public PhotoBrowseInfo photoBrowseInfo;
    /**
     * Starts true and becomes false only after the enter animation has played; if isUserAnim() is
     * false it stays true and the check simply repeats with no effect.
     */
    public boolean isFirstInitlize;

    public MiniAppPhotoViewerAdapter(Context context, PhotoBrowseInfo info) {
        this.context = context;
        isFirstInitlize = true;
        this.photoBrowseInfo = info;
    }

    @Override
    public int getCount() {
        return photoBrowseInfo.getPhotosCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own View, which is also why destroyItem can cast it and remove
        // it directly.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View childView = null;
        if (object instanceof View) {
            childView = ((View) object).findViewById(R.id.image_item);
        }
        //进行打开动画
        if (isFirstInitlize && childView != null && position == photoBrowseInfo.getCurrentPhotoPosition()) {
            if (photoBrowseInfo.isUserAnim()) {
                isFirstInitlize = false;
                ImageAnimUtils
                        .playEnterAnima(childView, photoBrowseInfo.getViewLocalRects().get(position), null);
            }
        }
        // The base implementation runs after the animation check on every call.
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The context is refreshed from the container, replacing the one passed to the
        // constructor.
        this.context = container.getContext();
        ImageImpl photoImage = photoBrowseInfo.getPhotoUrls().get(position);
        ImageRequest request = new ImageRequest(photoImage.getFid(), Uri.parse(photoImage.getWebUrl()),
                Uri.parse(photoImage.getNomalThumbUrl()), photoImage.getWidth(), photoImage.getHeight());
        return showMiniAppImage(container, position, request);
    }
}
