/*
 * Sends an external contact request for a chosen user and reports the outcome to a
 * ListSelectionCallback. The title and subtitle show the own corp's cached name and the own user's
 * name. setSession subscribes to UserService.addExtContact and keeps the subscription until stop.
 */
package app.contact.list;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.net.error.ErrorHelper;
import im.contact.select.contract.ListSelectionCallback;
import im.contact.select.contract.NamedSessionSource;

import com.quaralia.ccim.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ExtContactAdder implements NamedSessionSource {
    public ListSelectionCallback view;
    public CompositeDisposable disposables;

    public ExtContactAdder(ListSelectionCallback view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public String getTitle() {
        return KKClient.getService(CorpService.class).getCacheSelfCorpName();
    }

    @Override
    public String getSubtitle() {
        KKUserInfo userInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        // The subtitle is empty when no own user info is available.
        if (userInfo == null) {
            return "";
        }
        return userInfo.getmSName();
    }

    @Override
    public void setSession(long uid, String msg) {
        // A uid of -1 sends no request.
        if (uid == -1) {
            return;
        }
        Disposable sub = KKClient.getService(UserService.class)
                .addExtContact(uid, msg)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) {
                        if (throwable instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) throwable;
                            int message = R.string.failure;
                            if (responseThrowable.code==10009322) {
                                message = R.string.err_message_wait_agree;
                            }
                            view.onItemSelected(message);
                        }
                        return true;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) {
                        // A false success value leaves the selection as it is.
                        if (b) {
                            view.clearSelection();
                        }
                    }
                });

        disposables.add(sub);
    }

    @Override
    public void stop() {
        // After stop, RxJava disposes any subscription that a later setSession adds.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
