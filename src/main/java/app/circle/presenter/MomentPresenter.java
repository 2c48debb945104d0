/*
 * Connects a MomentsView to FriendCircleManager. Feed loads, from the database or the network, are
 * switched to the main thread, delivered to the view and tracked in disposables so destroy can
 * cancel them. The constructor also wires the view to moment updates. Like, unlike, comment and
 * delete calls fire their request and only log failures; their subscriptions are not tracked, so
 * they keep running after destroy. Every network page goes through fetchPage, where a lastSort of
 * 0 means the first page.
 */
package app.circle.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.circle.bridge.FriendCircleManager;
import app.common.Logger;

import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.net.response.CircleBaseResponse;
import com.zallavo.friendcircle.net.response.MomentCommentResponse;
import com.zallavo.friendcircle.net.response.MomentDeleteResponse;
import com.zallavo.friendcircle.net.response.MomentLikeResponse;
import com.zallavo.friendcircle.net.response.MomentListResponse;
import com.zallavo.friendcircle.net.response.MomentUnLikeResponse;
import com.zallavo.friendcircle.widget.commentwidget.CommentWidget;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MomentPresenter {
    /**
     * Load callbacks call the view without a null check, so it must be non-null while loads are
     * running.
     */
    public MomentsView view;
    public CompositeDisposable disposables;
    public MomentUpdateSubscriber updateSubscriber;

    public MomentPresenter(MomentsView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        // This works because MomentsView extends MomentUpdateListener; the update subscription
        // starts here, before any load.
        updateSubscriber = new MomentUpdateSubscriber(view);
    }

    /**
     * After this runs, any load started later is added to an already disposed CompositeDisposable,
     * which disposes the new subscription at once, so the presenter cannot be reused.
     */
    public void destroy() {
        updateSubscriber.dispose();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Success is ignored and the subscription is not added to disposables, so destroy does not
     * cancel it.
     */
    public void likeMoment(String momentId) {
        FriendCircleManager.getInstance().likeMoment(momentId).subscribe(new Consumer<MomentLikeResponse>() {
            @Override
            public void accept(MomentLikeResponse momentLikeResponse) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("add Like fail", throwable);
            }
        });
    }

    public void unlikeMoment(String momentId) {
        FriendCircleManager.getInstance().unlikeMoment(momentId).subscribe(new Consumer<MomentUnLikeResponse>() {
            @Override
            public void accept(MomentUnLikeResponse momentUnLikeResponse) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("moment unLike fail", throwable);

            }
        });
    }

    public void addComment(String text, String momentid, String replyid) {
        // The manager takes the moment id, then the reply id, then the text, which is a different
        // order from this method's parameters.
        FriendCircleManager.getInstance().commentMoment(momentid, replyid, text).subscribe(new Consumer<MomentCommentResponse>() {
            @Override
            public void accept(MomentCommentResponse momentCommentResponse) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("add Coment fail", throwable);

            }
        });
    }

    public void deleteComment(@NonNull String momentId, @NonNull String commentId){
        FriendCircleManager.getInstance().deleteComment(momentId, commentId).subscribe(new Consumer<CircleBaseResponse>() {
            @Override
            public void accept(CircleBaseResponse circleBaseResponse) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("delete comment fail", throwable);

            }
        });
    }

    public void deleteMoment(String momentId) {
        FriendCircleManager.getInstance().deleteMoment(momentId).subscribe(new Consumer<MomentDeleteResponse>() {
            @Override
            public void accept(MomentDeleteResponse resp) throws Exception {
                Logger.infoRaw("deleteMomentsInfo succeed");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.errorWithThrowable("deleteMomentsInfo fail", throwable);
            }
        });
    }

    public void refresh() {
        // Shortcut for loadFeed(0), a database read, unlike loadFirstPage, which goes to the
        // network.
        loadFeed(0);
    }

    /**
     * 从数据库加载朋友圈数据
     */
    public void loadFeed(final long momentUid) {
        Disposable disp = FriendCircleManager.getInstance().loadMomentsFromDb(momentUid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<MomentsInfo>>() {
                @Override
                public void accept(List<MomentsInfo> momentsInfos) throws Exception {
                    view.refreshMoments(momentsInfos);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed read is reported as refreshMoments(null), so the view must accept a
                    // null list.
                    view.refreshMoments(null);
                }

            });
        disposables.add(disp);
    }

    /**
     * 加载下一页数据
     *
     * @param lastSort 上次分页的最后一条的 sort
     */
    public void loadMore(long lastSort) {
        // Always pages with momentUid 0: loadMore(1700) becomes fetchPage(0, 1700) and ends in
        // appendMoments.
        loadMorePage(0, lastSort);
    }

    /**
     * 重新加载第一页
     */
    public void loadFirstPage() {
        // Resolves to fetchPage(0, 0), which replaces the list through showMoments.
        reloadFrom(0);
    }

    /**
     * 从网络加载 momentUid 的第一页
     */
    public void reloadFrom(final long momentUid) {
        // A lastSort of 0 is what marks this as a first-page request.
        fetchPage(momentUid, 0);
    }

    /**
     * 加载一页
     *
     * @param lastSort  上次分页的最后一条的 sort
     */
    public void loadMorePage(final long momentUid, final long lastSort) {
        fetchPage(momentUid, lastSort);
    }

    /**
     * 从网络加载数据
     *
     * @param lastSort  上次加载的最后一条moment 的 sort，为 0 时加载第一页
     */
    public final void fetchPage(final long momentUid, final long lastSort) {
        Disposable disp = FriendCircleManager.getInstance().fetchMomentList(momentUid, lastSort)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<MomentListResponse>() {
                @Override
                public void accept(MomentListResponse momentListResponse) throws Exception {
                    // The cursor picks the view method: 0 replaces the list, and any other value,
                    // even a negative one, appends.
                    if (lastSort == 0) {
                        view.showMoments(momentListResponse.getMomentsInfos());
                    } else {
                        view.appendMoments(momentListResponse.getMomentsInfos());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Failures split the same way, so a failed first page and a failed next page
                    // show different errors.
                    if (lastSort == 0) {
                        view.showFirstPageError();
                    } else {
                        view.showMoreError();
                    }
                }
            });
        // Tracking lets destroy cancel a page still in flight, so its callback never reaches a
        // view that is gone.
        disposables.add(disp);

    }

    /**
     * 评论按钮
     */
    public void notifyCommentClick(int position, String momentId, @Nullable CommentWidget widget, View rootView) {
        // This is the only view access in the class that is guarded against null.
        if (view != null) {
            view.onCommentClick(position, momentId, widget, rootView);
        }
    }

}
