/*
 * Shows a portal screen made of a tab strip and a recycler list of portal cards, with a footer
 * that opens the sort screen. ZenraVikPresenter pushes data in through the ZenraVikView callbacks
 * showTabs and showPortalItems. A NotificationPresenter runs between onFragmentResume and
 * onFragmentPause. The root view is inflated and bound only once and reused when the view is
 * recreated. A width-scaled placeholder image stays up until the first item list arrives, and
 * image loading is paused while the list scrolls.
 */
package com.zallavo.im.ui.zenravik;

import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;
import com.zallavo.im.model.zenravik.data.PortalTab;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.view.zenravik.ExpandTabView;
import com.zallavo.im.view.zenravik.HoleRecyclerView;

import app.common.Logger;
import app.presenter.NotificationPresenter;
import app.ui.contract.ToastView;
import app.media3.FrescoUtils2;
import app.theme.ThemeStore;
import app.portal.sort.PortalAdapter;
import f.r.j.q.card.action.CardLinks;
import app.zenravik.ZenraVikPresenter;
import app.base.work.presenter.portal.contract.ZenraVikView;

import java.util.ArrayList;
import java.util.List;

public class ZenraVikFragment extends BaseFragment implements ZenraVikView, ToastView {
    /**
     * Cached so onCreateView can return the same view, keeping the bindings, adapter and listeners
     * set up once per fragment instance.
     */
    public View rootView;
    @BindView(R.id.expand_tab_view)
    public ExpandTabView tabView;
    @BindView(R.id.list)
    public HoleRecyclerView list;
    @BindView(R.id.iv_loading)
    public ImageView ivLoading;
    public ZenraVikPresenter presenter;
    public PortalAdapter adapter;
    /**
     * Stays null until the first showPortalItems; onFragmentResume reads null as "nothing loaded
     * yet" and shows the placeholder.
     */
    public List<MultiItemEntity> items = null;
    public NotificationPresenter poller;

    /**
     * Returns null when the fragment is not attached to an activity, and initRecyclerView then
     * adds no footer.
     */
    public View createFooterView() {
        if (getActivity() == null) {
            return null;
        } else {
            View inflate = View.inflate(getActivity(), R.layout.view_portal_foot, null);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZenraVikSortActivity.launch(getContext());
                }
            });
            return inflate;
        }

    }

    public final void initLoadingImage() {
        ivLoading.setImageResource(R.drawable.bg_work_portal_empty);
        // MATRIX is needed so the image matrix set below is used; other scale types compute their
        // own matrix and ignore it.
        ivLoading.setScaleType(ImageView.ScaleType.MATRIX);   //required
        Matrix matrix = ivLoading.getImageMatrix();
        float bgWidth = ivLoading.getDrawable().getIntrinsicWidth();
        // Scales the drawable to the screen width: a 1080 px screen and a 540 px wide drawable
        // give rate 2.0, applied to both axes so the aspect ratio is kept.
        float rate = getResources().getDisplayMetrics().widthPixels / bgWidth;
        matrix.postScale(rate, rate);
        ivLoading.setImageMatrix(matrix);
        // Starts hidden; onFragmentResume shows it only while items is still null.
        ivLoading.setVisibility(View.GONE);
    }

    public final void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        adapter = new PortalAdapter(this);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco loading is paused while the list is dragged or settling and resumed once
                // it is idle, so images are not decoded mid-fling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        FrescoUtils2.resumeLoading();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        FrescoUtils2.pauseLoading();
                        break;
                }
            }
        });


        // Added only after the adapter exists and only when createFooterView returned a view.
        View footView = createFooterView();
        if (footView != null) {
            adapter.addFooterView(footView);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed twice, as the ZenraVikView that receives data and as the
        // ToastView.
        presenter = new ZenraVikPresenter(this, this);
        setHasOptionsMenu(true);
        // Started in onFragmentResume and stopped in onFragmentPause.
        poller =new NotificationPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First call only: inflate, bind and configure; later calls skip all of this and return
        // the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_work_portal, null);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            tabView.setBackgroundColor(ThemeStore.getNavTitleBgColor(getContext()));
            tabView.setOnTabItemClickListener(new ExpandTabView.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(PortalTab tab) {
                    Logger.errorRaw("onTabItemClick: " + tab.getAppid());
                    // A tab tap is routed through the card link handler by its appid, with both
                    // extra arguments empty.
                    CardLinks.handleCardClick(ZenraVikFragment.this, tab.getAppid(), "", "");
                }
            });
            initLoadingImage();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        poller.stop();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The placeholder appears only before any data has arrived; bindData and the poller run on
        // every resume regardless.
        if (items == null) {
            ivLoading.setVisibility(View.VISIBLE);
        }
        presenter.bindData();
        poller.start();
    }


    @Override
    public void showTabs(List<TabRowItem> tabRowItems) {
        // Tabs that arrive while the fragment is not visible, or before tabView is bound, are
        // dropped.
        if (isVisible()) {
            if (tabView != null) {
                tabView.setDatas(tabRowItems);
            }
        }
    }

    @Override
    public void showPortalItems(List<MultiItemEntity> items) {
        // The first data hides the placeholder, and the list is shown once the placeholder is
        // gone.
        if (ivLoading.getVisibility() == View.VISIBLE) {
            ivLoading.setVisibility(View.GONE);
        }
        if (ivLoading.getVisibility() == View.GONE) {
            list.setVisibility(View.VISIBLE);
        }
        // Keeps a copy in this.items so the null check in onFragmentResume sees data; the adapter
        // gets the incoming list itself, not this copy.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.setNewData(items);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showSuccessToast(String tag) {

    }

    @Override
    public void showInfoToast(String tag) {
        // An info toast tagged "portal" is used as a scroll-to-top signal; any other tag does
        // nothing.
        if (TextUtils.equals(tag, "portal")) {
            // Skipped when the fragment is detached or the list is unbound.
            if (isAdded() && list != null) {
                list.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void showErrorToast(String msg) {

    }

}
