/*
 * Connects the friend-circle network API to a local greenDAO cache and to two event streams for
 * the UI. MomentApi calls are wrapped so that a successful result is also written to the database,
 * either through applyMomentUpdate or through saveMomentsToDb, and each update that
 * applyMomentUpdate handles is then pushed on momentUpdateSubject. Unread and notice counts travel
 * separately: pollUnreadCount or loadUnreadFromNet fetch the notice, noticeConsumer pushes it into
 * a behavior relay, and clearUnreadCount zeroes one field and re-emits it. Publishing a moment can
 * first run a file upload or a link preview, depending on the content's moment type. Database
 * failures are printed and swallowed, so callers still receive the network response.
 */
package app.circle.bridge;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.zallavo.friendcircle.db.dao.CommentEntityDao;
import com.zallavo.friendcircle.db.dao.ImageEntityDao;
import com.zallavo.friendcircle.db.dao.LikeEntityDao;
import com.zallavo.friendcircle.db.dao.MomentDetailsInfoEntityDao;
import com.zallavo.friendcircle.db.dao.MomentEntityDao;
import com.zallavo.friendcircle.db.dao.VideoEntityDao;
import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.DataObject;
import com.zallavo.friendcircle.model.EUpdate;
import com.zallavo.friendcircle.model.LikesInfo;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentEventInfo;
import com.zallavo.friendcircle.model.MomentPushlishInfo;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.MomentUtils;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.friendcircle.net.response.CircleBaseResponse;
import com.zallavo.friendcircle.net.response.MomentCommentResponse;
import com.zallavo.friendcircle.net.response.MomentData;
import com.zallavo.friendcircle.net.response.MomentDeleteResponse;
import com.zallavo.friendcircle.net.response.MomentDetailsResponse;
import com.zallavo.friendcircle.net.response.MomentLikeResponse;
import com.zallavo.friendcircle.net.response.MomentListResponse;
import com.zallavo.friendcircle.net.response.MomentNoticeResponse;
import com.zallavo.friendcircle.net.response.MomentPublishResponse;
import com.zallavo.friendcircle.net.response.MomentUnLikeResponse;
import com.zallavo.friendcircle.net.response.RelatedCommentListResponse;
import com.zallavo.kkbizbase.model.ImageImpl;

import app.moment.db.MomentDbHelper;
import app.moment.db.entity.Moment;
import app.moment.db.entity.MomentComment;
import app.moment.db.entity.MomentDetails;
import app.moment.db.entity.MomentImage;
import app.moment.db.entity.MomentLike;
import app.moment.db.entity.MomentVideo;
import app.moment.db.gen.DaoSession;
import app.circle.request.MomentApi;
import app.circle.request.NoticeType;
import app.common.Logger;
import app.media3.FrescoUtils2;
import app.net.error.ErrorHelper;
import app.net.error.ErrorLogger;
import app.file.transfer.BatchManager;
import app.feed.model.TaskGroup;
import app.core.link.preview.LinkPreviewFetcher;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The shared instance is built when the class loads. The relays and the polling flag belong to
 * each instance, so only callers that go through getInstance see the same streams and flag.
 */
public class FriendCircleManager {
    public static FriendCircleManager instance = new FriendCircleManager();

    public FriendCircleManager() {
    }

    public static FriendCircleManager getInstance() {
        return instance;
    }

    /**
     * Read by pollUnreadCount, which may run on a different thread from startPolling and
     * stopPolling. Volatile makes a change visible there without locking.
     */
    public volatile boolean pollingEnabled = false;
    /**
     * Holds the latest unread/notice event and replays it to each new subscriber. This is why
     * getCurrentMomentEvent and clearUnreadCount can read it back and re-emit it.
     */
    public BehaviorRelay<MomentEventInfo> momentEventSubject = BehaviorRelay.create();

