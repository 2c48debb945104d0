/*
 * Fetches, for one message in a conversation, which users have read it, and passes the read list
 * and the full user id list to a read-status view on the Android main thread. start must run
 * before loadReadStatus or stop, because it creates the disposable container both of them use.
 * stop disposes every pending load.
 */
package app.presenter;

import app.ui.contract.ReadStatusView;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKMsgReadHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.webSdk.group.GroupService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GroupReadPresenter implements Lifecycle2 {
    public ReadStatusView view;
    public CompositeDisposable disposables;

    public GroupReadPresenter(ReadStatusView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // A fresh container is made on each start, so a later start can track loads again after
        // stop.
        disposables = new CompositeDisposable();
        GroupService service = KKClient.getService(GroupService.class);
    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Each call starts a separate request and earlier ones are not cancelled, so several results
     * can reach the view in the order they complete.
     */
    public void loadReadStatus(EConvType convType, long targetId, long msgId) {
        Disposable disposable =
                KKClient.getService(MsgService.class).getGroupSingleMsgUserListReadStatus(convType, targetId, msgId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKMsgReadHolder>() {
                    @Override
                    public void accept(KKMsgReadHolder holder) {
                        view.showReadStatus(holder.getReadInfoList(), holder.getAllUsersId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // load errors are ignored
                    }
                });
        disposables.add(disposable);
    }
}
