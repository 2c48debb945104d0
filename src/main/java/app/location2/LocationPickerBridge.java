/*
 * Launches the location picker and preview screens and keeps the one pending send callback in a
 * static field. showPicker stores the caller's callback before starting the picker activity, so
 * the callback can be fetched through getPickerCallback once the picker is running. The outer
 * static methods and the nested Companion call into each other and both act on that one field.
 */
package app.location2;

import android.content.Context;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.map.LocationPreviewActivity;
import com.map.PickerLocationActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//位置选择器和预览
public final class LocationPickerBridge {

    /**
     * Holds only one callback at a time: each showPicker call replaces the previous one, and
     * nothing shown here sets it back to null.
     */
    @Nullable
    public static LocationSendCallback pickerCallback;

    public static final Companion Companion = new Companion();

    public static final LocationSendCallback getPickerCallback() {
        return pickerCallback;
    }

    public static final void setPickerCallback(LocationSendCallback callback) {
        LocationPickerBridge.pickerCallback = callback;
    }

    public static final void showPicker(@NotNull Context context, @NotNull LocationSendCallback pickerCmd) {
        Companion.showPicker(context, pickerCmd);
    }

    public static final class Companion {

        public Companion() {
            super();
        }

        @Nullable
        public final LocationSendCallback getPickerCallback() {
            return LocationPickerBridge.getPickerCallback();
        }

        public final void showLocationPreview(@NotNull Context context, @NotNull IMMessage msg) {
            // Opens the preview screen for the location carried by the given chat message.
            LocationPreviewActivity.Launcher.start(context, msg);
        }

        public final void setPickerCallback(@Nullable LocationSendCallback callback) {
            LocationPickerBridge.setPickerCallback(callback);
        }

        public final void showPicker(@NotNull Context context, @NotNull LocationSendCallback pickerCmd) {
            // The callback is set first so that it is already in place when the started activity
            // looks it up.
            setPickerCallback(pickerCmd);
            PickerLocationActivity.Companion.start(context);
        }
    }
}
