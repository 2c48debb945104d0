package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's PhotoPreview (PhotoPicker is served by no registry): builds the
 * intent that opens the stand-in photo pager at a given photo.
 */
public final class PhotoPreview {

    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";

    private PhotoPreview() {
    }

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static final class PhotoPreviewBuilder {
        private final Intent extras = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            extras.putStringArrayListExtra(EXTRA_PHOTOS, photoPaths);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            extras.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            extras.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, PhotoPagerActivity.class).putExtras(extras);
        }
    }
}
