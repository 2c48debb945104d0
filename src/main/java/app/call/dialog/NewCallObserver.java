/*
 * Starts the screening of each new call. It requests the current user's senior-executive info,
 * takes the first result within 30 seconds, and hands it on the main thread to SeniorInfoFetcher
 * together with the call. If starting the request throws, the call is dropped without a dialog.
 */
package app.call.dialog;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.call.message.CallMessageContent;
import app.cloud.service.CloudService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

class NewCallObserver implements Consumer<CallMessageContent> {
    /**
     * Later stages reach the manager through this field to dispatch the call.
     */
    final CallDialogManager manager;

    public NewCallObserver(CallDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(CallMessageContent content) {
        try {
            KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(
                    KKClient.getService(AuthService.class).getUid())
                    .timeout(30, TimeUnit.SECONDS).take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new SeniorInfoFetcher(this, content));
        } catch (Exception ignore) {
        }
    }

}
