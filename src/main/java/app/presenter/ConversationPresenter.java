/*
 * Keeps a conversation list view in step with the messaging service. The constructor subscribes to
 * the service's stream of conversation holders, sends each holder to the view according to its
 * mask, and then puts the view into its loading state. loadConversations only shows loading and
 * triggers an asynchronous sync; it returns nothing, so the view is updated only by that
 * subscription and by refreshConversations, which redraws from the service cache.
 * disposeSubscriptions ends the stream when the view goes away.
 */
package app.presenter;

import app.ui.contract.ConversationListView;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKConversationHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    public final ConversationListView view;

    public final MsgService msgService;

    public Disposable conversationDisposable;

    public CompositeDisposable disposables;

    public ConversationPresenter(ConversationListView view) {
        this.view = view;
        msgService = KKClient.getService(MsgService.class);
        disposables = new CompositeDisposable();
        // No observeOn is applied, so the view methods run on whatever thread the service stream
        // emits on.
        conversationDisposable = msgService.conversationCome()
                .subscribe(new Consumer<KKConversationHolder>() {
            @Override
            public void accept(KKConversationHolder holder) {
                // Mask 0 redraws the whole cached list and restarts loading when the holder
                // carries no conversations. Masks 1 and 2 pass the holder's list with false and
                // true. Mask 3 is handled below, and any other mask is ignored.
                final int mask = holder.getMask();
                switch (mask) {
                    case 0:
                        view.showConversations(msgService.getCacheAllConversation());
                        if (holder.getConversationList().isEmpty()) {
                            view.onLoadStart();
                        }
                        break;
                    case 1:
                        view.showConversationList(holder.getConversationList(), false);
                        break;
                    case 2:
                        view.showConversationList(holder.getConversationList(), true);
                        break;
                    case 3:
                        // Loading ends only when a result failed and also carried an empty list;
                        // for example, a failed mask-3 holder that still has conversations leaves
                        // the loading state as it is.
                        if (!holder.isSucess() && holder.getConversationList().isEmpty()) {
                            view.onLoadFinish();
                        }
                        break;
                }
            }
        });
        disposables.add(conversationDisposable);
        // This runs right after subscribing, so loading is shown from the start; in this class
        // only the failed, empty mask-3 case calls onLoadFinish.
        view.onLoadStart();
    }

    public void refreshConversations() {
        view.showConversations(msgService.getCacheAllConversation());
    }

    public void loadConversations() {
        view.showLoading();
        msgService.asyGetSynConveresation();
    }

    /**
     * The guards let repeated calls pass. The stream is subscribed only in the constructor, so
     * once it is disposed this presenter gets no further conversation updates.
     */
    public void disposeSubscriptions() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {

    }
}
