package me.iwf.photopicker;

import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's PhotoPicker builder (PhotoPicker is served by no registry): its picker
 * is the stand-in Matisse screen, which hands the choice to the system's document picker (images,
 * GIFs only when asked for) and returns the copied photos' paths under {@link #KEY_SELECTED_PHOTOS}.
 */
public final class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static final class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showGif;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** The system's picker offers its own camera entry */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /** Photos already chosen: the system's picker starts with none marked */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public Intent getIntent(Context context) {
            ArrayList<String> types = new ArrayList<>();
            types.add("image/jpeg");
            types.add("image/png");
            types.add("image/webp");
            if (showGif) {
                types.add("image/gif");
            }
            return new Intent(context, MatisseActivity.class)
                    .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types)
                    .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, photoCount)
                    .putExtra(MatisseActivity.EXTRA_RESULT_KEY, KEY_SELECTED_PHOTOS);
        }
    }
}
