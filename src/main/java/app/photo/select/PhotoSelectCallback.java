/*
 * Callback that receives the picked photos, a weak reference to the picking activity, the picker
 * view type and the pick options. It extends Serializable.
 */
package app.photo.select;

import android.app.Activity;

import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;

import app.picker.mode.PickerViewType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public interface PhotoSelectCallback extends Serializable {
    void onSelectDone(List<PhotoInfo> photos, WeakReference<Activity> activityRef, PickerViewType viewType, PickImageHelper.PickImageOption option);
}
