/*
 * Keeps a local greenDAO copy of the user's collections in step with the server through
 * CollectionApi. Each network call caches a successful response with saveGroups, and
 * removeStaleGroups or clearAllTables prune rows the server no longer returns. When a fetch fails,
 * the same data is read back from the local tables instead. Message contents are stored
 * Base64-encoded: addCollection encodes them before upload, and items are decoded in place only
 * after they have been cached, so the database always keeps the encoded form. Removals are
 * announced on updateSubject, which observeUpdates delivers on the main thread.
 */
package app.collection2;

import android.text.TextUtils;
import android.util.Base64;

import com.zallavo.im.db.dao.CollectionGroupDbDao;
import com.zallavo.im.db.dao.CollectionItemDbDao;
import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.im.model.collection.CollectionItem;
import com.zallavo.im.model.collection.CollectionUpdateInfo;
import com.zallavo.im.net.http.response.collection.AddCollectionResponse;
import com.zallavo.im.net.http.response.collection.CollectionListResponse;
import com.zallavo.im.net.http.response.collection.CollectionResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;

import app.common.Logger;
import app.db3.AppDatabase;
import app.db.entity.CollectionGroup2;
import app.db.entity.CollectionItem2;
import app.net.api2.CollectionApi;
import app.logging2.EmptyObserver;
import app.recall.TimeUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 收藏的获取/保存/删除管理
 */

public class CollectionManager {
    /**
     * Change events for collections; a PublishRelay has no terminal events, so a subscriber only
     * receives events emitted after it subscribes and is never ended by an error.
     */
    public PublishRelay<CollectionUpdateInfo> updateSubject = PublishRelay.create();

    /**
     * The nested holder creates INSTANCE on first access to the holder class; the field is public
     * and not final, so other code can replace it.
     */
    public static class InstanceHolder {
        public static CollectionManager INSTANCE = new CollectionManager();

    }

    public static CollectionManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Public, so instances other than the shared one can be built, and each gets its own
     * updateSubject that the shared one's subscribers never see.
     */
    public CollectionManager() {}


