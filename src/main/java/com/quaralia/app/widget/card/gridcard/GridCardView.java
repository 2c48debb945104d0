/*
 * Shows a list of applications as a horizontally paged grid with indicator dots, or a no-data view
 * when the list is empty. Data lives in appBeans, which setAppBeans refills in place.
 * getPaginableData cuts that list into pages of spanCount times maxLineCount items, and
 * rebuildView hands the pages to a GridBanner, configures it and attaches it to contentLayout. A
 * forwarding page listener keeps the dots in step with the selected page and passes events on to
 * an optional external listener. resetAppBeans replaces the data by discarding the banner,
 * building a fresh one and rebuilding, since one banner can be attached only once.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.provider.ServiceLocator;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;
import framework.lib.ui.util.ShapeUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;

import java.util.ArrayList;
import java.util.List;

public class GridCardView extends AbsGridCardView {

    /**
     * Banner控件
     */
    public GridBanner<ApplicationBean> gridBanner;
    /**
     * 应用条目点击事件
     */
    public GridBanner.OnClickGridItemListener<ApplicationBean> onClickListener;
    /**
     * Banner页数改变监听
     */
    public ViewPager.SimpleOnPageChangeListener pageChangeListener;
    /**
     * 应用数据
     */
    public List<ApplicationBean> appBeans;
    /**
     * 单页内的列数
     */
    public int spanCount = 4;
    /**
     * 单页内的行数
     */
    public int maxLineCount = 2;
    /**
     * 无数据时显示的界面
     */
    public View noDataView;
    /**
     * Banner页数
     */
    public int pageCount;

    public GridCardView(Context context) {
        super(context);
    }

    public GridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * appBeans is created before delegating to the base init, so the list exists before the base
     * initialization continues.
     */
    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        //初始化数据
        appBeans = new ArrayList<>();

        //调用父类的初始化方法
        super.init(context, attrs);
    }

    /* 初始化布局 */
    @Override
    public void initViews(Context context) {
        // The banner created below is not attached here; rebuildView adds it to contentLayout once
        // there is data.
        super.initViews(context);

        //初始化Banner控件
        gridBanner = createGridBanner();

        // The no-data view is inflated only once, with no parent, and added to this card itself
        // rather than to contentLayout; rebuildView only toggles its visibility.
        if (noDataView == null) {
            noDataView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_card_no_data, null);
            ((TextView) noDataView.findViewById(R.id.tv_text)).setText(context.getText(R.string.status_no_app));
            addView(noDataView);
        }
    }

    /**
     * 获取应用数据
     */
    public List<ApplicationBean> getAppBeans() {
        // Returns the live list, not a copy; setAppBeans refills this same instance.
        return appBeans;
    }

    /**
     * 获取Banner控件
     */
    public GridBanner<ApplicationBean> getGb() {
        return gridBanner;
    }

    /**
     * 获取行数
     */
    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * 获取应用条目点击事件
     */
    public GridBanner.OnClickGridItemListener<ApplicationBean> getOnClickGridItem() {
        return onClickListener;
    }

    /**
     * 获取Banner页数改变监听
     */
    public ViewPager.SimpleOnPageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    /**
     * 获取Banner页数
     */
    public int getPageCount() {
        // Set only by rebuildView when there is data, so it is 0 before the first such rebuild and
        // keeps its old value after an empty one.
        return pageCount;
    }

    /**
     * 获取分页数据
     */
    public List<List<ApplicationBean>> getPaginableData() {
        // Example: 4 columns and 2 lines give 8 items per page, so 19 apps split into pages [0,8),
        // [8,16) and [16,19).
        int itemsPerPage = spanCount * maxLineCount;
        int size = 0;
        List<List<ApplicationBean>> lists = new ArrayList<>();
        // The counter named size is really the page index; an empty appBeans skips the loop and
        // yields an empty list.
        while (size < appBeans.size()) {
            boolean endOfList = false;
            int end = (size + 1) * itemsPerPage;
            // Once end reaches the list size it is clamped and the loop stops, so 16 items at 8
            // per page give exactly 2 pages and no empty trailing page.
            if (end >= appBeans.size()) {
                end = appBeans.size();
                endOfList = true;
            }
            // Each page is a subList view backed by appBeans, not a copy.
            List<ApplicationBean> subList = appBeans.subList(size * itemsPerPage, end);
            lists.add(subList);
            if (endOfList)
                break;
            size++;
        }
        return lists;
    }

    /**
     * 获取列数
     */
    public int getSpanCount() {
        return spanCount;
    }

    /**
     * 初始化指示器圆点
     */
    public void initIndicators() {
        // Every dot starts as an unselected 11-wide dot with no side margins, and then page 0 is
        // marked selected.
        LinearLayout indicatorLayout = gridBanner.getIndicators();
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View subView = indicatorLayout.getChildAt(i);
            if (subView instanceof ImageView) {
                ImageView indicator = (ImageView) subView;
                indicator.setScaleType(ImageView.ScaleType.FIT_XY);
                indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(indicator.getContext(), R.color.card_indicator_unselected_white)));
            }
            // Width and margins are set on every child, whether or not it is an ImageView.
            ShapeUtils.setWidth(subView, 11, null);
            ShapeUtils.setMargin(subView, 0, Gravity.START);
            ShapeUtils.setMargin(subView, 0, Gravity.END);
        }
        updateIndicators(0);
    }

    /**
     * 创建Banner控件
     */
    public GridBanner<ApplicationBean> createGridBanner() {
        // maxLineCount is copied into the banner here; setMaxLineCount keeps the two in step
        // afterwards.
        GridBanner<ApplicationBean> gridBanner = new GridBanner<>(getContext(), false);
        gridBanner.maxLineCount = maxLineCount;
        return gridBanner;
    }

    /**
     * 重置数据
     */
    public void resetAppBeans(List<ApplicationBean> appBeans) {
        // The old banner must leave contentLayout first, because rebuildView attaches the new one
        // and the card would otherwise hold both.
        contentLayout.removeView(gridBanner);

        gridBanner = createGridBanner();

        // Fills the data and gives the fresh banner its pages before rebuildView configures it.
        setAppBeans(appBeans);

        rebuildView();
    }

    /**
     * 刷新Banner控件
     */
    public void refreshBanner() {
        // Updates only the banner's pages; pageCount and the indicator dots are changed only by
        // rebuildView.
        gridBanner.setSource(getPaginableData());
    }

    /**
     * 重新构建界面
     */
    public void rebuildView() {
        // With no data the banner is neither configured nor attached; only the no-data view is
        // shown.
        if(appBeans == null || appBeans.isEmpty()){
            if(noDataView != null){
                noDataView.setVisibility(View.VISIBLE);
            }
            return;
        }

        if(noDataView != null){
            noDataView.setVisibility(View.GONE);
        }

        List<List<ApplicationBean>> lists = getPaginableData();
        pageCount = lists.size();
        gridBanner.setPaginated(true);
        gridBanner.setSource(lists);
        gridBanner.setSpanCount(spanCount);
        gridBanner.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        // The click listener is copied into the banner here, so setOnClickGridItem called after a
        // rebuild does not reach the current banner.
        gridBanner.setOnClickGridItem(onClickListener);
        // Dots are shown only when there is more than one page.
        gridBanner.setAutoScrollEnable(false).setBarShow(false).setIndicatorGap(3.0F).setIndicatorWidth(11.0F).setIndicatorShow(pageCount > 1).startScroll();
        gridBanner.getViewPager().setBackgroundColor(Color.TRANSPARENT);
        initIndicators();

        // pageChangeListener is read at event time, so setOnPageChangeListener takes effect even
        // after the rebuild.
        gridBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicators(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });

        // This must run only once per banner, because
        // adding a view that already has a parent throws.
        contentLayout.addView(gridBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 更新指示器
     */
    public void updateIndicators(int pageIndex) {
        LinearLayout indicatorLayout = gridBanner.getIndicators();
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View subView = indicatorLayout.getChildAt(i);
            if (subView instanceof ImageView) {
                ImageView indicator = (ImageView) subView;
                // The dot image is reloaded on every update before it is tinted.
                ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().loadViewImageDirect(indicator, R.mipmap.contacts_bg_group_type, indicator);
                if (i == pageIndex) {
                    indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(indicator.getContext(), R.color.card_indicator_selected_blue)));
                } else {
                    indicator.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(indicator.getContext(), R.color.card_indicator_unselected_white)));
                }
            }
            // The selected dot is drawn 16 wide and every other dot 11 wide, which matches the
            // width initIndicators sets.
            if (i == pageIndex) {
                ShapeUtils.setWidth(subView, 16, null);
            } else {
                ShapeUtils.setWidth(subView, 11, null);
            }
        }
    }

    /**
     * 设置应用数据
     */
    public void setAppBeans(List<ApplicationBean> appBeans) {
        // The contents are copied into the existing list, so the caller's list is not kept; a null
        // argument makes addAll throw.
        this.appBeans.clear();
        this.appBeans.addAll(appBeans);

        refreshBanner();
    }

    /**
     * 设置Banner当前页数
     */
    public void setCurrentPage(int position) {
        // Does nothing until a banner exists and it has a ViewPager.
        if (gridBanner != null) {
            ViewPager vp = gridBanner.getViewPager();
            if (vp != null) {
                vp.setCurrentItem(position);
            }
        }
    }

    /**
     * 设置单页内的行数
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        if (gridBanner != null) {
            // Also updates the current banner, but the pages only change on the next rebuildView.
            gridBanner.maxLineCount = maxLineCount;
        }
    }

    /**
     * 设置应用条目点击事件
     */
    public void setOnClickGridItem(GridBanner.OnClickGridItemListener<ApplicationBean> onClickListener) {
        // Stored only; it reaches the banner on the next rebuildView.
        this.onClickListener = onClickListener;
    }

    /**
     * 设置Banner页数改变监听
     */
    public void setOnPageChangeListener(ViewPager.SimpleOnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * 设置单页内的列数
     */
    public void setSpanCount(int spanCount) {
        // Not pushed to the banner; it affects paging and columns on the next rebuildView.
        this.spanCount = spanCount;
    }
}
