/*
 * Supplies images to a pager: each page loads the thumbnail URL of the image at its position. The
 * adapter copies the given list into its own list. Callers can read the first image's display
 * size, or swap in a new set of images and refresh the pages.
 */
package moments.photo;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import com.zallavo.kkbizbase.model.ImageImpl;

import app.common.image.ImageSizeUtil;
import app.widget.pager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BasePagerAdapter {

    /**
     * Own list, filled by copying elements, so later changes to the caller's list do not affect
     * the pages.
     */
    public List<ImageImpl> images = new ArrayList<>();

    public ImageListAdapter(Context context, List<ImageImpl> photos) {
        images.addAll(photos);
    }

    @Override
    public int getDataCount() {
        return images.size();
    }

    @Override
    public void onBindView(ImageView view, int position) {
        // Only SimpleDraweeView pages are loaded; any other ImageView is left unchanged.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(images.get(position).getThumbImageUrl());
        }
    }

    public List<ImageImpl> getImages() {
        // Returns the live internal list; changing it changes the pages without any notification.
        return images;
    }


    public int[] getFirstImageSize() {
        if (images == null || images.isEmpty()) {
            // An empty list gives null rather than a size, so callers must check for it.
            return null;
        }
        ImageImpl first = images.get(0);
        // Only the first image's width and height are passed in; the display size is worked out
        // from those.
        return ImageSizeUtil.getDisplaySize(first.getWidth(), first.getHeight());
    }

    public void replaceImages(List<ImageImpl> images) {
        this.images.clear();
        this.images.addAll(images);
        // The list is replaced in full before the refresh, so the pager never sees a half-filled
        // list.
        notifyDataChanged();
    }

}
