/*
 * Lets an activation response through only while the capture screen is not finishing, so no
 * success dialog opens on a closing screen; RxJava errors never reach this predicate.
 */
package app.qrcode.result;

import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.sdk.wrapper.auth.ActivateResponse;

import io.reactivex.functions.Predicate;

import org.jetbrains.annotations.NotNull;

public final class ActivityAliveFilter<T> implements Predicate<ActivateResponse> {
    @Override
    public final boolean test(@NotNull ActivateResponse response) {
        return !activity.isFinishing();
    }

    public ActivityAliveFilter(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public final CaptureActivity activity;
}
