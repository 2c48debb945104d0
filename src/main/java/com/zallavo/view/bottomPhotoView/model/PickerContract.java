package com.zallavo.view.bottomPhotoView.model;

import android.content.Intent;

import app.common.ObjectHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The extras that the picker screens hand each other and their caller: the pictures, the selected
 * ones and whether the originals are sent.
 */
public class PickerContract {

    public static final String EXTRA_PHOTO_LIST = "photo_list";
    public static final String EXTRA_SELECTED_PHOTO_LIST = "selected_photo_list";
    public static final String EXTRA_PHOTO_LIST_ID = "photo_list_id";
    public static final String EXTRA_IS_ORIGINAL = "is_original";

    /** The picker's answer: the chosen pictures and the "original" choice. */
    public static Intent makeDataIntent(List<PhotoInfo> photos, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_LIST, toArrayList(photos));
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }

    public static Intent makePreviewDataIntent(List<PhotoInfo> photos, List<PhotoInfo> selected) {
        Intent intent = new Intent();
        if (photos != null) {
            intent.putExtra(EXTRA_PHOTO_LIST, toArrayList(photos));
        }
        if (selected != null) {
            intent.putExtra(EXTRA_SELECTED_PHOTO_LIST, toArrayList(selected));
        }
        return intent;
    }

    public static Intent makePreviewDataIntent(List<PhotoInfo> photos, List<PhotoInfo> selected, boolean isOriginal) {
        Intent intent = makePreviewDataIntent(photos, selected);
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent intent) {
        return intent == null ? null : (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_PHOTO_LIST);
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getSelectPhotos(Intent intent) {
        return intent == null ? null : (List<PhotoInfo>) intent.getSerializableExtra(EXTRA_SELECTED_PHOTO_LIST);
    }

    public static boolean isOriginal(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_IS_ORIGINAL, false);
    }

    /**
     * The full list that was too big for the intent and went through ObjectHolder
     * (taken out once); an empty list when there is none.
     */
    public static List<PhotoInfo> getPhotosById(Intent intent) {
        String id = intent == null ? null : intent.getStringExtra(EXTRA_PHOTO_LIST_ID);
        if (id != null) {
            List<PhotoInfo> list = ObjectHolder.getInstance().remove(id);
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    private static ArrayList<PhotoInfo> toArrayList(List<PhotoInfo> photos) {
        return photos == null ? new ArrayList<>() : new ArrayList<>(photos);
    }
}
