/*
 * Shows one user's moments as a paged list with pull-to-refresh and load-more, acting as the view
 * that a MomentPresenter calls back. onCreateView builds the list once, reads the target uid from
 * the activity intent and asks the presenter for the first page. The presenter answers through
 * showMoments, appendMoments, refreshMoments or the error callbacks. The data callbacks change the
 * moments list that the adapter also holds, then notify the adapter, and updateEmptyHeader toggles
 * an empty-state header. Further pages are requested with the tm_sort of the last loaded moment,
 * and a page shorter than PAGE_SIZE turns load-more off.
 */
package com.zallavo.friendcircle.ui.userPrivateMoment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.ui.MomentDetailsActivity;
import com.zallavo.friendcircle.widget.commentwidget.CommentWidget;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;
import com.zallavo.view.kitActivity.KitBaseFragment;

import app.circle.presenter.MomentPresenter;
import app.circle.presenter.MomentsView;
import app.media3.FrescoUtils2;
import app.moments.publish.MomentsPhotoHelper;
import app.watermark.WaterMarkHelper;
import app.network2.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class PrivateMomentFragment extends KitBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, MomentsView,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * A returned page with fewer items than this is treated as the last page, so load-more is
     * disabled.
     */
    private static final int PAGE_SIZE = 20;
    public View rootView;
    public RecyclerView recyclerView;
    public PrivateMomentAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView addButton;
    public LinearLayoutManager layoutManager;
    public SimpleLoadMoreView loadMoreView;
    /**
     * Whose moments are shown; -1 when the intent carries no "moment_uid" extra.
     */
    public long momentUid;
    public MomentPresenter presenter;
    /**
     * This same list instance is passed to the adapter in onCreateView, so the adapter shows
     * whatever is here once notified; reassigning it would detach the adapter.
     */
    public List<MomentsInfo> moments = new ArrayList<>();
    public View emptyView;

    /**
     * Paging cursor for onLoadMoreRequested: the tm_sort of the last loaded moment, or 0 when
     * nothing is loaded.
     */
    public final long getLastMomentSort() {
        if (moments.isEmpty()) {
            return 0;
        }
        return moments.get(moments.size() - 1).getTm_sort();
    }

    @Override
    public void showMoments(List<MomentsInfo> moments) {
        // Replaces the whole list; with a null argument the list stays empty and the load-more
        // setting is left as it was.
        this.moments.clear();
        swipeRefreshLayout.setRefreshing(false);
        if (null != moments) {
            if (moments != null) {
                this.moments.addAll(moments);
            }

            // A full page, e.g. 20 of 20, means more may exist; 19 items mean this was the last
            // page.
            if (moments != null && moments.size() >= PAGE_SIZE) {
                adapter.setEnableLoadMore(true);
            } else {
                adapter.setEnableLoadMore(false);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty header is added when there are no moments and removed when there are.
        updateEmptyHeader();//没有朋友圈数据
    }

    /**
     * 根据id寻找MomentInfo
     */
    public MomentsInfo findMomentById(String momentId) {
        // Linear scan that returns the first match or null; TextUtils.equals also matches two null
        // ids.
        for (int i = 0; i < moments.size(); i++) {
            MomentsInfo temp = moments.get(i);
            if (TextUtils.equals(temp.getMomentid(), momentId)) {
                return temp;
            }
        }
        return null;
    }

    public final void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Makes pauseLoading run only once per fling until the list comes to rest again.
            public boolean shouldLoadImage = true;//是否应该设置加载中断

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停止运动状态
                        // Image loading resumes only once scrolling has fully stopped.
                        FrescoUtils2.resumeLoading();
                        shouldLoadImage = true;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://触摸后滚动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                        if (shouldLoadImage) {
                            FrescoUtils2.pauseLoading();
                            shouldLoadImage = false;
                        }

                        if (adapter.isLoadMoreEnable()) {
                            if (loadMoreView.getLoadMoreStatus() == 3) {
                                adapter.loadMoreComplete();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final void loadMoments() {
        presenter.loadFeed(momentUid);
    }

    @Override
    public void showFirstPageError() {
        // Turns load-more back on after a failed first page, since onRefresh had switched it off.
        adapter.setEnableLoadMore(true);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMoreError() {
        swipeRefreshLayout.setEnabled(true);
        adapter.loadMoreFail();
    }

    @Override
    public void refreshMoments(List<MomentsInfo> moments) {
        // Appends without the duplicate check that appendMoments uses, then starts a full reload.
        if (moments != null) {
            if (!moments.isEmpty()) {
                this.moments.addAll(moments);
                adapter.notifyDataSetChanged();
            }
            if (moments.size() < PAGE_SIZE) {
                adapter.setEnableLoadMore(false);
            }
        }
        startRefresh();
    }

    /**
     * The empty view is inflated on first use and kept, so it can be added and removed repeatedly.
     */
    public final void updateEmptyHeader() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.kk_moment_empty, null, false);
        }
        // The tag records whether the header is attached; it starts as false so the boolean casts
        // below never unbox null, and it keeps the header from being added twice.
        if (emptyView.getTag() == null) {
            emptyView.setTag(false);
        }
        if (moments.isEmpty()) {
            if (!(boolean) emptyView.getTag()) {
                adapter.addHeaderView(emptyView);
                emptyView.setTag(true);
            }
        } else {
            if ((boolean) emptyView.getTag()) {
                adapter.removeHeaderView(emptyView);
                emptyView.setTag(false);
            }
        }
    }

    public final void addAddMomentHeader() {
        // A non-null addButton means the header was already added, so a second call does nothing.
        if (addButton != null) {
            return;
        }
        View addMomentHeader = LayoutInflater.from(getContext()).inflate(R.layout.private_moment_add_label_header, null, false);
        addButton = (ImageView) addMomentHeader.findViewById(R.id.iv_moment_add);
        TextView dateTitle = (TextView) addMomentHeader.findViewById(R.id.tv_date);
        dateTitle.setText(getResources().getString(R.string.today));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results of the publish flow come back to this fragment through onActivityResult.
                MomentsPhotoHelper.showPublishMenu(getActivity(), PrivateMomentFragment.this,"");
            }
        });
        adapter.addHeaderView(addMomentHeader);
    }


    public final void initData() {
        momentUid = getActivity().getIntent().getLongExtra("moment_uid", -1);
    }

    public final void addNewMoments(List<MomentsInfo> moments) {
        for (MomentsInfo moment : moments) {
            // Duplicate detection depends on MomentsInfo.equals and covers both earlier pages and
            // repeats within this page.
            if (!this.moments.contains(moment)) {
                this.moments.add(moment);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so a publish flow started from the add button can finish.
        MomentsPhotoHelper.handleActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached: it is built and the first page is requested only once per fragment
        // instance, and later calls return the same view.
        if (rootView == null) {
            initData();
            rootView = inflater.inflate(R.layout.fragment_private_moment, container, false);
            WaterMarkLinearLayout moment_root_watermark_layout = rootView.findViewById(R.id.root_watermark_layout);
            moment_root_watermark_layout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()));
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
            adapter = new PrivateMomentAdapter(moments);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            loadMoreView = new SimpleLoadMoreView();
            adapter.setLoadMoreView(loadMoreView);
            // Reaching the end of the list calls onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this, recyclerView);

            // Only the owner of the moments gets the publish header.
            if (momentUid == CurrentUser.getCurrentUid()) {
                addAddMomentHeader();
            }

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MomentsInfo moment = moments.get(position);
                    MomentDetailsActivity.start(view.getContext(), moment);
                }
            });
            swipeRefreshLayout.setOnRefreshListener(this);
            // Created before loadMoments, which needs it.
            presenter = new MomentPresenter(this);
            initScrollListener();
            loadMoments();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the fragment.
        presenter.destroy();
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadMorePage(momentUid, getLastMomentSort());
    }

    @Override
    public void onRefresh() {
        // Load-more is off during a reload; showMoments turns it back on for a full page, and
        // showFirstPageError turns it back on after a failure.
        adapter.setEnableLoadMore(false);
        presenter.reloadFrom(momentUid);
    }

    @Override
    public void onCommentClick(int position, String commentJson, CommentWidget widget, View view) {

    }

    /**
     * 有新的数据更新
     * 1、新增一条数据
     * 2、更新一条改变的数据
     * 3、删除一条数据
     */
    @Override
    public void onMomentUpdate(MomentUpdateInfo updateInfo) {
        // An existing moment is updated in place; an unknown id is inserted at the top only for an
        // add, so an update for an unknown id changes nothing but still refreshes the header and
        // list.
        if (updateInfo.isAddMomentInfo() || updateInfo.isUpdateMomentInfo()) {//新增和更新数据
            final MomentsInfo momentsInfo = findMomentById(updateInfo.getMomentId());
            if (momentsInfo == null) {
                if (updateInfo.isAddMomentInfo()) {
                    moments.add(0, updateInfo.getMomentsInfo());
                }
            } else {
                momentsInfo.update(updateInfo);
            }
            updateEmptyHeader();
            adapter.notifyDataSetChanged();
        } else if (updateInfo.isDeleteMomentInfo()) {//删除数据
            final MomentsInfo momentsInfo = findMomentById(updateInfo.getMomentId());
            // Deleting an id that is not loaded does nothing.
            if (momentsInfo != null) {
                moments.remove(momentsInfo);
                updateEmptyHeader();
                adapter.notifyDataSetChanged();
            }
        } else {
            // Other kinds update every moment with a matching id in place but do not notify the
            // adapter, so the change appears only when those rows are bound again.
            for (int i = 0; i < moments.size(); i++) {
                MomentsInfo temp = moments.get(i);
                if (TextUtils.equals(temp.getMomentid(), updateInfo.getMomentId())) {
                    temp.update(updateInfo);
                }
            }
        }
    }

    @Override
    public void appendMoments(List<MomentsInfo> moments) {
        // Pull-to-refresh is enabled again even when the page is null, but then the load-more
        // footer is left as it was.
        swipeRefreshLayout.setEnabled(true);
        if (null == moments) return;
        addNewMoments(moments);
        adapter.notifyDataSetChanged();
        // For example, a page of 20 calls loadMoreComplete and keeps load-more on, while a page of
        // 7 turns it off.
        if (moments.size() < PAGE_SIZE) {//不能加载更多了，去掉loadmore
            adapter.setEnableLoadMore(false);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public final void startRefresh() {
        // Skips the reload while one is already showing its spinner, so two reloads cannot start
        // together.
        if (swipeRefreshLayout.isRefreshing())
            return;
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }
}