    /**
     * Returns the server page unchanged. Only a successful first page (offset 0) rewrites the
     * cache for srcUid; later pages are never stored here. Errors are logged and still passed on
     * to the subscriber.
     */
    public Observable<MomentListResponse> fetchMomentList(final long srcUid,
                                                           final long offset) {
        return MomentApi.listMoments(srcUid, offset)
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logError(throwable);
                    }
                })
                .map(new Function<MomentListResponse, MomentListResponse>() {
                    @Override
                    public MomentListResponse apply(MomentListResponse momentListResponse) throws Exception {
                        // 首次刷新时用服务器数据替换数据库数据
                        if (momentListResponse != null && momentListResponse.isSucceed()) {
                            // With offset 0, every cached Moment row for this srcUid is dropped
                            // before the new page is saved, so moments that are gone on the server
                            // vanish locally. If the delete fails, the error is printed and the
                            // save still runs.
                            if (offset == 0) {
                                try {
                                    QueryBuilder<Moment> queryBuilder = MomentDbHelper.getInstance().getSession().getMomentDao().queryBuilder();
                                    queryBuilder.where(MomentEntityDao.Properties.SrcUid.eq(srcUid));
                                    //删除该 srcUid 的全部数据
                                    queryBuilder.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                List<MomentsInfo> list = momentListResponse.getMomentsInfos();

                                // Details, likes, comments, images and videos for these moments
                                // are replaced per moment inside saveMomentsToDb, not here.
                                saveMomentsToDb(list, srcUid);
                            }

                        }

                        return momentListResponse;
                    }
                });
    }

    /**
     * Static so the anonymous error consumers can call it. Every entry is tagged with this class
     * name.
     */
    public static void logError(Throwable throwable) {
        ErrorLogger.logError("FriendCircleManager", throwable);
    }

    /**
     * BUFFER keeps every event while a subscriber is slow. Because the source is a BehaviorRelay,
     * a new subscriber first receives the latest event. All delivery happens on the Android main
     * thread.
     */
    public Flowable<MomentEventInfo> observeMomentEvents() {
        return momentEventSubject
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the raw request with no side effects; noticeConsumer is what turns a result into an
     * event.
     */
    public final Observable<MomentNoticeResponse> requestMomentNotice() {
        return MomentApi.getNotice();
    }

    //开启轮询并初始化数据库
    public void startPolling() {
        pollingEnabled = true;
        try {
            // The session is fetched only to create it early. A failure here is printed, and
            // polling stays enabled anyway.
            getMomentDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until startPolling has run, and again after stopPolling. The caller decides how
     * often to invoke it.
     */
    public void pollUnreadCount() {
        if (!pollingEnabled) {
            return;
        }
        loadAndNotifyMomentUnReadInfoFromNet();
    }

    public void stopPolling() {
        pollingEnabled = false;
    }

    /**
     * Runs in two stages: a preparation step chosen by the content's moment type, then the publish
     * call. Types 1 and 3 upload files first, type 2 resolves a link preview, and any other type
     * goes straight to publishing. The emitted item is the same pushInfo object, mutated with
     * upload results, an error code and the publish flag. Callers therefore inspect that object,
     * rather than an error, to learn the outcome.
     */
    public Observable<MomentPushlishInfo> publishMomentInfo(
            final MomentPushlishInfo pushInfo) {
        Observable<MomentPushlishInfo> initObservable = Observable.just(pushInfo);
        // This is read on the calling thread, before subscribeOn takes effect. A missing moments
        // info or content therefore throws here instead of arriving through onError.
        final MomentContent content = pushInfo.getMomentsInfo().getContent();
        if (content.getMomentType() == 1 || content.getMomentType() == 3) {

            initObservable = initObservable.flatMap(new Function<MomentPushlishInfo, ObservableSource<TaskGroup>>() {
                @Override
                public ObservableSource<TaskGroup> apply(MomentPushlishInfo pushInfo) throws Exception {
                    // An upload error is turned into a placeholder group so the chain keeps going.
                    // The map below then judges it by the same name and completion checks as any
                    // other group.
                    return (BatchManager.getInstance().startBatch(pushInfo.getNeedUploadFileInfo()).onErrorReturnItem(new TaskGroup(null)));
                }
            }).map(new Function<TaskGroup, MomentPushlishInfo>() {
                @Override
                public MomentPushlishInfo apply(TaskGroup taskGroup) throws Exception {

                    // A group counts as uploaded only when it has a name and all its tasks are
                    // done. Otherwise the result list is cleared and the group's pending code is
                    // recorded for the caller.
                    if (taskGroup.getName() != null && taskGroup.isAllDone()) {
                        pushInfo.setResultFileInfos(taskGroup.getFinishedMedia());
                        //缓存图片到磁盘
                        List<ImageImpl> imgImpls = pushInfo.getMomentsInfo().getContent().getPics();
                        if (imgImpls != null) {
                            // Each local image file is written into the Fresco cache under its web
                            // URL. A failed copy for one image is printed, and the remaining
                            // images are still processed.
                            for (ImageImpl imageImpl : imgImpls) {
                                try {
                                    FrescoUtils2.writeFileToCache(new File(imageImpl.getLocalPath()), imageImpl.getWebUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else {
                        pushInfo.setResultFileInfos(null);
                        pushInfo.setUploadErrCode(taskGroup.getPendingCode());
                    }
                    return pushInfo;
                }
            });
        } else if (content.getMomentType() == 2) {
            initObservable = initObservable.map(new Function<MomentPushlishInfo, MomentPushlishInfo>() {
                @Override
                public MomentPushlishInfo apply(MomentPushlishInfo pushInfo) throws Exception {
                    // Runs on the computation scheduler set at the end of the chain, so the
                    // preview fetch happens off the calling thread.
                    pushInfo.setLinkResult(LinkPreviewFetcher.fetch(pushInfo.getMomentsInfo().getContent().getWebUrl()));
                    return pushInfo;
                }
            });
        }

        return initObservable.flatMap(new Function<MomentPushlishInfo, Observable<MomentPushlishInfo>>() {
            @Override
            public Observable<MomentPushlishInfo> apply(MomentPushlishInfo pushInfo) throws Exception {
                final MomentContent content = pushInfo.getMomentsInfo().getContent();
                // For types 1 and 3, the publish call only happens when isUploadImageFlag is set.
                // If it is not set, pushInfo is emitted unpublished, carrying whatever upload
                // error code was recorded above.
                if (content.getMomentType() == 1 || content.getMomentType() == 3) {
                    if (pushInfo.isUploadImageFlag()) {
                        return publishAndUpdate(pushInfo.getMomentsInfo().getContent(), pushInfo.getVisibleInfo())
                                .map(new Function<MomentPublishResponse, MomentPushlishInfo>() {
                                    @Override
                                    public MomentPushlishInfo apply(MomentPublishResponse response)
                                            throws Exception {
                                        // A null or failed response leaves the publish flag false
                                        // but is not turned into an error.
                                        if (response != null && response.isSucceed()) {
                                            pushInfo.setPushlishFlag(true);
                                        }
                                        return pushInfo;
                                    }
                                });
                    } else {
                        return Observable.just(pushInfo);
                    }
                } else {
                    // Type 2 and every type other than 1 and 3 publish without any upload check.
                    return publishAndUpdate(pushInfo.getMomentsInfo().getContent(), pushInfo.getVisibleInfo())
                            .map(new Function<MomentPublishResponse, MomentPushlishInfo>() {
                                @Override
                                public MomentPushlishInfo apply(MomentPublishResponse response) throws Exception {
                                    if (response != null && response.isSucceed()) {
                                        pushInfo.setPushlishFlag(true);
                                    }
                                    return pushInfo;
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * On a successful response that carries a moment, the new moment is recorded as an ADD. That
     * stores it through saveMomentToDb and notifies observeMomentUpdates subscribers, all before
     * the response reaches the caller.
     */
    public final Observable<MomentPublishResponse> publishAndUpdate(MomentContent content, VisibleInfo visibleInfo) {
        return MomentApi
                .publishMoment(MomentData.getMoment(content), visibleInfo)
                .map(new Function<MomentPublishResponse, MomentPublishResponse>() {
                    @Override
                    public MomentPublishResponse apply(MomentPublishResponse publishResponse) throws Exception {
                        if (publishResponse != null && publishResponse.isSucceed()) {
                            MomentsInfo mInfo = publishResponse.getMomentsInfo();
                            if (mInfo != null) {
                                MomentUpdateInfo momentUpdateInfo = MomentUpdateInfo
                                        .newBuilder()
                                        .setMomentId(mInfo.getMomentid())
                                        .setMomentsInfo(mInfo, EUpdate.ADD)
                                        .build();
                                applyMomentUpdate(momentUpdateInfo);
                            }
                        }
                        return publishResponse;
                    }
                });
    }

    /**
     * Writes a page of moments for srcUid. Moment and detail rows are upserted in bulk. Then, for
     * each moment, its existing like, comment, image and video rows are deleted while fresh rows
     * are collected, and the collected rows are inserted only after the loop. A null or empty list
     * does nothing. Any exception stops the remaining writes and is only printed; writes already
     * committed stay, because each bulk call is its own transaction.
     */
    public final void saveMomentsToDb(final List<MomentsInfo> list, long srcUid) {
        if (list != null && !list.isEmpty()) {
            try {
                DaoSession daoSession = MomentDbHelper.getInstance().getSession();

                //存 moment 信息
                List<Moment> motList = MomentUtils.getMomentEntityList(list, srcUid);
                if (motList != null) {
                    daoSession.getMomentDao().insertOrReplaceInTx(motList);
                }
                //存 moment detail信息
                List<MomentDetails> dtList = MomentUtils.getMomentDetailsInfoEntityList(list);
                if (dtList != null) {
                    daoSession.getMomentDetailsInfoDao().insertOrReplaceInTx(dtList);
                }


                // Rows are gathered across all moments so each child table gets one bulk insert
                // instead of one per moment.
                List<MomentLike> likeList = new ArrayList<>();
                List<MomentComment> commentList = new ArrayList<>();
                List<MomentImage> imageList = new ArrayList<>();
                List<MomentVideo> videoList = new ArrayList<>();
                for (MomentsInfo entity : list) {


                    //存like信息
                    List<LikesInfo> lList = entity.getLikesList();
                    List<MomentLike> mlList = MomentUtils.getLikeEntityList(lList);
                    if (mlList != null) {
                        likeList.addAll(mlList);
                    }

                    //存comment信息
                    List<CommentInfo> cList = entity.getCommentList();
                    List<MomentComment> momentCommentList = MomentUtils.getCommentEntityList(cList);
                    if (momentCommentList != null) {
                        commentList.addAll(momentCommentList);
                    }


                    //存 moment pic信息
                    if (entity.getContent() != null) {
                        List<ImageImpl> image = entity.getContent().getPics();
                        List<MomentImage> mimage = MomentUtils.getImageEntityList(image, entity.getMomentid());
                        if (mimage != null) {
                            imageList.addAll(mimage);
                        }
                    }


                    //存 video
                    MomentVideo video = MomentUtils.converToVideo(entity.getVideo(), entity.getMomentid());
                    if (video != null) {
                        videoList.add(video);
                    }


                    //删除like
                    QueryBuilder<MomentLike> l = daoSession.getLikeDao().queryBuilder();
                    l.where(LikeEntityDao.Properties.MomentId.eq(entity.getMomentid()));
                    l.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

                    //删除comment
                    QueryBuilder<MomentComment> c = daoSession.getCommentDao().queryBuilder();
                    c.where(CommentEntityDao.Properties.MomentId.eq(entity.getMomentid()));
                    c.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

                    //删除image
                    QueryBuilder<MomentImage> i = daoSession.getImageDao().queryBuilder();
                    i.where(ImageEntityDao.Properties.MomentId.eq(entity.getMomentid()));
                    i.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

                    //删除video
                    QueryBuilder<MomentVideo> v = daoSession.getVideoDao().queryBuilder();
                    v.where(VideoEntityDao.Properties.MomentId.eq(entity.getMomentid()));
                    v.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

                }
                if (!likeList.isEmpty()) {
                    daoSession.getLikeDao().insertOrReplaceInTx(likeList);
                }
                if (!commentList.isEmpty()) {
                    daoSession.getCommentDao().insertOrReplaceInTx(commentList);
                }
                if (!imageList.isEmpty()) {
                    daoSession.getImageDao().insertOrReplaceInTx(imageList);
                }
                if (!videoList.isEmpty()) {
                    daoSession.getVideoDao().insertOrReplaceInTx(videoList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Upserts one moment with all its child rows. When isMe is true, two Moment rows are written:
     * one built with 0 and one with the author's uid, passed in the argument that saveMomentsToDb
     * fills with srcUid. With isMe false, only the detail and child rows change. Child tables are
     * cleared for the moment id first and refilled afterwards, so a moment that now has no likes
     * ends with none stored.
     */
    public final void saveMomentToDb(MomentsInfo entity, boolean isMe) {


        if (entity == null) {
            return;
        }
        try {
            DaoSession daoSession = MomentDbHelper.getInstance().getSession();

            if (isMe) {
                //存 朋友圈信息
                Moment moment = MomentUtils.getMomentEntity(entity, 0);
                // A moment without an author throws here. The catch below then skips every
                // remaining write for it, including details and child rows.
                Moment mMoment = MomentUtils.getMomentEntity(entity, entity.getAuthor().getUid());
                List<Moment> plist = new ArrayList<>();
                if (moment != null) {
                    plist.add(moment);
                }
                if (mMoment != null) {
                    plist.add(mMoment);
                }
                // Both rows go in one bulk call. The list can be empty if both conversions return
                // null.
                daoSession.getMomentDao().insertOrReplaceInTx(plist);
            }

            //存朋友圈 details
            MomentDetails detail = MomentUtils.getMomentDetailsInfoEntity(entity);
            if (detail != null) {
                daoSession.getMomentDetailsInfoDao()
                        .insertOrReplaceInTx(detail);
            }
            //删除like
            QueryBuilder<MomentLike> l = daoSession.getLikeDao().queryBuilder();
            l.where(LikeEntityDao.Properties.MomentId.eq(entity.getMomentid()));
            l.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

            //删除comment
            QueryBuilder<MomentComment> c = daoSession.getCommentDao().queryBuilder();
            c.where(CommentEntityDao.Properties.MomentId.eq(entity.getMomentid()));
            c.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

            //删除image
            QueryBuilder<MomentImage> i = daoSession.getImageDao().queryBuilder();
            i.where(ImageEntityDao.Properties.MomentId.eq(entity.getMomentid()));
            i.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

            //删除video
            QueryBuilder<MomentVideo> v = daoSession.getVideoDao().queryBuilder();
            v.where(VideoEntityDao.Properties.MomentId.eq(entity.getMomentid()));
            v.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

            //存like信息
            List<LikesInfo> lList = entity.getLikesList();
            List<MomentLike> mlList = MomentUtils.getLikeEntityList(lList);

            //存comment信息
            List<CommentInfo> cList = entity.getCommentList();
            List<MomentComment> momentCommentList = MomentUtils.getCommentEntityList(cList);

            //存 moment pic信息
            List<ImageImpl> image = entity.getPics();
            List<MomentImage> mimage = MomentUtils.getImageEntityList(image, entity.getMomentid());

            MomentVideo video = MomentUtils.converToVideo(entity.getVideo(), entity.getMomentid());


            // Inserts are skipped for null or empty lists. The deletes above have already removed
            // the old rows either way.
            if (mimage != null && !mimage.isEmpty()) {
                daoSession.getImageDao().insertOrReplaceInTx(mimage);
            }
            if (mlList != null && !mlList.isEmpty()) {
                daoSession.getLikeDao().insertOrReplaceInTx(mlList);
            }
            if (momentCommentList != null && !momentCommentList.isEmpty()) {
                daoSession.getCommentDao().insertOrReplaceInTx(momentCommentList);
            }
            if (video != null) {
                daoSession.getVideoDao().insertOrReplace(video);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Null until the first event is emitted. The returned object is the one the relay holds, so
     * changing it also changes what later subscribers replay.
     */
    public MomentEventInfo getCurrentMomentEvent() {
        return momentEventSubject.getValue();
    }

    /**
     * Reads one cached detail row by id on the io scheduler and converts it. greenDAO's unique()
     * gives null when no row matches, and RxJava 2 turns a null from map into a
     * NullPointerException error, so a cache miss reaches the subscriber as onError. The catch
     * only covers building the chain, because the query runs at subscription.
     */
    public Observable<MomentsInfo> loadMomentFromDb(String momentsId) {
        try {
            return Observable
                    .just(momentsId)
                    .map(new Function<String, MomentDetails>() {
                        @Override
                        public MomentDetails apply(String momentsId) throws Exception {
                            QueryBuilder<MomentDetails> qb = MomentDbHelper.
                                    getInstance().getSession().getMomentDetailsInfoDao().queryBuilder();
                            qb.where(MomentDetailsInfoEntityDao.Properties.Id.eq(momentsId));
                            MomentDetails d = qb.unique();
                            return d;
                        }
                    })
                    .map(new Function<MomentDetails, MomentsInfo>() {
                        @Override
                        public MomentsInfo apply(MomentDetails momentDetails) throws Exception {
                            return MomentUtils.getMomentsInfo(momentDetails);
                        }
                    })
                    .subscribeOn(Schedulers.io());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Returns at most 20 cached moments for srcUid, highest TmSort first, from the cache that
     * fetchMomentList refills for offset 0. The query runs on the io scheduler at subscription
     * time.
     */
    public Observable<List<MomentsInfo>> loadMomentsFromDb(final long srcUid) {
        try {
            return Observable
                    .just(srcUid)
                    .map(new Function<Long, List<Moment>>() {
                        @Override
                        public List<Moment> apply(Long uId) throws Exception {
                            QueryBuilder<Moment> qb = MomentDbHelper.
                                    getInstance().getSession().getMomentDao().queryBuilder();
                            qb.where(MomentEntityDao.Properties.SrcUid.eq(uId));
                            qb.orderDesc(MomentEntityDao.Properties.TmSort);
                            qb.limit(20);
                            List<Moment> momentsList = qb.list();
                            return momentsList;
                        }
                    })
                    .map(new Function<List<Moment>, List<MomentsInfo>>() {
                        @Override
                        public List<MomentsInfo> apply(List<Moment> moments) throws Exception {
                            List<MomentsInfo> infos = MomentUtils.getMomentsInfoList(moments);
                            return infos;
                        }
                    })
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public final DaoSession getMomentDatabase() {
        return MomentDbHelper.getInstance().getSession();
    }

    /**
     * Fire-and-forget: nothing is returned to the caller. A result is handled by noticeConsumer
     * and a failure is only logged. The request runs on whatever scheduler MomentApi.getNotice
     * uses.
     */
    @SuppressLint("CheckResult")
    public void loadAndNotifyMomentUnReadInfoFromNet() {

        requestMomentNotice().subscribe(noticeConsumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("loadAndNotifyMomentUnReadFromNet fail", throwable);
            }
        });
    }

    // WorkCircleConfigManager asks for the unread count under this name.
    public void loadUnreadFromNet() {
        loadAndNotifyMomentUnReadInfoFromNet();
    }

    /**
     * Kept as a field so every notice request shares one handler. An unsuccessful response, or one
     * without unread info, emits nothing and leaves the last event in place.
     */
    public Consumer<MomentNoticeResponse> noticeConsumer = new Consumer<MomentNoticeResponse>() {
        @Override
        public void accept(MomentNoticeResponse momentNoticeResponse) {
            if (!momentNoticeResponse.isSucceed()) return;
            MomentEventInfo momentUnReadInfo = momentNoticeResponse.getMomentUnReadInfo();
            if (momentUnReadInfo != null) {
                FriendCircleManager.this.emitMomentEvent(momentUnReadInfo);
            }
        }
    };

    /**
     * Replaces the value that getCurrentMomentEvent returns and reaches current subscribers of
     * observeMomentEvents.
     */
    public final void emitMomentEvent(@NonNull MomentEventInfo momentEventInfo) {
        momentEventSubject.accept(momentEventInfo);
    }

    /**
     * On success, the returned moment is stored as an UPDATE before the caller gets the response.
     * doOnError only inspects the error, and the error is still passed on. A response error with
     * the code checked in handleMomentError also deletes the moment from the cache.
     */
    public Observable<MomentDetailsResponse> fetchMomentDetail(
            @NonNull final String momentId) {
        return MomentApi.getMomentDetail(momentId)
                .map(new Function<MomentDetailsResponse, MomentDetailsResponse>() {
                    @Override
                    public MomentDetailsResponse apply(MomentDetailsResponse momentDetailsResponse) throws Exception {
                        updateMomentInfo(momentDetailsResponse.getMomentsInfo());
                        return momentDetailsResponse;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleMomentError(throwable, momentId);
                    }
                });
    }

    /**
     * Like, unlike and comment share one pattern: whatever moment info the response carries is
     * written over the cache and announced through updateMomentInfo. A response without moment
     * info changes nothing locally.
     */
    public Observable<MomentLikeResponse> likeMoment(
            @NonNull String momentId) {
        return MomentApi.likeMoment(momentId)
                .map(new Function<MomentLikeResponse, MomentLikeResponse>() {
                    @Override
                    public MomentLikeResponse apply(MomentLikeResponse momentLikeResponse)
                            throws Exception {
                        updateMomentInfo(momentLikeResponse.getMomentsInfo());
                        return momentLikeResponse;
                    }
                });
    }

    public Observable<MomentUnLikeResponse> unlikeMoment(
            @NonNull String momentId) {
        return MomentApi.unlikeMoment(momentId)
                .map(new Function<MomentUnLikeResponse, MomentUnLikeResponse>() {
                    @Override
                    public MomentUnLikeResponse apply(MomentUnLikeResponse response) throws Exception {
                        updateMomentInfo(response.getMomentsInfo());
                        return response;
                    }
                });
    }

    /**
     * Note the argument order MomentApi.addComment expects: the comment text comes first and
     * replayid last. replayid is forwarded exactly as given.
     */
    public Observable<MomentCommentResponse> commentMoment(
            String momentId, @NonNull String replayid, String comment) {
        return MomentApi.addComment(comment, momentId, replayid)
                .map(new Function<MomentCommentResponse, MomentCommentResponse>() {
                    @Override
                    public MomentCommentResponse apply(MomentCommentResponse response) throws Exception {
                        updateMomentInfo(response.getMomentsInfo());
                        return response;
                    }
                });
    }

    /**
     * Applies the flags of one update in a fixed order: moment delete, moment save, like delete,
     * like add, comment delete, comment add. It then emits the update on momentUpdateSubject.
     * Because each delete runs before its add, an update carrying both ends with the new data
     * stored. A database error stops the remaining steps but is swallowed, so subscribers are
     * notified even when the cache did not change; only a null update throws.
     */
    public void applyMomentUpdate(MomentUpdateInfo momentUpdate) {

        if (momentUpdate == null) {
            throw new IllegalArgumentException(" momentUpdateInfo is null");
        }
        try {

            if (momentUpdate.isDeleteMomentInfo()) {
                deleteMomentFromDb(momentUpdate.getMomentId());
            }
            if (momentUpdate.isAddMomentInfo() || momentUpdate.isUpdateMomentInfo()) {
                // Passing true writes the two Moment rows as well as the detail and child rows.
                saveMomentToDb(momentUpdate.getMomentsInfo(), true);
            }


            if (momentUpdate.isDeleteLikesInfo()) {
                // The likes info is read as a DataObject, and its object id serves as the primary
                // key of the like row to delete.
                DataObject likesInfo = momentUpdate.getLikesInfo();
                getMomentDatabase().getLikeDao()
                        .deleteByKey(likesInfo.getObjectId());
            }
            if (momentUpdate.isAddLikesInfo()) {
                LikesInfo momentLikesInfo = momentUpdate.getLikesInfo();
                getMomentDatabase().getLikeDao()
                        .insertOrReplace(MomentUtils.getLikeEntity(momentLikesInfo));
            }
            if (momentUpdate.isDeleteCommentInfo()) {
                CommentInfo momentCommentInfo = momentUpdate.getCommentInfo();
                getMomentDatabase().getCommentDao()
                        .deleteByKey(momentCommentInfo.getCommentid());
            }

            if (momentUpdate.isAddCommentInfo()) {
                CommentInfo momentCommentInfo = momentUpdate.getCommentInfo();
                getMomentDatabase().getCommentDao()
                        .insertOrReplace(MomentUtils.getCommentEntity(momentCommentInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so subscribers are notified even when a write above failed.
        momentUpdateSubject.accept(momentUpdate);
    }

    /**
     * Moment rows are removed with a query on Id, so every row with that id goes regardless of how
     * many exist; the detail row is removed by primary key. Failures are printed and ignored.
     */
    public final void deleteMomentFromDb(String momentId) {
        try {
            QueryBuilder<Moment> l = getMomentDatabase().getMomentDao().queryBuilder();
            l.where(MomentEntityDao.Properties.Id.eq(momentId));
            l.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

            //TODO 缺少删除其他表信息
            //删除moment details
            getMomentDatabase()
                    .getMomentDetailsInfoDao()
                    .deleteByKey(momentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike momentEventSubject, this relay keeps no value: a subscriber only sees updates applied
     * after it subscribes.
     */
    public PublishRelay<MomentUpdateInfo> momentUpdateSubject = PublishRelay.create();

    /**
     * Delivered on the main thread with buffering, because updates are emitted from whatever
     * thread the network map steps run on.
     */
    public Flowable<MomentUpdateInfo> observeMomentUpdates() {
        return momentUpdateSubject
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Null is ignored so callers can pass a response's moment info without checking it. Otherwise
     * the moment is stored as an UPDATE and announced.
     */
    public final void updateMomentInfo(MomentsInfo mInfo) {
        if (mInfo == null) {
            return;
        }
        MomentUpdateInfo momentUpdateInfo = MomentUpdateInfo
                .newBuilder()
                .setMomentId(mInfo.getMomentid())
                .setMomentsInfo(mInfo, EUpdate.UPDATE)
                .build();

        applyMomentUpdate(momentUpdateInfo);
    }


    /**
     * Passes straight through without caching; page and notice_type go to the server as given.
     */
    public Observable<RelatedCommentListResponse> fetchRelatedComments(long page, int notice_type) {
        return MomentApi.listRelatedComments(page, notice_type);
    }

    /**
     * Every response the server emits removes the moment locally through a DELETE update;
     * isSucceed is not checked.
     */
    public Observable<MomentDeleteResponse> deleteMoment(final String momentId) {
        return MomentApi.deleteMoment(momentId)
                .map(new Function<MomentDeleteResponse, MomentDeleteResponse>() {
                    @Override
                    public MomentDeleteResponse apply(MomentDeleteResponse momentDeleteResponse)
                            throws Exception {
                        // The moment delete step in applyMomentUpdate reads only the id given to
                        // setMomentId; this placeholder just carries the same id.
                        MomentsInfo entity = new MomentsInfo();
                        entity.setObjectId(momentId);
                        MomentUpdateInfo info
                                = MomentUpdateInfo.newBuilder()
                                .setMomentId(momentId)
                                .setMomentsInfo(entity, EUpdate.DELETE)
                                .build();
                        applyMomentUpdate(info);
                        return momentDeleteResponse;
                    }
                });
    }

    /**
     * Applies a local comment removal for any emitted response. It then reloads the whole moment
     * from the server, so the cached moment is rewritten with the server's state.
     */
    public Observable<CircleBaseResponse> deleteComment(@NonNull final String momentId,
                                                        @NonNull final String commentId) {
        return MomentApi.deleteComment(momentId, commentId)
                .map(new Function<CircleBaseResponse, CircleBaseResponse>() {
                    @Override
                    public CircleBaseResponse apply(CircleBaseResponse circleBaseResponse)
                            throws Exception {
                        CommentInfo commentInfo = new CommentInfo();
                        commentInfo.setMomentId(momentId);
                        commentInfo.setObjectId(commentId);
                        MomentUpdateInfo info =
                                MomentUpdateInfo.newBuilder()
                                        .setMomentId(momentId)
                                        .setCommentInfo(commentInfo, false)
                                        .build();
                        applyMomentUpdate(info);

                        refreshDetailOnSuccess(circleBaseResponse, momentId);

                        return circleBaseResponse;
                    }
                });
    }

    /**
     * Only a null response skips the refresh; isSucceed is not checked.
     */
    public final void refreshDetailOnSuccess(CircleBaseResponse response, String momentId) {
        if (response == null) {
            return;
        }
        refreshMomentDetail(momentId);
    }

    /**
     * The empty success consumer has nothing to do, because fetchMomentDetail's map already writes
     * the result to the cache. Errors are only logged, and the result is not returned to the
     * caller.
     */
    @SuppressLint("CheckResult")
    public final void refreshMomentDetail(String momentId) {
        fetchMomentDetail(momentId).subscribe(new Consumer<MomentDetailsResponse>() {
            @Override
            public void accept(MomentDetailsResponse detailsResponse) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("updateMomentDetail fail", throwable);
            }
        });
    }

    /**
     * Drops the moment from the cache and notifies update observers, without any network call.
     */
    public final void removeMomentLocally(String momentId) {
        applyMomentUpdate(
                MomentUpdateInfo
                        .newBuilder()
                        .setMomentId(momentId)
                        .setMomentsInfo(new MomentsInfo(momentId), EUpdate.DELETE)
                        .build());
    }

    /**
     * Only a ResponseThrowable whose code is 10009101 removes the moment locally. Every other
     * error leaves the cache untouched.
     */
    public final void handleMomentError(Throwable throwable, String momentId) {
        if (throwable instanceof ErrorHelper.ResponseThrowable) {
            ErrorHelper.ResponseThrowable responseThrowable = (ErrorHelper.ResponseThrowable) throwable;
            final int errorCode = responseThrowable.code;
            if (errorCode == 10009101) {
                //服务端返回该错误码时在本地删除该朋友圈
                removeMomentLocally(momentId);
            }
        }
    }


    /**
     * After the server call, zeroes the counter matching type on the current event and re-emits
     * that same object so subscribers refresh; this happens for any response. MOMENT_NOTICE_TYPE
     * clears noticeCount, and any other type clears unreadCount. With no event yet, nothing is
     * emitted. For example, an event with noticeCount 3 and unreadCount 5, cleared with
     * MOMENT_NOTICE_TYPE, is re-emitted with 0 and 5.
     */
    public Observable<CircleBaseResponse> clearUnreadCount(final NoticeType type) {
        return MomentApi.deleteNotice(type)
                .map(new Function<CircleBaseResponse, CircleBaseResponse>() {
                    @Override
                    public CircleBaseResponse apply(CircleBaseResponse response) throws Exception {
                        MomentEventInfo currentMomentEvent = getCurrentMomentEvent();
                        if (currentMomentEvent != null) {
                            if (type == NoticeType.MOMENT_NOTICE_TYPE) {
                                currentMomentEvent.setNoticeCount(0);
                            } else {
                                currentMomentEvent.setUnreadCount(0);
                            }
                            emitMomentEvent(currentMomentEvent);
                        }
                        return response;
                    }
                });
    }
}
