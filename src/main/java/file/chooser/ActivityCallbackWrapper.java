/*
 * Exposes an AbsBaseActivity as a LoadingView through a weak reference. Finish, loading and
 * message calls are forwarded to the activity only while it is still reachable, and they do
 * nothing once it has been collected.
 */
package file.chooser;

import android.content.Context;

import app.ui.LoadingView;

import com.zallavo.view.kitActivity.AbsBaseActivity;

import java.lang.ref.WeakReference;

public class ActivityCallbackWrapper implements LoadingView {
    /**
     * The reference is weak so that this wrapper, which is handed to FileChooseListener, does not
     * keep the activity alive. Each forwarding method checks the reference and its get() result
     * for null before calling.
     */
    public WeakReference<AbsBaseActivity> activityRef;

    public ActivityCallbackWrapper(AbsBaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void finish() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    @Override
    public Context getContext() {
        // Unlike the other methods this has no null check, and it returns null once the activity
        // has been collected.
        return activityRef.get();
    }

    @Override
    public void hideLoading() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().hideLoading();
        }
    }

    @Override
    public void showLoading(boolean cancel) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showLoading(cancel);
        }
    }

    @Override
    public void showLoadingDialog(CharSequence message, boolean cancelable, boolean outsideCancelable) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showLoadingDialog(message, cancelable, outsideCancelable);
        }
    }

    @Override
    public void showMessage(int showtype, String text) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().showMessage(showtype, text);
        }
    }
}
