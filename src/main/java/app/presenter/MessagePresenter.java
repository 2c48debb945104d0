/*
 * Loads locally stored chat messages for one conversation and hands each result list to a message
 * list view on the Android main thread. start must run before any load, because it fetches the
 * MsgService that the loads call; without it they throw a NullPointerException. Every load's
 * subscription goes into one CompositeDisposable created in the constructor, and stop disposes it
 * for good, so any load added after stop is disposed at once and the presenter cannot be
 * restarted.
 */
package app.presenter;

import app.ui.contract.MessageListView;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MessagePresenter implements Lifecycle2 {
    public MessageListView view;
    public MsgService msgService;
    public final CompositeDisposable disposables;

    public MessagePresenter(MessageListView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    @Override
    public void start() {
        this.msgService = KKClient.getService(MsgService.class);
    }

    @Override
    public void stop() {
        if(!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Calls loadLocalMessages with direction 4, message type 19 and a count of 20.
     */
    public void loadRecentMessages(EConvType convType, long targetId) {
        loadLocalMessages(convType, targetId, 4, 19, 20);
    }

    public void loadMessagesByType(EConvType convType, long targetId, int msgType) {
        // Each call issues its own query. Results from overlapping calls reach onMessagesLoaded in
        // the order they complete, and on failure the view gets no call at all.
        Disposable disposable = msgService.loadLocalChatMsgByMsgType(convType, targetId, msgType, -1, 0, true, 2000, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> messages) {
                        view.onMessagesLoaded(messages);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // load errors are ignored
                    }
                });
        disposables.add(disposable);
    }

    public void loadLocalMessages(EConvType convType, long targetId, int direction, int msgType, int loadCount) {
        // direction, msgType and loadCount are passed through unchanged; the remaining arguments
        // match those in loadMessagesByType.
        Disposable disposable = msgService.loadLocalChatMsgByMsgType2(convType, targetId, direction, msgType, loadCount, -1, 0, true, 2000, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> msgInfo) {
                        view.onMessagesLoaded(msgInfo);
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
