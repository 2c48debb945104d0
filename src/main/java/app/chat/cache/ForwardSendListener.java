/*
 * Confirm handler for the receiver dialog. UserCheckMapper checks each receiver's send permission
 * before anything is sent. A refused result is turned into an error carrying its message, which
 * ends the chain in ForwardErrorConsumer. If every check passes, takeLast(1) lets only the final
 * result through, so ForwardResultConsumer calls sendTo once for the whole payload.
 */
package app.chat.cache;

import android.annotation.SuppressLint;
import android.app.Activity;

import app.helper.SendPermissionChecker;
import app.miniapp.ReceiverDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public class ForwardSendListener implements ReceiverDialog.ConfirmListener {

    public final ForwardHelper helper;
    public final Activity activity;

    public ForwardSendListener(ForwardHelper helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @SuppressLint({"StaticFieldLeak", "CheckResult"})
    @Override
    public void onClick(ReceiverDialog.SendPayload payload) {
        // With an empty receiver list nothing is emitted, so neither consumer runs and nothing is
        // sent.
        Observable
                .fromIterable(payload.getReceivers())
                .flatMap(new UserCheckMapper(this))
                .map(new Function<SendPermissionChecker.PermissionResult, SendPermissionChecker.PermissionResult>() {
                    @Override
                    public SendPermissionChecker.PermissionResult apply(@NotNull SendPermissionChecker.PermissionResult checkResult) throws Exception {
                        if (!checkResult.allowed) {
                            throw new Exception(checkResult.message);
                        }
                        return checkResult;
                    }
                })
                .takeLast(1)
                .subscribe(new ForwardResultConsumer(this, payload), new ForwardErrorConsumer(this));
    }
}
