/*
 * Shows a presenter-driven group list with two tabs, switched by a sliding indicator, on one
 * expandable list view. Taps, long presses, tab switches, pull-to-refresh and activity results go
 * to the presenter. The presenter calls back showOrgTree or showOrgs to fill the list, showOrgPage
 * to move the tab highlight, and stopRefreshing to end loading. While the swipe spinner is
 * showing, tab, create, child and long-press input is ignored, so it also works as a busy flag.
 * onActivityCreated inflates the binding, runs initView, starts the spinner and only then creates
 * and starts the presenter.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.impl.IGroup$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.home.contract.OrgListView;
import lib.mobile.app.databinding.GroupFragmentBinding;
import framework.mobile.app.factory.ModuleFactory;
import lib.common.core.frame.device.ScreenUtils;
import frame.lib.ui.page.control.ListLayoutHelper;

import java.util.List;
import java.util.Map;

@Route(path = "/fragment/group")
public class GroupFragment extends FrmBaseFragment implements OrgListView, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {


    /**
     * Distance in pixels the indicator moves for each tab step.
     */
    public int halfScreenWidth;
    public GroupExpandableAdapter groupAdapter;
    public GroupExpandableAdapter sortAdapter;
    public IGroup$IPresenter presenter;
    public GroupFragmentBinding binding;

    @Override public void showOrgPage(int from, int to) {
        // Switching to the tab already shown changes neither the indicator nor the colours.
        if (from == to) {
            return;
        }
        ViewPropertyAnimator.animate(binding.tabIndicator).setDuration(100)
                .translationXBy(halfScreenWidth * (to - from)).setListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                binding.tvFirstTab.setEnabled(false);
                binding.tvSecondTab.setEnabled(false);
            }

            @Override public void onAnimationEnd(Animator animation) {
                binding.tvFirstTab.setEnabled(true);
                binding.tvSecondTab.setEnabled(true);
            }

            @Override public void onAnimationCancel(Animator animation) {
                binding.tvFirstTab.setEnabled(true);
                binding.tvSecondTab.setEnabled(true);
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        int normalColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int selectedColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);
        // Both tabs turn grey and then the target turns blue; a value of to other than 0 or 1
        // leaves both grey and the refresh state unchanged.
        binding.tvFirstTab.setTextColor(normalColor);
        binding.tvSecondTab.setTextColor(normalColor);
        switch (to) {
            case 0:
                binding.swipeRefresh.setEnabled(true);
                binding.tvFirstTab.setTextColor(selectedColor);
                break;
            case 1:
                binding.swipeRefresh.setEnabled(true);
                binding.tvSecondTab.setTextColor(selectedColor);
                break;
        }
    }

    @Override public void showOrgs(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> items) {
        // Long press is off for this list; showOrgTree turns it back on.
        binding.lvGroup.setOnItemLongClickListener(null);
        // The adapter is built once from the first lists; later calls only reattach it and notify
        // it, so the presenter must keep updating those same list objects.
        if (sortAdapter == null) {
            sortAdapter = new GroupExpandableAdapter(getContext(), groups, items, true);
            binding.lvGroup.setAdapter(sortAdapter);
        } else {
            // Reattaches only when the other adapter is on the list now.
            if (binding.lvGroup.getAdapter() != sortAdapter) {
                binding.lvGroup.setAdapter(sortAdapter);
            }
            sortAdapter.notifyDataSetChanged();
        }

    }

    @Override public void showOrgTree(@NonNull List<Map<String, String>> groups, @NonNull List<List<Map<String, String>>> items) {
        // Only this list gets long presses, and onItemLongClick expects its rows to carry the tag1
        // and tag2 positions.
        binding.lvGroup.setOnItemLongClickListener(this);
        if (groupAdapter == null) {
            // Created by name through ModuleFactory with the sort flag false; then it follows the
            // same build-once, notify-after rule as showOrgs.
            groupAdapter = (GroupExpandableAdapter) ModuleFactory.adapter.newInstance("GroupExpandableAdapter", getContext(), groups, items, Boolean.FALSE);
            binding.lvGroup.setAdapter(groupAdapter);
        } else {
            if (binding.lvGroup.getAdapter() != groupAdapter) {
                binding.lvGroup.setAdapter(groupAdapter);
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    public IGroup$IPresenter createPresenter() {
        return (IGroup$IPresenter) ModuleFactory.presenter.newInstance("GroupPresenter", pageControl, this);
    }

    public void initView() {
        halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        // These tags are the tab indexes that onClick and the presenter use.
        binding.tvFirstTab.setTag(0);
        binding.tvSecondTab.setTag(1);
        binding.btnCreate.setClickAnimation(true);
        binding.lvGroup.setOnChildClickListener(this);
        binding.lvGroup.setOnScrollListener(this);
        binding.tvFirstTab.setOnClickListener(this);
        binding.tvSecondTab.setOnClickListener(this);
        binding.btnCreate.setOnClickListener(this);
        binding.swipeRefresh.setOnRefreshListener(this);
        FrameLayout flStatus = (FrameLayout) findViewById(R.id.fl_status);
        // The page's status view is replaced with one that draws in fl_status over the group list.
        ListLayoutHelper layoutHelper = new ListLayoutHelper(pageControl, flStatus, binding.lvGroup);
        pageControl.setStatusPage(layoutHelper);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // binding is assigned inside this call, before initView and the presenter use it.
        setLayout((binding = GroupFragmentBinding.inflate(LayoutInflater.from(getContext()))).getRoot());
        initView();
        // The spinner starts before presenter.start, so input stays blocked until the first load
        // calls stopRefreshing.
        binding.swipeRefresh.setRefreshing(true);
        presenter = createPresenter();
        presenter.start();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the presenter; cancelled pages are ignored.
        if (resultCode == Activity.RESULT_OK) {
            presenter.intentResult(requestCode, data);
        }
    }

    @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!binding.swipeRefresh.isRefreshing()) {
            presenter.clickItem(groupPosition, childPosition);
        }
        // Returns false, so the list view goes on with its own handling of the tap.
        return false;
    }

    @Override public void onClick(View v) {
        if (binding.swipeRefresh.isRefreshing()) {
            return;
        }
        if (v == binding.btnCreate) {
            presenter.createGroup();
        } else if (v.getTag() instanceof Integer) {
            int index = (Integer) v.getTag();
            // True only for a switch to tab 1 before sortAdapter exists. Then the spinner is shown
            // and the presenter is told to load, so the first tap on the second tab loads and
            // later taps do not. The create bar shows only on tab 0.
            boolean firstLoad = index == 1 && sortAdapter == null;
            if (firstLoad) {
                binding.swipeRefresh.setRefreshing(true);
            }
            binding.llCreate.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            presenter.changeTab(index, firstLoad);
        }
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!binding.swipeRefresh.isRefreshing()) {
            // Each row view must carry Integer tags under tag1 and tag2, or unboxing fails;
            // returning true uses up the press.
            int groupPosition = (Integer) view.getTag(R.id.tag1);
            int childPosition = (Integer) view.getTag(R.id.tag2);
            presenter.longClickItem(groupPosition, childPosition);
        }
        return true;
    }

    @Override public void onRefresh() {
        presenter.updateData();
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes an index among the visible rows, which matches firstVisibleItem only
        // when it is 0, and that is the only case that can enable refresh. So pulling refreshes
        // only at the very top, and a list with no rows counts as the top.
        View item = view.getChildAt(firstVisibleItem);
        binding.swipeRefresh.setEnabled((firstVisibleItem == 0 && (item == null || item.getTop() == 0)));
    }

    @Override public void stopRefreshing() {
        // Ending the spinner also lifts the input block that the refreshing state puts on taps.
        binding.swipeRefresh.setRefreshing(false);
    }
}
