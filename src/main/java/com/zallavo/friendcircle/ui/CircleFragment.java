/*
 * Shows a paged, refreshable feed of moments in a RecyclerView and routes comment input through
 * one shared CommentBox. onCreateView builds the views, adapter and presenters once, caches
 * rootView, then asks for data. The presenter answers through the MomentsView callbacks:
 * showMoments replaces the list, appendMoments adds a page, and the error callbacks reset the
 * spinner and footer. All of these change the single moments list the adapter was built over.
 * Swipe refresh and load-more each disable the other while they run. When a comment starts, the
 * row and widget positions are recorded, and once the keyboard appears the list scrolls so the
 * target sits just above the box.
 */
package com.zallavo.friendcircle.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.friendcircle.model.MomentEventInfo;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.net.response.CircleBaseResponse;
import com.zallavo.friendcircle.ui.commentmsg.RelatedCommentActivity;
import com.zallavo.friendcircle.viewholder.EmptyMomentsVH;
import com.zallavo.friendcircle.viewholder.MultiImageMomentsVH;
import com.zallavo.friendcircle.viewholder.TextOnlyMomentsVH;
import com.zallavo.friendcircle.viewholder.VideoMomentsVH;
import com.zallavo.friendcircle.viewholder.WebMomentsVH;
import com.zallavo.friendcircle.widget.commentwidget.CommentBox;
import com.zallavo.friendcircle.widget.commentwidget.CommentWidget;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.view.kitActivity.KitBaseFragment;
import com.zallavo.view.titlebar.TitleMenuIconProvider;

import app.watermark.WaterMarkHelper;
import moments.adapter.MomentsAdapter;
import app.circle.bridge.FriendCircleManager;
import app.circle.request.NoticeType;
import app.circle.presenter.MomentEventSubscriber;
import app.circle.presenter.MomentPresenter;
import app.circle.presenter.MomentsView;
import app.circle.presenter.OnMomentEventListener;
import app.moments.publish.MomentsPhotoHelper;
import app.activity.tracker.KeyboardVisibilityWatcher;
import app.common.AuthLogger;
import app.logging2.EmptyObserver;
import image.avatar.FrescoImageHelper;
import app.media3.FrescoUtils2;
import app.helper.ColorUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈首页
 */
