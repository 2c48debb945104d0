/*
 * Drives the paged collection list. loadCollections fetches pages from CollectionManager using
 * lastCollectId as the cursor, converts groups with buildItems, and either replaces or appends
 * them in the view. The constructor subscribes to collection updates, removing items reported as
 * removed. It also subscribes to incoming messages, forwarding only mask-1 batches of the
 * collection conversation type. removeCollection deletes a group remotely and removes its item on
 * success. loadLocalCollections builds the first page from local storage synchronously. buildItems
 * also sets each message's self uid and attachment from the current auth session before requesting
 * file local status.
 */
package app.collection3;

import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.im.model.collection.CollectionUpdateInfo;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import app.chat.collection.item.CollectionItemBase;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.collection.view.CollectionListView;
import app.collection2.CollectionManager;
import app.logging2.EmptyObserver;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CollectionListPresenter
{
    /**
     * Page size for both remote and local loads; being a mutable static, a change affects every
     * presenter.
     */
    public static int PAGE_SIZE = 20;
    public CollectionListView view;
    /**
     * Paging cursor: the id of the last item of the latest non-empty page, with 0 meaning start
     * from the beginning.
     */
    public long lastCollectId = 0;
    
    public CollectionListPresenter(CollectionListView view) {
        this.view = view;
        
        CollectionManager.getInstance()
                         .observeUpdates().compose(view.bindToLifecycle()).subscribe(new Consumer<CollectionUpdateInfo>()
        {
            @Override
            public void accept(CollectionUpdateInfo collectionUpdateInfo) throws Exception {
                if (collectionUpdateInfo.isRemove()) {
                    CollectionListPresenter.this.view.removeItem(collectionUpdateInfo.getCollectionId());
                }
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        
        KKClient.getService(MsgService.class)
                .msgCome()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<KKMessageHolder>()
                {
                    @Override
                    public void accept(KKMessageHolder msgHolder) throws Exception {
                        if (msgHolder.getConvType() != EConvType.ECONV_TYPE_COLLECTION
                                || msgHolder.getMask() != 1) {
                            return;
                        }
                        view.showMessages(msgHolder.getMessageList());
                    }
                });
    }
    
    /**
     * For example, after a page whose last item has id 57, the next non-refresh call fetches from
     * 57. A refresh resets the cursor to 0 and replaces the list instead of appending.
     */
    public void loadCollections(boolean refresh) {
        if (refresh) {
            lastCollectId = 0;
        }
        CollectionManager.getInstance()
                         .fetchGroupList(lastCollectId, PAGE_SIZE)
                         .subscribe(new Consumer<List<CollectionGroup>>()
                         {
                             @Override
                             public void accept(List<CollectionGroup> collectionGroups) throws Exception {
                                 // A null page changes nothing; an empty page keeps the cursor but
                                 // still refreshes or appends an empty list.
                                 if (collectionGroups == null) {
                                     return;
                                 }
                                 List<CollectionItemBase> collectionItemBases = buildItems(collectionGroups);
                                 if (collectionItemBases.size() > 0) {
                                     lastCollectId = collectionItemBases.get(collectionItemBases.size() - 1)
                                                                        .getId();
                                 }
                                 //更新列表
                                 if (refresh) {
                                     view.showRefreshedItems(collectionItemBases);
                                 } else {
                                     view.appendItems(collectionItemBases);
                                 }
                             }
                         }, new Consumer<Throwable>()
                         {
                             @Override
                             public void accept(Throwable throwable) throws Exception {
                                 // Failures are reported with code -1 and a fixed message.
                                 view.showError(-1, "加在日程失败");
                             }
                         });
    }
    
    /**
     * Reads the first page synchronously from local storage, without touching lastCollectId.
     */
    public List<CollectionItemBase> loadLocalCollections() {
        List<CollectionGroup> groups = CollectionManager.getInstance()
                                                        .loadGroupsLocal(0, PAGE_SIZE);
        return buildItems(groups);
    }
    
    public void removeCollection(CollectionEntry entry) {
        CollectionManager.getInstance()
                         .deleteGroup(entry.getId())
                         .subscribe(new Consumer<BaseResponse>()
                         {
                             @Override
                             public void accept(BaseResponse baseResponse) throws Exception {
                                 // showError is called for every response, successes included,
                                 // with the server's code and message; the item is removed only
                                 // when the response succeeded.
                                 view.showError(baseResponse.getErrorCode(), baseResponse.getErrMsg());
                                 //移除item
                                 if (baseResponse.isSucceed()) {
                                     view.removeItem(entry.getId());
                                 }
                             }
                         }, new Consumer<Throwable>()
                         {
                             @Override
                             public void accept(Throwable throwable) throws Exception {
                                 throwable.printStackTrace();
                                 // The failure text needs a Context for the string resource, so no
                                 // error is shown unless the view itself is a Context.
                                 if (view instanceof Context) {
                                     view.showError(0, ((Context) view).getString(R.string.kk_cancel_collect_fail));
                                 }
                                 
                             }
                         });
    }
    
    /**
     * 收藏本地数据转成消息
     */
    public final List<CollectionItemBase> buildItems(List<CollectionGroup> groups) {
        {
            // Uid, cid and token are read once per call and applied to every message of the
            // converted groups.
            long uid = KKClient.getService(AuthService.class).getUid();
            long cid = KKClient.getService(AuthService.class).getCid();
            String token = KKClient.getService(AuthService.class).getToken();
            List<CollectionItemBase> collectList = new ArrayList<>();
            List<IMMessage> messages = new ArrayList<>();
            //转换
            for (CollectionGroup item : groups) {
                CollectionItemBase collectItem = CollectionItemBase.fromCollectGroup(item, uid);
                // Groups that fromCollectGroup turns into null are dropped, so the result may be
                // shorter than groups.
                if (collectItem != null) {
                    collectList.add(collectItem);
                    messages.addAll(collectItem.getMessages());
                }
            }
            //设置自己的uid并初始化附件
            for (IMMessage message : messages) {
                message.getMsg()
                       .setSelfUid(uid);
                KKIMMessageFactory.initAttachment(message, uid, cid, token);
            }
            // The file status request is fired and its result discarded through EmptyObserver; the
            // items are returned without waiting for it.
            KKClient.getService(MsgService.class)
                    .getFileLocalStatuInfo(messages)
                    .subscribe(new EmptyObserver());
            return collectList;
        }
    }
}
