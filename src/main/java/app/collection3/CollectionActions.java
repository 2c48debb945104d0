/*
 * Static helpers for collecting chat messages and for building a per-message action menu.
 * addMessage wraps one message in a list and hands it to addMessages. addMessages sends the
 * collection request through CollectionManager, composes it with the view's lifecycle binding, and
 * shows a processing indicator through LoadingObserver. The outcome is reported by a status toast:
 * success only when the response is non-null and succeeded, and the network error text otherwise
 * or on a thrown error.
 */
package app.collection3;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.collection.AddCollectionResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.collection2.CollectionManager;
import app.common.AppGlobals;
import app.dialog2.DialogUtils;
import app.lifecycle.BaseView;
import app.plugin.base.LoadingObserver;

import java.util.ArrayList;
import java.util.List;

public class CollectionActions
{
    public static void addMessage(long chatId, EConvType type, IMMessage message, BaseView view) {
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        addMessages(chatId, type, messages, view);
    }
    
    /**
     * 收藏消息
     */
    public static void addMessages(long cid, EConvType type, List<IMMessage> message, BaseView view) {
        // Composing with the view's lifecycle binding ties the request's results to that view,
        // whose context also supplies every string and toast below.
        CollectionManager.getInstance()
                         .addCollection(cid, type, message)
                         .compose(view.bindToLifecycle())
                         .subscribe(new LoadingObserver<AddCollectionResponse>(
                                 view.getContext(),
                                 view.getContext()
                                     .getString(R.string.processing), true)
                         {
                             @Override
                             public void onNext(AddCollectionResponse addCollectionResponse) {
                                 // The super call lets LoadingObserver handle the response first;
                                 // a null response is treated the same as one that did not
                                 // succeed.
                                 super.onNext(addCollectionResponse);
                                 if (addCollectionResponse != null && addCollectionResponse.isSucceed()) {
                                     DialogUtils.showStatusToast(view.getContext(), view.getContext()
                                                                                        .getString(R.string.chat_msg_collect_success), true);
                                 }  else {
                                     DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.network_err), false);
                                 }
                             }
                             
                             @Override
                             public void onComplete() {
                                 super.onComplete();
                             }
                             
                             @Override
                             public void onError(Throwable e) {
                                 // A thrown error ends in the same network error toast as a failed
                                 // response, after the base observer has handled it.
                                 super.onError(e);
                                 e.printStackTrace();
                                 DialogUtils.showStatusToast(view.getContext(), view.getContext().getString(R.string.network_err), false);
                             }
                         });
    }
    
    /**
     * Builds a fresh list on each call with two items in fixed order, forward then save, each
     * pairing a localized label with its action key.
     */
    public static ArrayList<ActionItem> buildMessageMenu() {
        ArrayList<ActionItem> actionItems = new ArrayList<>();
        actionItems.add(new ActionItem(AppGlobals.appContext.getString(R.string.chat_msg_forward), "forward"));
        actionItems.add(new ActionItem(AppGlobals.appContext.getString(R.string.collection_save_video), "save"));
        return actionItems;
    }
}
