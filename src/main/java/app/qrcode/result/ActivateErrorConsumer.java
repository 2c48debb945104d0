/*
 * Handles a failed license activation: it closes the waiting dialog and shows the LicenseError
 * message as an alert title. However the alert closes, the camera preview restarts after 200 ms so
 * scanning can continue.
 */
package app.qrcode.result;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import app.dialog2.ProgressDialogHelper;

import io.reactivex.functions.Consumer;

public final class ActivateErrorConsumer<T> implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable th) {
        ProgressDialogHelper.dismissWaiting();
        AlertDialog.Builder title = new AlertDialog.Builder(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                activity.restartPreviewAfterDelay(200L);
            }
        });
        // The null click listener means OK only closes the alert, which then triggers the dismiss
        // listener above.
        title.setTitle(new LicenseError(th).getErrorMsg()).setPositiveButton(R.string.ok, null).show();
    }

    public ActivateErrorConsumer(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public final CaptureActivity activity;
}
