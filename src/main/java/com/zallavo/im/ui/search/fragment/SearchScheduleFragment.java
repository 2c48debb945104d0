/*
 * Search page for the user's own schedules. getSearchType gives 512 to the base search, and
 * schedule hits are grouped under a "my schedule" label. Tapping a hit opens
 * ScheduleDetailActivity with that node's reminder. Before any keyword is typed, getIndexView
 * supplies a centered hint text, and each view creation sets whether the page watermark shows.
 */
package com.zallavo.im.ui.search.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ScheduleDetailActivity;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchScheduleNode;
import com.zallavo.sdk.wrapper.schedule.KKReminder;

import app.watermark.WaterMarkHelper;
import app.common.density.DensityUtil;

import java.util.List;

/**
 * <p>描述：</p>
 * 搜索我的日程Fragment
 */
public class SearchScheduleFragment extends BaseSearchFragment {
    @Override
    public View getIndexView() {
        // A new TextView is built on every call, full width and 200 dp tall with 14 sp text, so
        // nothing is cached between calls.
        TextView textView = new TextView(getContext());
        textView.setText(R.string.kk_search_schedule_desc);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(200.0F)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        return textView;
    }

    @Override
    public String getLabelName(BaseSearchNode node) {
        // Only SCHEDULE nodes get the schedule label; every other item type falls back to the base
        // label.
        if (node.getItemType() == BaseSearchNode.SCHEDULE)
            return getString(R.string.kk_my_schedule);
        return super.getLabelName(node);

    }

    @Override
    public int getMaxSubItems() {
        return -1;
    }

    @Override
    public int getSearchType() {
        return 512;
    }

    @Override
    public BaseSearchNode createMoreEntity(int order, String label) {
        // Returns null for any order and label instead of building a more entity.
        return null;
    }

    @Override
    public String getAllSearchTitle() {
        return getString(R.string.schedule_search_hint);
    }

    @Override
    public void searchNodes(String keyword, int searchType, List<BaseSearchNode> nodes) {
        super.searchNodes(keyword, searchType, nodes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Whether the watermark shows comes from WaterMarkHelper's option for the host activity,
        // and it is set after the base has returned rootView.
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(getActivity()));
        return rootView;
    }

    @Override
    public void onNodeClick(BaseSearchNode node, BaseQuickAdapter adapter, int position) {
        // Taps on other item types are ignored. A SCHEDULE node is cast to SearchScheduleNode, so
        // that item type must only come from that class here.
        if (BaseSearchNode.SCHEDULE == node.getItemType()) {
            SearchScheduleNode scheduleNode = ((SearchScheduleNode) node);
            KKReminder reminder = scheduleNode.getReminder();
            ScheduleDetailActivity.startWithReminder(getContext(), 1, reminder);
        }
    }
}
