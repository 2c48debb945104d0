/*
 * Pager adapter showing the photos of one PhotoBrowseInfo. instantiateItem turns the photo at a
 * position into a PhotoItemInfo and lets the base class build and attach the page; setPrimaryItem
 * plays an entry animation from the photo's recorded on-screen rectangle the first time the
 * starting photo becomes primary.
 */
package app.photo.viewer;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;

import app.animation.ViewAnimator;

public class PhotoPagerAdapter extends PhotoViewerAdapter {


    public PhotoBrowseInfo browseInfo;
    public boolean shouldAnimate = true;

    public PhotoPagerAdapter(Context ctx, PhotoBrowseInfo browseInfo) {
        this.browseInfo = browseInfo;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so a page and its key are the same object.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return browseInfo.getPhotosCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context ctx = container.getContext();
        ImageImpl photo = browseInfo.getPhotoUrls().get(position);
        // Full and thumbnail URLs are parsed into Uris; the watermark flag is always false for
        // pages from this adapter.
        PhotoItemInfo photoItemInfo = new PhotoItemInfo(photo.getFid(), Uri.parse(photo.getWebUrl()), Uri.parse(photo.getNomalThumbUrl()), photo.getWidth(),
                photo.getHeight(), false);
        return createPhotoItem(container, position, photoItemInfo);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int pos, Object object) {
        //animation in
        View view = null;
        if (object instanceof View) {
            view = ((View) object).findViewById(R.id.image_item);
        }
        if (shouldAnimate && view != null && pos == browseInfo.getCurrentPhotoPosition() && browseInfo.isUserAnim()) {
            // Cleared before animating, so later primary changes, including returning to this
            // page, never animate again; if the page has no image_item view, the flag stays set.
            shouldAnimate = false;
            Rect localRect = browseInfo.getViewLocalRects().get(pos);
            ViewAnimator.animateIn(view, localRect, null);
        }

        super.setPrimaryItem(container, pos, object);
    }
}
