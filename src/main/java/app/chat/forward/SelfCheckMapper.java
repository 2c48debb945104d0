/*
 * Maps one receiver to an observable permission result, for the flatMap in ForwardConfirmListener.
 * A receiver that is a user other than the current user is checked by SendPermissionChecker with
 * its cached user info. The current user and every non-user receiver, such as a group, get an
 * immediate allowed result with an empty message.
 */
package app.chat.forward;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import app.chat.model.ContactType;
import app.helper.SendPermissionChecker;
import app.miniapp.ReceiverItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public class SelfCheckMapper implements Function<ReceiverItem, Observable<SendPermissionChecker.PermissionResult>> {

    public final ForwardConfirmListener confirmListener;

    public SelfCheckMapper(ForwardConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public Observable<SendPermissionChecker.PermissionResult> apply(@NotNull ReceiverItem item) throws Exception {
        Observable<SendPermissionChecker.PermissionResult> resultObservable;
        // Only user receivers are checked; group receivers skip straight to the allowed result
        // below.
        if (ContactType.user.equals(item.getUser())) {
            // sending to oneself needs no permission check
            if (KKClient.getService(UserService.class).getCachedUserInfo(item.getUserId()).getmUlUid() == KKClient.getService(UserService.class).getSelfUserInfo().getmUlUid()) {
                resultObservable = Observable.just(new SendPermissionChecker.PermissionResult(true, ""));
            } else {
                // The cached user info is looked up again here for its getmUCid value, which the
                // checker receives with the context and user id.
                resultObservable = SendPermissionChecker.checkSendPermission(confirmListener.lifecycle.getContext(),
                        item.getUserId(),
                        KKClient.getService(UserService.class).getCachedUserInfo(item.getUserId()).getmUCid());
                // If the checker returns null, that null is returned as the result of this
                // mapping.
                if (resultObservable != null) {
                    // Checker results are delivered on the main thread, so the map in
                    // ForwardConfirmListener and the consumers that build dialogs run there.
                    resultObservable = resultObservable.observeOn(AndroidSchedulers.mainThread());
                }
            }
        } else {
            resultObservable = Observable.just(new SendPermissionChecker.PermissionResult(true, ""));
        }

        return resultObservable;
    }
}