    /**
     * @param addMsgs   收藏的数据
     * @param collectId 收藏id
     * @param type      会话类型
     */
    public Observable<AddCollectionResponse> addCollection(long collectId,
                                                           EConvType type,
                                                           List<IMMessage> addMsgs) {
        // Builds re-keyed copies of the messages, records local file state for their attachments,
        // then uploads the copies as one group; only a response with errorCode 0 is cached.
        MsgService msgService = KKClient.getService(MsgService.class);
        List<IMMessage> tmpList = new ArrayList<>();
        IMMessage tmpMsg;
        // The current user's uid becomes the chat target, so every copy sits in the user's own
        // collection conversation rather than the source chat.
        long uid = KKClient.getService(AuthService.class).getUid();
        for (IMMessage msg : addMsgs) {
            // Cloning keeps the source messages in the chat unchanged by the edits below.
            tmpMsg = msg.clone();
            tmpMsg.setConvType(EConvType.ECONV_TYPE_COLLECTION);
            tmpMsg.setChatTargetId(uid);
            // The copy's client message id becomes the source's server id, which is the key used
            // later when its file status is saved.
            tmpMsg.getMsg().setmClientMsgId(tmpMsg.getSrvMsgId());
            // The whole message is serialized to JSON and Base64-encoded into the content field;
            // the decode paths reverse only the Base64 step, so readers get the JSON text back.
            tmpMsg.getMsg().setmMsg(Base64.encodeToString(tmpMsg.getMsg().toJson().getBytes(), Base64.DEFAULT));
            tmpList.add(tmpMsg);
        }
        // This subscription is separate from the returned Observable, and the upload below is
        // built straight after it, whether or not this step has finished.
        msgService.getFileLocalStatuInfo(tmpList)
                .subscribe(new Consumer<List<IMMessage>>() {
                    @Override
                    public void accept(List<IMMessage> imMessages) {
                        for (IMMessage imMessage : imMessages) {
                            // Only an attachment first element with a non-empty local path gets a
                            // status record, keyed by the copy's collection conversation, uid
                            // target and re-keyed client id.
                            if (imMessage.getFirstElement() instanceof KKAttachment) {
                                KKAttachment kkAttachment = (KKAttachment) imMessage.getFirstElement();
                                if (!TextUtils.isEmpty(kkAttachment.getLocalPath())) {
                                    KKFileLocalStatuInfo kkFileLocalStatuInfo = new KKFileLocalStatuInfo();
                                    //文件ID
                                    kkFileLocalStatuInfo.setmSFileId(kkAttachment.getMediaId());
                                    //上次本地同步时间
                                    kkFileLocalStatuInfo.setmNLastModifyTime(TimeUtils.getServerTimeSeconds());
                                    //本地文件存储状态
                                    kkFileLocalStatuInfo.setmNStatus((byte) imMessage.getMsg().getmAttachStatus());
                                    //文件md5
                                    kkFileLocalStatuInfo.setmSMd5(kkAttachment.getMd5());
                                    //文件size
                                    kkFileLocalStatuInfo.setmUlSize(kkAttachment.getSize());
                                    //文件名字
                                    kkFileLocalStatuInfo.setmSName(kkAttachment.getName());
                                    //本地路径
                                    kkFileLocalStatuInfo.setmSLocalPath(kkAttachment.getLocalPath());
                                    msgService.saveFileLocalStatuInfo(imMessage.getConvType(),
                                            imMessage.getChatTargetId(),
                                            imMessage.getClientMsgId(),
                                            kkFileLocalStatuInfo);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure here is only printed; the upload still goes ahead.
                        throwable.printStackTrace();
                    }
                });

        // The request carries tmpList, the encoded copies. Transport errors are not caught here
        // and reach the caller.
        return CollectionApi.addCollection(new CollectionGroup(collectId, type, tmpList))
                .map(new Function<AddCollectionResponse, AddCollectionResponse>() {
                    @Override
                    public AddCollectionResponse apply(AddCollectionResponse response) throws Exception {
                        if (response.getErrorCode() == 0) {
                            CollectionGroup newGroup = response.getDatas();
                            List<CollectionGroup> origGroups = new ArrayList<>();
                            origGroups.add(newGroup);
                            saveGroups(origGroups);
                        }
                        return response;
                    }
                });
    }

    /**
     * 处理收藏内容字符串Base64解码操作
     */
    public final void decodeItemContents(List<CollectionGroup> origGroups) {
        // Flattens the items of every group and then replaces each item's content in place with
        // its Base64-decoded bytes, read with the platform default charset. An item that fails to
        // decode keeps its old content and the loop goes on. The input is assumed to be still
        // encoded, so a second call on the same list would decode it again.
        List<CollectionItem> collectionItems = new ArrayList<>();
        for (CollectionGroup origGroup : origGroups) {
            collectionItems.addAll(origGroup.getMsgs());
        }
        for (CollectionItem item : collectionItems) {
            try {
                item.setMsg_content(new String(Base64.decode(item.getMsg_content(), Base64.DEFAULT)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取某组收藏数据
     *
     * @param collectId 收藏id
     */
    public Observable<CollectionGroup> fetchGroup(final long collectId) {
        // The server result is cached only when errorCode is 0, but its data is passed on either
        // way. Any error falls back to the local row for collectId. The last map then decodes item
        // contents; it runs after saveGroups, so the stored copy stays encoded.
        return CollectionApi.getCollectionMessages(collectId)
                .map(new Function<CollectionResponse, CollectionGroup>() {
                    @Override
                    public CollectionGroup apply(CollectionResponse response) throws Exception {
                        CollectionGroup collectionGroup = response.getDatas();
                        if (response.getErrorCode() == 0) {
                            List<CollectionGroup> groupsTemp = new ArrayList<>();
                            groupsTemp.add(collectionGroup);
                            saveGroups(groupsTemp);
                        }
                        return collectionGroup;
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<? extends CollectionGroup>>() {
                    @Override
                    public Observable<? extends CollectionGroup> apply(Throwable throwable) throws Exception {
                        CollectionGroup2 collectionGroup = queryGroupRecord(collectId);
                        return Observable.just(new CollectionGroup(collectionGroup));
                    }
                })
                .map(new Function<CollectionGroup, CollectionGroup>() {
                    @Override
                    public CollectionGroup apply(CollectionGroup collectionGroup) throws Exception {
                        for (CollectionItem item : collectionGroup.getMsgs()) {
                            try {
                                item.setMsg_content(new String(Base64.decode(item.getMsg_content(), Base64.DEFAULT)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return collectionGroup;
                    }
                });
    }


    /**
     * 根据id获取收藏db
     */
    public final CollectionGroup2 queryGroupRecord(long collectId) {
        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        QueryBuilder<CollectionGroup2> collectionGroups =
                AppDatabase.getInstance()
                        .getDaoSession().getCollectionGroupDao().queryBuilder();
        collectionGroups.where(CollectionGroupDbDao.Properties.Collect_id.eq(collectId));
        collectionGroups.orderDesc(CollectionGroupDbDao.Properties.Tm_update);
        return collectionGroups.unique();
    }


    /**
     * 获取收藏列表数据
     */
    public Observable<List<CollectionGroup>> fetchGroupList(final long lastId, final int pageSize) {
        // lastId 0 asks for the first page. On success an empty first page wipes both tables; any
        // other page is cached and then used to prune local rows. Contents are decoded after
        // caching, and any error falls back to the same page read from the database.
        return CollectionApi.getCollectionList(lastId, pageSize)
                .map(new Function<CollectionListResponse, List<CollectionGroup>>() {
                    @Override
                    public List<CollectionGroup> apply(CollectionListResponse response) throws Exception {
                        List<CollectionGroup> collectionGroups = response.getDatas();
                        if (response.isSucceed()) {
                            // Only an empty first page means the server holds nothing; an empty
                            // later page is just the end of the list, and removeStaleGroups
                            // returns early for it.
                            if (collectionGroups.size() == 0 && lastId == 0) {
                                //当服务器数据为空，本地数据也直接清空
                                clearAllTables();
                            } else {
                                saveGroups(collectionGroups);
                                removeStaleGroups(collectionGroups, lastId, pageSize);
                            }
                        }
                        decodeItemContents(collectionGroups);
                        return collectionGroups;
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<List<CollectionGroup>>>() {
                    @Override
                    public Observable<List<CollectionGroup>> apply(Throwable throwable) throws Exception {
                        List<CollectionGroup> collectionGroups = loadGroupsLocal(lastId, pageSize);
                        return Observable.just(collectionGroups);
                    }
                });
    }

    /**
     * 保存收藏列表 和 收藏列表下对应的收藏内容
     */
    public final void saveGroups(List<CollectionGroup> origGroups) {
        // Each group yields one group row plus its item rows. insertOrReplace overwrites rows with
        // the same key, so re-fetching a page updates rows rather than duplicating them. Groups
        // and items are written in two separate transactions.
        List<CollectionGroup2> collectionGroups = new ArrayList<>();
        List<CollectionItem2> collectionItems = new ArrayList<>();

        for (CollectionGroup origGroup : origGroups) {
            collectionGroups.add(origGroup.buildeCollectionGroupDb());
            collectionItems.addAll(origGroup.buildeCollectionItemsDb());
        }

        AppDatabase.getInstance().getDaoSession()
                .getCollectionGroupDao()
                .insertOrReplaceInTx(collectionGroups);
        AppDatabase.getInstance().getDaoSession()
                .getCollectionItemDao()
                .insertOrReplaceInTx(collectionItems);

    }

    /**
     * 删除超出指定数据的过时收藏数据
     */
    public final void removeStaleGroups(List<CollectionGroup> newGroups, long lastId, int pageSize) {
        // Prunes local groups the server has dropped within the span the page covers. Example:
        // page ids "105", "103", "100" give max 105. With lastId 0, local groups above 105 are
        // deleted. Then up to pageSize local groups at or below 105 that are not on the page are
        // deleted, together with the items of those groups.
        QueryBuilder<CollectionGroup2> collectionGroups =
                AppDatabase.getInstance()
                        .getDaoSession().getCollectionGroupDao().queryBuilder();
        QueryBuilder<CollectionItem2> collectionItems =
                AppDatabase.getInstance()
                        .getDaoSession().getCollectionItemDao().queryBuilder();
        if (newGroups.isEmpty()) {
            return;
        }
        List<String> collectIds = new ArrayList<>();
        for (CollectionGroup newGroup : newGroups) {
            collectIds.add(newGroup.getCollect_id());
        }
        // The ids are strings, so they are compared as longs ("99" < "100"); a non-numeric id
        // makes Long.valueOf throw.
        String maxCollectId = Collections.max(collectIds, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.valueOf(a).compareTo(Long.valueOf(b));
            }
        });
        if (lastId == 0) {
            QueryBuilder<CollectionGroup2> newerGroups =
                    AppDatabase.getInstance()
                            .getDaoSession().getCollectionGroupDao().queryBuilder();
            // The column holds text, and the CAST makes SQLite compare the values numerically
            // rather than as strings.
            newerGroups.where(new WhereCondition.StringCondition("CAST(COLLECT_ID AS INTEGER) > ?", maxCollectId));
            List<CollectionGroup2> delCollGroups = newerGroups.list();
            AppDatabase.getInstance().getDaoSession().getCollectionGroupDao().deleteInTx(delCollGroups);
        }
        // 查询条件会在同一个 builder 上累加，因此每次查询使用各自的 builder
        collectionGroups.where(CollectionGroupDbDao.Properties.Collect_id.notIn(collectIds),new WhereCondition.StringCondition("CAST(COLLECT_ID AS INTEGER) <= ?", maxCollectId));
        // The limit caps how many rows a single call can delete; the query has no ordering.
        collectionGroups.limit(pageSize);
        List<CollectionGroup2> delCollGroups = collectionGroups.list();
        AppDatabase.getInstance().getDaoSession().getCollectionGroupDao().deleteInTx(delCollGroups);


        List deleteIds = new ArrayList<>();
        for (CollectionGroup2 delGroup : delCollGroups) {
            // Each removed group's key matches the Collect_id column of its items, which is how
            // their item rows are found.
            deleteIds.add(delGroup.getKey());
        }
        collectionItems.where(CollectionItemDbDao.Properties.Collect_id.in(deleteIds));
        List<CollectionItem2> delCollItems = collectionItems.list();
        AppDatabase.getInstance().getDaoSession().getCollectionItemDao().deleteInTx(delCollItems);

    }

    /**
     * 从数据库清除收藏列表 和 收藏列表下对应的收藏内容
     */
    public final void clearAllTables() {
        // Both tables are emptied with two separate deleteAll calls, not inside one transaction.
        AbstractDao daoC = AppDatabase.getInstance().getDaoSession().getCollectionGroupDao();
        AbstractDao daoI = AppDatabase.getInstance().getDaoSession().getCollectionItemDao();
        daoC.deleteAll();
        daoI.deleteAll();
    }

    /**
     * 直接从数据库获取指定数据量的收藏列表数据
     */
    public List<CollectionGroup> loadGroupsLocal(long lastId, int pageSize) {
        List<CollectionGroup> result;
        List<CollectionGroup2> temp;
        // Reads one page from the database and wraps each row as a CollectionGroup; contents are
        // decoded because the rows keep the encoded form.
        temp = queryGroupDbPage(lastId, pageSize);
        result = new ArrayList<>();

        for (CollectionGroup2 tempGroup : temp) {
            result.add(new CollectionGroup(tempGroup));
        }
        decodeItemContents(result);
        return result;
    }

    /**
     * 从db中按条件查询指定页码的收藏数据
     */
    public final List<CollectionGroup2> queryGroupDbPage(long lastId, int pageSize) {
        List<CollectionGroup2> result = new ArrayList<>();
        try {
            QueryBuilder<CollectionGroup2> queryList = AppDatabase.getInstance()
                    .getDaoSession().getCollectionGroupDao().queryBuilder();
            // lastId 0 becomes Long.MAX_VALUE, so the first page has no upper bound. Example:
            // lastId 100 with pageSize 20 returns up to 20 groups with ids below 100, highest
            // first.
            long loseId = lastId == 0 ? Long.MAX_VALUE : lastId;
            queryList.where(new WhereCondition.StringCondition("CAST(COLLECT_ID AS INTEGER) < ?", loseId));
            queryList.orderRaw("CAST(COLLECT_ID AS INTEGER) DESC");
            queryList.limit(pageSize);
            result.addAll(queryList.list());
        } catch (Exception exception) {
            // A query failure is only logged, and the method returns whatever list it has built,
            // possibly empty.
            Logger.errorWithThrowable("getCollectionListFormDb: ", exception);
        }
        return result;
    }

    /**
     * 同步本地文件状态
     */
    public void syncFileStatus(List<IMMessage> imMessages) {
        // Triggers the file status lookup and discards its result through EmptyObserver.
        MsgService msgService = KKClient.getService(MsgService.class);
        msgService.getFileLocalStatuInfo(imMessages)
                .subscribe(new EmptyObserver());
    }

    /**
     * 删除收藏分组的请求方法
     */
    public Observable<BaseResponse> deleteGroup(final long collectId) {
        // On success the removal event is sent before the local rows are deleted; failed responses
        // pass through unchanged and do not touch the database.
        return CollectionApi.removeCollection(collectId)
                .map(new Function<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSucceed()) {
                            updateSubject.accept(CollectionUpdateInfo
                                    .newBuilder()
                                    .setId(collectId)
                                    .setRemove()
                                    .build());
                            removeGroup(collectId);
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * 删除本地收藏分组数据
     */
    public final void removeGroup(long collectId) {
        // Deletes the group rows and then the item rows for collectId, in two separate
        // transactions; an id with no rows deletes nothing.
        AbstractDao daoC = AppDatabase.getInstance().getDaoSession().getCollectionGroupDao();
        AbstractDao daoI = AppDatabase.getInstance().getDaoSession().getCollectionItemDao();
        QueryBuilder collectionGroups_queryBuilder = daoC.queryBuilder();
        collectionGroups_queryBuilder.where(CollectionGroupDbDao.Properties.Collect_id.eq(collectId));
        daoC.deleteInTx(collectionGroups_queryBuilder.list());

        QueryBuilder collectionItems_queryBuilder = daoI.queryBuilder();
        collectionItems_queryBuilder.where(CollectionItemDbDao.Properties.Collect_id.eq(collectId));
        daoI.deleteInTx(collectionItems_queryBuilder.list());
    }

    /**
     * 订阅收藏变化
     */
    public Flowable<CollectionUpdateInfo> observeUpdates() {
        // BUFFER queues events without limit for a slow subscriber, and observeOn delivers them on
        // the Android main thread.
        return updateSubject.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
