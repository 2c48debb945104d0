/*
 * Decides, as the last screening step, whether a call reaches the dialog. The call is dispatched
 * when the sender's info request failed, when the sender is a senior executive, when the user is
 * not one, when the user's auth setting has bit 2 set, or when the sender is on the user's
 * whitelist. Otherwise no dialog appears, and a group call is answered NOT_ACCEPT. Errors,
 * including timeouts, and completion without a result show nothing.
 */
package app.call.dialog;

import com.zallavo.im.webSdk.IxriLioManager;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;

import app.net.api2.CallApi;
import app.cloud.service.CloudService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

class SeniorInfoChecker implements Observer<KKResult> {
    final SeniorInfoFetcher fetcher;

    public SeniorInfoChecker(SeniorInfoFetcher seniorInfoFetcher) {
        this.fetcher = seniorInfoFetcher;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(KKResult kkResult) {
        if (!kkResult.isbSuccess()) {
            CallDialogManager.dispatchCall(this.fetcher.observer.manager, this.fetcher.content);
            return;
        }

        // The user's info is read from local storage rather than from the result just received;
        // the sender's senior flag is read the same way below.
        KKSeniorExecutiveInfo info = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(
                KKClient.getService(AuthService.class).getUid());
        // Example: a sender with flag 0 calling a user with flag 1 falls through to the auth and
        // whitelist checks; any other combination dispatches immediately.
        if (KKClient.getService(CloudService.class).
                GetLocalSeniorExecutiveInfo(this.fetcher.content.getSendUid()).getSenior_executive() == 1
                || info.getSenior_executive() != 1) {
            CallDialogManager.dispatchCall(this.fetcher.observer.manager, this.fetcher.content);
            return;
        }
        // A call from a non-executive to a senior executive passes only with auth bit 2 or a whitelisted sender
        if ((info.getmAuthSetting() & 2) == 2) {
            CallDialogManager.dispatchCall(this.fetcher.observer.manager, this.fetcher.content);
            return;
        } else {
            // A null whitelist counts as the sender not being listed.
            if (info.getWhite_list() != null
                    && info.getWhite_list().contains(this.fetcher.content.getSendUid())) {
                CallDialogManager.dispatchCall(this.fetcher.observer.manager, this.fetcher.content);
                return;
            }
        }

        // A blocked call that is not a group call is simply dropped, without any response.
        if (this.fetcher.content.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            IxriLioManager.getInstance().callResponse(this.fetcher.content.getCallId(), CallApi.CallStatus.NOT_ACCEPT, null, this.fetcher.content.getSendUid())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotAcceptSubscriber(this));
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
