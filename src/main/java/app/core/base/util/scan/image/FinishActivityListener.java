package app.core.base.util.scan.image;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the scanning screen when its dialog is confirmed or cancelled. */
public final class FinishActivityListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