public class CircleFragment extends KitBaseFragment implements
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, MomentsView, OnMomentEventListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Handed to the adapter builder in onCreateView; every feed update changes this same list in
     * place and then notifies the adapter.
     */
    public List<MomentsInfo> moments = new ArrayList<>();
    public MomentsAdapter adapter;
    public SimpleLoadMoreView loadMoreView;
    public MomentPresenter presenter;
    public MomentEventSubscriber noticePresenter;
    public LinearLayoutManager layoutManager;

    public View rootView;
    /**
     * Set by showMoreError and cleared by appendMoments; while set, the next settling fling resets
     * the footer so the failed page can be requested again.
     */
    public boolean loadFailed = false;
    public View headerView;
    public TextView messageText;
    public SimpleDraweeView avatarView;
    public CommentBox commentBox;
    /**
     * Window coordinates filled by getLocationInWindow, of which only index 1 (y) is read for
     * scroll offsets; each array is created on first use.
     */
    public int[] itemLocation, widgetLocation, boxLocation;
    public View messageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the cached rootView, so the
        // adapter, presenters and listeners are not built twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_circle, container, false);
            WaterMarkLinearLayout frad = rootView.findViewById(R.id.root_watermark_layout);
            frad.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()));
            refreshLayout = rootView.findViewById(R.id.swipeLayout);
            recyclerView = rootView.findViewById(R.id.rv_list);
            // Inflated without a parent; it joins the adapter only through setHeaderVisible when
            // there are unread notices.
            headerView = inflater.inflate(R.layout.circle_host_header, null);
            messageLayout = headerView.findViewById(R.id.moment_message_layout);
            messageText = headerView.findViewById(R.id.message_detail);
            avatarView = headerView.findViewById(R.id.message_avatar);

            commentBox = rootView.findViewById(R.id.kk_comment_box);
            commentBox.setOnCommentSendClickListener(commentSendListener);
            commentBox.setInputMaxTextLength(500);
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            presenter = new MomentPresenter(this);
            noticePresenter = new MomentEventSubscriber(this);

            MomentsAdapter.Builder adapterBuilder = new MomentsAdapter.Builder(getActivity());
            adapterBuilder.addHolderType(EmptyMomentsVH.class, 0, R.layout.moments_empty_content);
            adapterBuilder.addHolderType(MultiImageMomentsVH.class, 1, R.layout.moments_multi_image);
            adapterBuilder.addHolderType(TextOnlyMomentsVH.class, 0, R.layout.moments_only_text);
            adapterBuilder.addHolderType(WebMomentsVH.class, 2, R.layout.moments_web);
            adapterBuilder.addHolderType(VideoMomentsVH.class, 3, R.layout.moments_video);
            adapterBuilder.setItems(moments);
            adapterBuilder.setPresenter(presenter);

            // With change animations off, item change notifications rebind rows in place instead
            // of cross-fading them.
            if (recyclerView.getItemAnimator() != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            adapter = adapterBuilder.build();
            // 20 is also the page size that showMoments and appendMoments compare against.
            adapter.setAutoLoadMoreSize(20);
            loadMoreView = new SimpleLoadMoreView();
            adapter.setLoadMoreView(loadMoreView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnRefreshListener(this);
            commentBox.setOnCommentSendClickListener(commentSendListener);
            commentBox.setOnCommentBoxListener(commentBoxListener);

            registerKeyboardListener();

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelatedCommentActivity.start(v.getContext());
                }
            });

            // Overridable hook: here the presenter refreshes the feed, while the details screen
            // loads a single moment instead.
            requestInitialData();
            addScrollListener();
            setHasOptionsMenu(true);
        }
        return rootView;
    }

    /**
     * Links scroll state to the comment box and image loading: a drag closes an open box, a
     * settling fling pauses Fresco loading and going idle resumes it. A settle after a failed page
     * also re-arms load-more.
     */
    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean firstScroll = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag that starts within 500 ms of the box appearing leaves it open,
                        // e.g. shown at t=1000, a drag at t=1300 is ignored and one at t=1600
                        // dismisses it.
                        if (commentBox.getVisibility() == View.VISIBLE && System.currentTimeMillis() - commentBox.getLastShowTime() > 500) {
                            commentBox.dismissCommentBox(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Loading is paused on every settle except the first one this listener
                        // sees; the IDLE state always resumes it.
                        if (!firstScroll) {
                            FrescoUtils2.pauseLoading();
                        }
                        firstScroll = false;
                        // After a failed load-more, the next fling clears the flag and resets the
                        // footer so reaching the end can request the page again.
                        if (loadFailed) {
                            loadFailed = false;
                            if (!adapter.isLoadMoreEnable()) {
                                adapter.setEnableLoadMore(true);
                            }
                            adapter.loadMoreComplete();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        FrescoUtils2.resumeLoading();
                        break;
                }
            }
        });
    }

    /**
     * Deletes, on the io scheduler, every plain file in the app's internal files directory whose
     * name starts with "edittemp-". It runs without waiting for completion, just before the
     * publish menu opens.
     */
    public final void clearEditTempFiles() {
        io.reactivex.Observable.just(true).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((b) -> {
                    // The body runs on a background thread, so the fragment may already be
                    // detached by then; in that case nothing is deleted.
                    if (getActivity() == null || getActivity().getBaseContext() == null) {
                        return;
                    }
                    File dir = getActivity().getFilesDir();
                    if (dir != null) {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file.isFile() && file.getName().startsWith("edittemp-")) {
                                    //noinspection ResultOfMethodCallIgnored
                                    file.delete();
                                    AuthLogger.debugRaw("-->>删除文件成功");
                                }
                            }
                        }
                    }
                });
    }

    public void requestInitialData() {
        presenter.refresh();
    }

    /**
     * Shows the spinner and runs onRefresh unless a refresh is already showing, so repeated calls
     * while loading do not start extra first-page requests.
     */
    public void startRefreshing() {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * The sort time of the last moment in the list is the cursor for the next page; an empty list
     * gives 0.
     */
    public final long getLastSortTime() {
        if (moments.isEmpty()) {
            return 0;
        }
        return moments.get(moments.size() - 1).getTm_sort();
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setEnabled(false);
        presenter.loadMore(getLastSortTime());
    }

    @Override
    public void refreshMoments(List<MomentsInfo> moments) {
        if (moments != null && !moments.isEmpty()) {
            this.moments.addAll(moments);
            adapter.notifyDataSetChanged();
        }
        adapter.setEmptyView(R.layout.load_empty);
        startRefreshing();
    }

    @Override
    public void showMoments(List<MomentsInfo> moments) {
        this.moments.clear();
        FriendCircleManager.getInstance().clearUnreadCount(NoticeType.MOMENT_NOTICE_TYPE).subscribe(new Consumer<CircleBaseResponse>() {
            @Override
            public void accept(CircleBaseResponse response) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AuthLogger.errorWithThrowable("onPull RefreshData fail", throwable);
            }
        });
        if (moments != null) {
            this.moments.addAll(moments);
            adapter.notifyDataSetChanged();

            // An empty first page also clears the related-comment unread count.
            if (this.moments.isEmpty()) {
                FriendCircleManager.getInstance().clearUnreadCount(NoticeType.RELATED_COMMENT_TYPE).subscribe(new EmptyObserver());
            }
            // Load-more is turned back on only for a full page, e.g. 20 items enable it, while 12
            // leave it off as onRefresh set it.
            if (this.moments.size() >= 20) {
                adapter.setEnableLoadMore(true);
                adapter.loadMoreComplete();
            }
            layoutManager.scrollToPosition(0);
        }
        FrescoUtils2.resumeLoading();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void appendMoments(List<MomentsInfo> moments) {
        refreshLayout.setEnabled(true);
        loadFailed = false;
        if (moments != null) {
            appendMoments2(moments);
            adapter.notifyDataSetChanged();
            if (moments.size() < 20) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Duplicate detection relies on MomentsInfo.equals through contains, and each check scans the
     * whole list.
     */
    public final void appendMoments2(List<MomentsInfo> moments) {
        for (MomentsInfo momentsInfo : moments) {
            if (!this.moments.contains(momentsInfo)) {
                this.moments.add(momentsInfo);
            }
        }
    }

    @Override
    public void showFirstPageError() {
        adapter.setEnableLoadMore(true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showMoreError() {
        refreshLayout.setEnabled(true);
        adapter.loadMoreFail();
        loadFailed = true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.main_issue) == null) {
            getActivity().getMenuInflater().inflate(R.menu.main_publish, menu);
        }
        int titleTextColor = ContextCompat.getColor(getContext(), R.color.titleTextColor);
        TitleMenuIconProvider titleMenuIconProvider = (TitleMenuIconProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.main_issue));
        Drawable drawable = getResources().getDrawable(R.drawable.kk_btn_issue);
        ColorUtils.tintDrawable(drawable, titleTextColor);
        titleMenuIconProvider.setImageDrawable(drawable);
        titleMenuIconProvider.setLongClickListener(v -> {
            openQuickIssue();
            return true;
        });
        titleMenuIconProvider.setClickListener(v -> {
            clearEditTempFiles();
            openIssueEditor();
        });
    }

    public void openQuickIssue() {
        MomentsPhotoHelper.openPublish(getContext());
    }

    public void openIssueEditor() {
        MomentsPhotoHelper.showPublishMenu(getActivity(), this, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
        if (noticePresenter != null) {
            noticePresenter.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to MomentsPhotoHelper, which showPublishMenu started with this
        // fragment as host.
        super.onActivityResult(requestCode, resultCode, data);
        MomentsPhotoHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onCommentClick(int position, String commentContent, CommentWidget widget, View itemView) {
        commentBox.setDataPos(position);
        commentBox.setCommentWidget(widget);
        commentBox.setItemView(itemView);
        commentBox.showCommentBox(commentContent, widget == null ? null : widget.getData(), false);
    }

    /**
     * Optional outside observer, null unless set; it is notified only through
     * dispatchCommentBoxState.
     */
    public CommentBox.OnCommentBoxListener commentBoxDelegate;

    /**
     * Show or hide is chosen by the box's isReplying state, not by which callback fired.
     */
    public void dispatchCommentBoxState(CommentBox commentBox) {
        if (commentBoxDelegate != null) {
            if (commentBox.isReplying()) {
                commentBoxDelegate.onCommentBoxShow(commentBox);
            } else {
                commentBoxDelegate.onCommentBoxHide();
            }
        }
    }

    /**
     * On resume, refreshes only when the current moment event reports notices and no refresh is
     * already running.
     */
    public void refreshNoticeIfNeeded() {
        MomentEventInfo eventInfo = FriendCircleManager.getInstance().getCurrentMomentEvent();
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (eventInfo == null) {
            return;
        }
        if (eventInfo.getNoticeCount() <= 0) {
            return;
        }
        startRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNoticeIfNeeded();
    }

    @Override
    public void onMomentEvent(MomentEventInfo event) {
        if (event.getUnreadCount() > 0) {
            setHeaderVisible(true);
            FrescoImageHelper.setImageWithThumb(avatarView, event.getLastUserName(), event.getLastUserAvatar(), event.getLastUserUid());
            messageText.setText(String.format(getString(R.string.kk_new_comment_text), event.getUnreadCount() > 99 ? "99+" : "" + event.getUnreadCount()));
        } else {
            setHeaderVisible(false);
        }
    }

    @Override
    public void onMomentUpdate(MomentUpdateInfo momentUpdateInfo) {
        if(momentUpdateInfo == null){
            return;
        }
        if(momentUpdateInfo.isAddMomentInfo() || momentUpdateInfo.isUpdateMomentInfo()){
            MomentsInfo momentsInfoExists = findMomentById(momentUpdateInfo.getMomentId());
            if (momentsInfoExists == null) {
                if(momentUpdateInfo.isAddMomentInfo()){
                    moments.add(0, momentUpdateInfo.getMomentsInfo());
                }
            } else {
                momentsInfoExists.update(momentUpdateInfo);
            }
            adapter.notifyDataSetChanged();
        }else if(momentUpdateInfo.isDeleteMomentInfo()){
            MomentsInfo momentsInfoExists = findMomentById(momentUpdateInfo.getMomentId());
            if (momentsInfoExists != null) {
                moments.remove(momentsInfoExists);
                adapter.notifyDataSetChanged();
            }
        }else{
            for (int i = 0; i < moments.size(); i++) {
                MomentsInfo momentsInfo = moments.get(i);
                if (TextUtils.equals(momentsInfo.getMomentid(), momentUpdateInfo.getMomentId())) {
                    momentsInfo.update(momentUpdateInfo);
                }
            }
            // An exception from this notify call is printed and not rethrown.
            try {
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The header's tag stores whether it is attached (null is treated as false), so a second add
     * or remove is skipped. After an add, the whole list is redrawn only when the top row is
     * visible.
     */
    public void setHeaderVisible(boolean visible) {
        if (headerView.getTag() == null) {
            headerView.setTag(false);
        }
        if (visible) {
            if (!(boolean) headerView.getTag()) {
                adapter.addHeaderView(headerView);
                headerView.setTag(true);
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if ((boolean) headerView.getTag()) {
                adapter.removeHeaderView(headerView);
                headerView.setTag(false);
            }
        }
    }

    /**
     * Scroll distance that moves the bottom of the recorded row to the box top: row y plus row
     * height minus box y, e.g. a row at y=900 that is 300 tall with the box at y=1000 scrolls 200
     * down.
     */
    public final int getItemScrollOffset(View target) {
        if (itemLocation == null) {
            itemLocation = new int[2];
        }
        if (target == null) {
            return 0;
        }
        return itemLocation[1] + target.getHeight() - getCommentBoxOffset();
    }

    public void recordItemLocation(View target) {
        if (itemLocation == null) {
            itemLocation = new int[2];
        }
        target.getLocationInWindow(itemLocation);
    }

    /**
     * Same formula as getItemScrollOffset, using the widget's recorded y and its current height.
     */
    public final int getWidgetScrollOffset(CommentWidget widget) {
        if (widgetLocation == null) {
            widgetLocation = new int[2];
        }
        if (widget == null) {
            return 0;
        }
        return widgetLocation[1] + widget.getHeight() - getCommentBoxOffset();
    }

    public void recordWidgetLocation(View target) {
        if (widgetLocation == null) {
            widgetLocation = new int[2];
        }
        target.getLocationInWindow(widgetLocation);
    }

    /**
     * A cached y of 0 counts as not yet measured, so a box that really sits at y=0 is measured
     * again on every call.
     */
    public final int getCommentBoxOffset() {
        if (boxLocation == null) {
            boxLocation = new int[2];
        }
        if (commentBox == null) {
            return 0;
        }
        // The comment box position is measured only once and then cached
        if (boxLocation[1] != 0) {
            return boxLocation[1];
        }
        commentBox.getLocationInWindow(boxLocation);
        return boxLocation[1];
    }

    /**
     * Set when the comment box opens and cleared by the first keyboard-shown event after that, so
     * only that event scrolls the list.
     */
    public boolean replyPending = false;

    /**
     * When the keyboard shows, the list scrolls to the reply target once per box opening. When it
     * hides, the box is dismissed unless its panel is showing in place of the keyboard.
     */
    public final void registerKeyboardListener() {
        KeyboardVisibilityWatcher.attach(getActivity(), new KeyboardVisibilityWatcher.OnKeyboardChangeListener() {

            private View itemView;

            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean showKeyboard) {
                int type = commentBox.getCommentType();
                if (showKeyboard) {
                    if (replyPending) {
                        itemView = scrollToReplyTarget(type);
                    }
                } else {
                    if (commentBox.isPanelShowing()) {
                        return;
                    }
                    commentBox.dismissCommentBox(false);
                }
            }
        });
    }

    /**
     * With comment type 16 the whole row is aligned above the box. Any other type aligns the
     * comment widget, and returns null without scrolling when no widget is set.
     */
    public final View scrollToReplyTarget(int type) {
        replyPending = false;
        View target = commentBox.getItemView();
        if (type == 16) {
            int offset = getItemScrollOffset(target);
            recyclerView.smoothScrollBy(0, offset);
            return target;
        }
        CommentWidget widget = commentBox.getCommentWidget();
        if (widget == null) {
            return null;
        }
        int offset = getWidgetScrollOffset(widget);
        recyclerView.smoothScrollBy(0, offset);
        return widget;
    }

    /**
     * Jumps to the top without animation and reloads the first page; unlike startRefreshing it
     * neither shows the spinner nor checks for a running refresh.
     */
    public void scrollToTopAndRefresh() {
        layoutManager.scrollToPosition(0);
        onRefresh();
    }

    /**
     * Empty text is ignored; otherwise the comment goes to the presenter, and the draft is cleared
     * before the box closes.
     */
    public final CommentBox.OnCommentSendClickListener commentSendListener = new CommentBox.OnCommentSendClickListener() {
        @Override
        public void onCommentSendClick(View itemView, String momentId, String commentUid, String commentText) {
            if (TextUtils.isEmpty(commentText)) {
                return;
            }
            presenter.addComment(commentText, momentId, commentUid);
            commentBox.clearDraft();
            commentBox.dismissCommentBox(true);
        }
    };

    /**
     * onCommentBoxShow records the row and widget window positions at show time and sets
     * replyPending, so the keyboard listener can later scroll to them.
     */
    public final CommentBox.OnCommentBoxListener commentBoxListener = new CommentBox.OnCommentBoxListener() {
        @Override
        public void onCommentBoxHide() {
            dispatchCommentBoxState(commentBox);
        }

        @Override
        public void onCommentBoxShow(CommentBox commentBox) {
            replyPending = true;
            recordItemLocation(commentBox.getItemView());
            if (commentBox.getCommentWidget() != null) {
                recordWidgetLocation(commentBox.getCommentWidget());
            }
            dispatchCommentBoxState(CircleFragment.this.commentBox);
        }
    };

    /**
     * Linear search with TextUtils.equals, so two null ids match; returns the first match or null.
     */
    public MomentsInfo findMomentById(String momentId) {
        for (int i = 0; i < moments.size(); i++) {
            MomentsInfo momentsInfo = moments.get(i);
            if (TextUtils.equals(momentsInfo.getMomentid(), momentId)) {
                return momentsInfo;
            }
        }
        return null;
    }

}
