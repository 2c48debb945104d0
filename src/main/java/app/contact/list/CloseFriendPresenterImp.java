/*
 * Sends a close-friend application for a chosen contact and reports the outcome to the
 * SelectionCallback as string resources. It also supplies the selection screen's title, which is
 * the cached name of the user's own corporation, and its subtitle, which is the user's own display
 * name. setSession starts the request, and every error is mapped to false. Each subscription is
 * kept in a CompositeDisposable that stop() disposes, so no result reaches the view after stop.
 */
package app.contact.list;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.cloud.service.CloudService;
import app.net.error.ErrorHelper;
import im.contact.select.contract.SelectionCallback;
import im.contact.select.contract.SessionInfoSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Description : 常用联系人添加亲密友
 */
public class CloseFriendPresenterImp implements SessionInfoSource {
    public CompositeDisposable disposables;
    public SelectionCallback view;

    public CloseFriendPresenterImp(SelectionCallback view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public String getTitle() {
        return KKClient.getService(CorpService.class).getCacheSelfCorpName();
    }

    @Override
    public String getSubtitle() {
        KKUserInfo selfUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        // If the user service has no self info yet, the subtitle is an empty string rather than a
        // null dereference.
        return selfUserInfo == null ? "" : selfUserInfo.getmSName();
    }

    @Override
    public void setSession(long uid, String name) {
        // A uid of -1 returns early, so no request is sent and the view gets no message.
        if (uid == -1)
            return;
        // No scheduler is set, so both callbacks run on whatever thread the cloud service emits
        // on.
        Disposable  dispose = KKClient.getService(CloudService.class).applyCloseFriend(uid,name)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) {
                        // A coded server error shows its own message: 10009322 gets the
                        // wait-for-agreement text, any other code the generic failure. Every error
                        // is then turned into false, so accept below runs its failure branch and
                        // keeps the selection.
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) throwable;
                            int stringRes = R.string.failure;
                            switch (responseThrowable.code) {
                                case 10009322:
                                    stringRes = R.string.err_message_wait_agree;
                                    break;
                            }
                            // Errors that are not ResponseThrowable skip this message and go
                            // straight to false. A coded error therefore produces two messages:
                            // this one, then the generic apply failure from accept.
                            view.onItemSelected(stringRes);
                        }
                        return false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        if (isSuccess) {
                            view.onItemSelected(R.string.apply_close_friend_success);
                            // The selection is cleared only on success; on failure it stays so the
                            // user can retry.
                            view.clearSelection();
                        } else {
                            view.onItemSelected(R.string.apply_close_friend_failure);
                        }
                    }
                });

        // Once stop() has disposed the composite, RxJava disposes anything added afterwards right
        // away, so a late setSession call delivers nothing.
        disposables.add(dispose);
    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
