/*
 * Handles a successful license activation: it closes the waiting dialog and shows an alert titled
 * with the license_send_success text, filled with the support mail from the response. Pressing OK
 * finishes the capture screen. Any dismissal also schedules a preview restart after 200 ms.
 */
package app.qrcode.result;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.sdk.wrapper.auth.ActivateResponse;

import app.dialog2.ProgressDialogHelper;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class ActivateSuccessConsumer<T> implements Consumer<ActivateResponse> {
    @Override
    public final void accept(ActivateResponse response) {
        ProgressDialogHelper.dismissWaiting();
        AlertDialog.Builder primaryButton = new AlertDialog.Builder(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                activity.restartPreviewAfterDelay(200L);
            }
        });
        String format = activity.getString(R.string.license_send_success);
        Object[] objArr = {response.getSupport_mail()};
        // The one-element argument array is copied and passed as varargs, so the format's
        // placeholder receives the support mail.
        String title = String.format(format, Arrays.copyOf(objArr, objArr.length));
        primaryButton.setTitle(title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(@NotNull DialogInterface dialogInterface, int i) {
                activity.finish();
            }
        }).show();
    }

    public ActivateSuccessConsumer(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public final CaptureActivity activity;
}
