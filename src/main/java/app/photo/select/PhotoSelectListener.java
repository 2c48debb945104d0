/*
 * Listener for a single chosen photo, or for a non-null list of photos together with the current
 * one.
 */
package app.photo.select;

import androidx.annotation.NonNull;

import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import java.util.List;

public interface PhotoSelectListener {
    void onPhotoChosen(PhotoInfo photo);

    void onPhotoListChosen(@NonNull List<PhotoInfo> photos, PhotoInfo current);
}
