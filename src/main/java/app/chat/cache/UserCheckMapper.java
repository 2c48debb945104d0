/*
 * Maps each receiver to an observable permission result for ForwardSendListener's flatMap.
 * Non-user receivers, and a user whose cached uid equals the signed-in user's uid, get an
 * immediate allowed result. Other users are checked through SendPermissionChecker with their user
 * id and cached cid, and that result is observed on the main thread.
 */
package app.chat.cache;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;

import app.chat.model.ContactType;
import app.helper.SendPermissionChecker;
import app.helper.SendPermissionChecker.PermissionResult;
import app.miniapp.ReceiverItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public class UserCheckMapper implements Function<ReceiverItem, Observable<PermissionResult>> {
    public final ForwardSendListener sendListener;

    public UserCheckMapper(ForwardSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public Observable<PermissionResult> apply(@NotNull ReceiverItem item) throws Exception {
        // equals is called on the constant, so a null user type falls through to the allowed
        // result at the end.
        if (ContactType.user.equals(item.getUser())) {
            // sending to oneself needs no permission check
            if (KKClient.getService(UserService.class).getCachedUserInfo(item.getUserId()).getmUlUid()
                    == KKClient.getService(UserService.class).getSelfUserInfo().getmUlUid()) {
                return Observable.just(new SendPermissionChecker.PermissionResult(true, ""));
            }
            Observable<PermissionResult> observable2 = SendPermissionChecker.checkSendPermission(sendListener.activity, item.getUserId(),
                    KKClient.getService(UserService.class).getCachedUserInfo(item.getUserId()).getmUCid());
            if (observable2 != null) {
                observable2 = observable2.observeOn(AndroidSchedulers.mainThread());
            }
            return observable2;
        }
        return Observable.just(new SendPermissionChecker.PermissionResult(true, ""));
    }
}
