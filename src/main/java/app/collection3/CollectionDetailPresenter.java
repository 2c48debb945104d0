/*
 * Loads one collection group for display and keeps its messages' states in step with incoming
 * message updates. loadCollection fetches the group, parses its messages into the shared messages
 * field and wraps each as an entry. It then puts a header entry, built from the group's ids,
 * conversation type and update time, first. The constructor's subscription only acts once messages
 * is set. For holders with mask 1, it updates stored messages that match by client message id and
 * tells the view to refresh. filterType4Messages reads the same field.
 */
package app.collection3;

import android.util.LongSparseArray;

import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.model.ContactType;

import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.collection.item.DetailHeaderItem;
import app.collection.item.CollectionItemBase;
import app.collection.view.CollectionDetailView;
import app.collection2.CollectionManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailPresenter
{
    public CollectionDetailView view;
    public List<IMMessage> messages;
    
    public CollectionDetailPresenter(CollectionDetailView view) {
        this.view = view;
        KKClient.getService(MsgService.class)
                 .msgCome()
                 .compose(view.bindToLifecycle())
                 .subscribe(new Consumer<KKMessageHolder>()
                 {
                     @Override
                     public void accept(KKMessageHolder messageHolder) {
                         // Updates are ignored until loadCollection has filled messages, and for
                         // any mask other than 1.
                         if (messageHolder.getMask()
                                 != 1 || messages == null) {
                             return;
                         }
                         // Indexing incoming messages by client id avoids rescanning the batch for
                         // each stored message; with duplicate ids, put keeps the later one.
                         LongSparseArray<IMMessage> coming = new LongSparseArray<>();
                         for (IMMessage message : messageHolder.getMessageList()) {
                             coming.put(message.getClientMsgId(), message);
                         }
                         for (IMMessage message : messages) {
                             IMMessage _new = coming.get(message.getClientMsgId());
                             if (_new != null) {
                                 message.updateState(_new);
                             }
                         }
                         // The view is notified after every accepted batch, even when no stored
                         // message matched.
                         CollectionDetailPresenter.this.view.onMessageStatesChanged();
                     }
                 });
    }
    
    public List<IMMessage> getMessages() {
        return messages;
    }
    
    public void loadCollection(long collectionId) {
        CollectionManager.getInstance()
                         .fetchGroup(collectionId)
                         .compose(view.bindToLifecycle())
                         .subscribe(new Consumer<CollectionGroup>()
                         {
                             @Override
                             public void accept(CollectionGroup group) throws Exception {
                                 //parse into messages
                                 messages = CollectionItemBase.parseItemsWithAuth(group.getMsgs());
                                 List<CollectionEntry> entries = new ArrayList<>();
                                 for (IMMessage message : messages) {
                                     entries.add(CollectionItemBase.create(Long.valueOf(group.getCollect_id()), message));
                                 }
                                 // The object type string is parsed and used as an index into
                                 // EConvType's declared order. A value outside that range throws,
                                 // and Rx routes that to the empty error consumer, so nothing is
                                 // shown.
                                 int convType = Integer.valueOf(group.getObject_type());
                                 // Any conversation type not listed below keeps the user default.
                                 ContactType type = ContactType.user;
                                 switch (EConvType.values()[convType]) {
                                     case ECONV_TYPE_SINGLE:
                                         type = ContactType.user;
                                         break;
                                     case ECONV_TYPE_GROUP:
                                         type = ContactType.group;
                                         break;
                                     case ECONV_TYPE_SYSTEM:
                                         type = ContactType.app;
                                         break;
                                     default:
                                         break;
                                 }
                                 // The header is inserted at index 0 after the message entries are
                                 // built, so the view receives the title first and the items after
                                 // it.
                                 entries.add(0, new DetailHeaderItem(Long.valueOf(group.getCollect_id()), Long.valueOf(group.getObject_id()), type, Long.valueOf(group.getTm_update())));
                                 view.showCollectionItems(entries);
                             }
                         }, new Consumer<Throwable>()
                         {
                             @Override
                             public void accept(Throwable throwable) throws Exception {
                             }
                         });
    }
    
    /**
     * Returns a new list of stored messages whose message type equals 4, in their stored order;
     * null rather than an empty list when nothing has been loaded yet.
     */
    public List<IMMessage> filterType4Messages() {
        if (messages != null) {
            List<IMMessage> ret = new ArrayList<>();
            for (IMMessage message : messages) {
                if (message.getMsg()
                            .getmMsgType() == 4) {
                    ret.add(message);
                }
            }
            return ret;
        }
        return null;
    }
}
