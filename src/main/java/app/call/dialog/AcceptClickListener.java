/*
 * Handles the accept button on the incoming-call dialog. It shows the progress dialog, closes the
 * call dialog and sends an ACCEPT response for the call. The response is observed on the main
 * thread by AcceptResponseObserver, which reads this listener's fields.
 */
package app.call.dialog;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.zallavo.im.webSdk.IxriLioManager;

import app.net.api2.CallApi;
import app.call.message.CallMessageContent;
import io.reactivex.android.schedulers.AndroidSchedulers;

class AcceptClickListener implements View.OnClickListener {
    /**
     * These fields are package-visible because AcceptResponseObserver reads them directly.
     */
    final CallDialogManager manager;
    final AppCompatDialog dialog;
    final CallMessageContent content;
    final Activity activity;

    public AcceptClickListener(CallDialogManager callDialogManager, AppCompatDialog progress, CallMessageContent content, Activity activity) {
        this.manager = callDialogManager;
        this.dialog = progress;
        this.content = content;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The progress dialog is shown before the call dialog closes, so the user sees
            // activity while the response is pending.
            this.dialog.show();
            CallDialogManager.dismissCallDialog(this.manager);
            IxriLioManager.getInstance().callResponse(content.getCallId(), CallApi.CallStatus.ACCEPT, null, content.getSendUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AcceptResponseObserver(this));
        } catch (Exception e) {
            // Exceptions raised while building or subscribing to the request are printed and not
            // rethrown.
            e.printStackTrace();
        }
    }
}
