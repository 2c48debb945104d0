/*
 * Shows the list of related-comment messages for the user's moments. Each onStart calls loadData,
 * which reads the unread count from FriendCircleManager, fetches that many entries and replaces
 * the relatedComments list that the adapter renders. As a MomentUpdateListener, the fragment also
 * takes live updates: removed comments or likes found in the list get status 1, and new messages
 * are inserted at the top. Both the fetch and each update call clearCommentNotice to reset the
 * unread count for the related-comment notice type. Views, adapter and subscriber are built once
 * in onCreateView and reused after that.
 */
package com.zallavo.friendcircle.ui.commentmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.DataObject;
import com.zallavo.friendcircle.model.MomentEventInfo;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.RelatedCommentMsgInfo;
import com.zallavo.friendcircle.net.response.RelatedCommentListResponse;
import com.zallavo.friendcircle.ui.MomentDetailsActivity;
import com.zallavo.view.kitActivity.KitBaseFragment;

import moments.adapter.related.RelatedCommentAdapter;
import app.circle.bridge.FriendCircleManager;
import app.circle.presenter.MomentUpdateListener;
import app.circle.presenter.MomentUpdateSubscriber;
import app.circle.request.NoticeType;
import app.common.AuthLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelateCommentFragment extends KitBaseFragment implements MomentUpdateListener {
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is changed in place and then followed by a notify
     * rather than replaced.
     */
    public List<RelatedCommentMsgInfo> relatedComments = new ArrayList<>();
    public RelatedCommentAdapter adapter;
    public LinearLayoutManager layoutManager;

    public MomentUpdateSubscriber presenter;


    /**
     * Resets the unread count for RELATED_COMMENT_TYPE. A success result is ignored and only
     * failures are logged. Unlike the fetch in loadData, this call is not bound to the fragment
     * lifecycle.
     */
    public void clearCommentNotice() {
        FriendCircleManager.getInstance().clearUnreadCount(NoticeType.RELATED_COMMENT_TYPE)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(circleBaseResponse -> {
                }, throwable -> {
                    AuthLogger.errorWithThrowable("clear CommentMsg Notice fail", throwable);
                });
    }

    /**
     * Linear search of relatedComments by object id. It returns null for a null or empty id or
     * when nothing matches, so callers must null-check.
     */
    public RelatedCommentMsgInfo findByObjectId(final String objectId) {
        if (TextUtils.isEmpty(objectId)) {
            return null;
        }
        for (RelatedCommentMsgInfo info : relatedComments) {
            if (TextUtils.equals(objectId, info.getObjectId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The unread count sets how many entries are requested: with 5 unread the call is
     * fetchRelatedComments(0, 5). A missing event or a count of 0 closes the host activity
     * instead, because there is nothing to load.
     */
    public final void loadData() {
        MomentEventInfo eventInfo = FriendCircleManager.getInstance().getCurrentMomentEvent();
        int unreadCount = 0;
        if (eventInfo != null) {
            unreadCount = eventInfo.getUnreadCount();
        }
        if (unreadCount == 0) {
            getActivity().finish();
            return;
        }
        showLoadingDialog(getString(R.string.loading_text), true, true);
        // bindToLifecycle ties the subscription to the fragment's lifecycle. observeOn delivers
        // the callbacks on the main thread, which the dialog and adapter calls need.
        FriendCircleManager.getInstance().fetchRelatedComments(0, unreadCount)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RelatedCommentListResponse>() {
                    @Override
                    public void accept(RelatedCommentListResponse response) {
                        hideLoadingDialog();
                        // The notice is cleared only on this success path, so the unread count
                        // stays as it is when loading fails.
                        clearCommentNotice();
                        List<RelatedCommentMsgInfo> additions = response.getRelatedCommentMsgInfos();
                        // Results replace the contents of the list the adapter already holds, so a
                        // notify is enough to show them.
                        relatedComments.clear();
                        relatedComments.addAll(additions);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The dialog is hidden on failure too, and the list keeps its earlier
                        // contents.
                        hideLoadingDialog();
                        AuthLogger.errorWithThrowable("loadData fail", throwable);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a later onCreateView returns the same hierarchy and does not
        // create the adapter or presenter a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_related_comment, container, false);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RelatedCommentAdapter(relatedComments);
            recyclerView.setAdapter(adapter);
            // The subscriber gets this fragment as its MomentUpdateListener and is disposed in
            // onDestroy.
            presenter = new MomentUpdateSubscriber(this);
            //点击事件
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position indexes relatedComments directly, which holds because the adapter
                    // was built on that same list.
                    MomentDetailsActivity.startById(view.getContext(), relatedComments.get(position).getMomentId());
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back to this screen fetches again and replaces the
        // list.
        loadData();
    }

    @Override
    public void onMomentUpdate(MomentUpdateInfo momentUpdateInfo) {
        // needRefresh gathers changes from all three branches, so the adapter is notified at most
        // once per update.
        boolean needRefresh = false;
        if (momentUpdateInfo.isDeleteCommentInfo()) {
            DataObject delInfo = findByObjectId(momentUpdateInfo.getCommentInfo().getCommentid());
            if (null != delInfo) {
                // The entry stays in the list and only its status becomes 1.
                delInfo.setStatus(1);
                needRefresh = true;
            }
        }

        if (momentUpdateInfo.isDeleteLikesInfo()) {
            DataObject delInfo = findByObjectId(momentUpdateInfo.getLikesInfo().getObjectId());
            if (null != delInfo) {
                delInfo.setStatus(1);
                needRefresh = true;
            }
        }

        if (momentUpdateInfo.isAddRelatedCommentMsgInfo()) {
            RelatedCommentMsgInfo msgInfo = momentUpdateInfo.getRelatedCommentMsgInfo();
            // contains uses RelatedCommentMsgInfo equality to skip duplicates. A new entry goes to
            // index 0 so the newest shows first.
            if (null != msgInfo && !relatedComments.contains(msgInfo)) {
                relatedComments.add(0, msgInfo);
                needRefresh = true;
            }
        }
        // This runs for every update, even when nothing in the list changed.
        clearCommentNotice();
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }
}
