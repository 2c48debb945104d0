/*
 * Presenter for the location picker screen that reaches its activity only through a weak
 * reference, so it does not keep a closed screen alive. Each helper re-reads the reference and
 * does nothing, or reports an error, once the activity is gone. takeMapScreenShot returns a lazy
 * Observable: the map is asked for a shot only on subscribe, and MapScreenShotListener emits the
 * JPEG file it wrote, or an error.
 */
package app.location2;

import com.map.PickerLocationActivity;

import app.dialog2.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

//位置选择对presenter
public final class PickerPresenter {

    @NotNull
    public WeakReference<PickerLocationActivity> activityRef;

    public PickerPresenter(@NotNull PickerLocationActivity activity) {
        super();
        this.activityRef = new WeakReference<PickerLocationActivity>(activity);
    }

    @NotNull
    public final WeakReference<PickerLocationActivity> getActivityRef() {
        return this.activityRef;
    }

    /**
     * A collected activity counts as finishing, so callers treat a lost screen the same as one
     * that is closing.
     */
    public final boolean isActivityFinishing() {
        PickerLocationActivity it = this.activityRef.get();
        if (it == null) {
            return true;
        }
        return it.isFinishing();
    }

    @NotNull
    public final Observable<File> takeMapScreenShot() {
        // Nothing runs until a subscriber attaches, and each new subscription requests a fresh
        // screenshot.
        Observable<File> observable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<File> emitter) {
                PickerLocationActivity activity = PickerPresenter.this.getActivityRef().get();
                if (activity == null) {
                    // Fails the stream rather than leaving it pending forever when the activity
                    // has already been collected.
                    emitter.onError(new Exception("activity is null "));
                    return;
                }
                activity.getMap().getMapScreenShot(new MapScreenShotListener(emitter));
            }
        });
        return observable;
    }

    public final void finishActivity() {
        PickerLocationActivity it = this.activityRef.get();
        if (it == null) {
            return;
        }
        PickerLocationActivity pickerLocationActivity = it;
        // Skips finish when the activity is already closing.
        if (!pickerLocationActivity.isFinishing()) {
            pickerLocationActivity.finish();
        }
    }

    public final void showToast(@NotNull String msg, boolean isFail) {
        if (isActivityFinishing()) {
            return;
        }
        // The reference is read again because isActivityFinishing does not return the activity,
        // and it may have been collected between the two reads.
        PickerLocationActivity pickerLocationActivity = this.activityRef.get();
        if (pickerLocationActivity == null) {
            return;
        }
        DialogUtils.showStatusToast(pickerLocationActivity, msg, isFail);
    }
}
