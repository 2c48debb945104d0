/*
 * Runs the receiver dialog's confirm action: it checks send permission for each receiver and
 * forwards the payload only when the whole stream of checks completes without error.
 * SelfCheckMapper maps each receiver to a permission result. A result that is not allowed is
 * turned into an exception, which ends the stream and goes to ErrorConsumer. Otherwise
 * ResultConsumer gets the last result and forwards once through the shared helper and lifecycle
 * proxy.
 */
package app.chat.forward;

import android.annotation.SuppressLint;

import app.helper.SendPermissionChecker;
import app.choose.command.ActivityLifecycleProxy;
import app.miniapp.ReceiverDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public class ForwardConfirmListener implements ReceiverDialog.ConfirmListener {

    public final WplNoticeHelper helper;
    public final ActivityLifecycleProxy lifecycle;

    public ForwardConfirmListener(WplNoticeHelper helper, ActivityLifecycleProxy lifecycle) {
        this.helper = helper;
        this.lifecycle = lifecycle;
    }

    @SuppressLint({"StaticFieldLeak", "CheckResult"})
    @Override
    public void onClick(final ReceiverDialog.SendPayload payload) {
        // Example: with receivers A, B and C, where B is denied, the exception at B ends the
        // stream, so C is never forwarded to and the error dialog shows B's message.
        Observable.fromIterable(payload.getReceivers())
                .flatMap(new SelfCheckMapper(this))
                .map(new Function<SendPermissionChecker.PermissionResult, SendPermissionChecker.PermissionResult>() {
                    @Override
                    public SendPermissionChecker.PermissionResult apply(@NotNull SendPermissionChecker.PermissionResult result) throws Exception {
                        return checkAllowed(result);
                    }

                    // A denial becomes an error here, so any result that passes this step has
                    // allowed set to true.
                    private SendPermissionChecker.PermissionResult checkAllowed(@NotNull SendPermissionChecker.PermissionResult result) throws Exception {
                        if (!result.allowed) {
                            throw new Exception(result.message);
                        }
                        return result;
                    }
                })
                .takeLast(1)
                .subscribe(new ResultConsumer(this, payload), new ErrorConsumer(this));
    }
}
