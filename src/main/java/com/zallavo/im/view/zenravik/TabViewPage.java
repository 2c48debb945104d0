/*
 * Splits a flat list of rows into pages of up to three rows each and shows them in a swipeable
 * pager, with left and right arrows that appear only when there is a page in that direction. The
 * outer view and its TabPagerAdapter share one pages list, so setData rebuilds that list and then
 * tells the adapter to recreate its pages. Each page is a RecyclerView whose TabRowAdapter binds
 * SimpleTabRow views. When a row is bound, it gets the outer view's click listener as it stands at
 * that moment. Page selection updates the arrows before it is passed on to any PageSelectListener.
 */
package com.zallavo.im.view.zenravik;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.carditem.TabPageItem;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;
import com.zallavo.view.textview.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页展示行数据的卡片，每页三行
 */

public class TabViewPage extends RelativeLayout {

    /**
     * The same list instance is handed to the adapter in initPager, so clearing and refilling it
     * in setData changes what the adapter reports.
     */
    public List<TabPageItem> pages;
    public TabPagerAdapter pagerAdapter;
    public ContentViewPager contentPager;
    public IconTextView leftArrow, rightArrow;
    /**
     * Read each time a row is bound, not when it is set, so rows bound after
     * setOnItemChildClickListener receive it.
     */
    public BaseQuickAdapter.OnItemClickListener itemChildClickListener;
    public PageSelectListener pageSelectListener;

    public TabViewPage(Context context) {
        super(context);
        initViews();
    }

    public TabViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Uses the same right-pointing icon as the right arrow, turned 180 degrees to point left.
     */
    public final void initLeftArrow() {
        leftArrow = findViewById(R.id.iv_left);
        leftArrow.setIcon(getContext().getString(R.string.icon_list_next_normal));
        leftArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        leftArrow.setRotation(180f);
    }

    public void initPager() {
        pages = new ArrayList<>();
        contentPager = findViewById(R.id.cv_page);
        pagerAdapter = new TabPagerAdapter(pages);
        contentPager.setAdapter(pagerAdapter);
        // Only page selection matters here; the other two callbacks are left empty.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPositionArrowStatus(position);
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void initRightArrow() {
        rightArrow = findViewById(R.id.iv_right);
        rightArrow.setIcon(getContext().getString(R.string.icon_list_next_normal));
        rightArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
    }

    /**
     * The index is relative to the currently shown page, not the whole list: a row in the second
     * slot of any page gives 1. A row that is not found maps to 0.
     */
    public int getRowPosition(SimpleTabRow simpleTabRow) {
        int pos = pagerAdapter.indexOfRow(simpleTabRow);
        return pos == -1 ? 0 : pos;
    }

    /**
     * Inflation must come first because every init step looks up its child by id. Both arrows must
     * exist before setData or a page change calls setCurrentPositionArrowStatus.
     */
    public void initViews() {
        inflate(getContext(), R.layout.view_tab_page, this);
        initPager();
        initLeftArrow();
        initRightArrow();
    }

    /**
     * With 3 pages, position 0 hides left and shows right, and position 2 shows left and hides
     * right. With zero or one page the right arrow is always hidden.
     */
    public void setCurrentPositionArrowStatus(int currentPosition) {
        if (currentPosition == 0) {
            leftArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
        }

        if (currentPosition == pages.size() - 1 || pages.size() <= 1) {
            rightArrow.setVisibility(GONE);
        } else {
            rightArrow.setVisibility(VISIBLE);
        }
    }

    /**
     * Rows are grouped in order, three per page: 7 rows give pages of 3, 3 and 1. An empty list
     * gives no pages and both arrows hidden. The view always returns to the first page.
     */
    public void setData(List<TabRowItem> data) {
        pages.clear();
        final int listSize = data.size();
        for (int i = 0; i < listSize; i += 3) {
            int i2 = i + 1;
            int i3 = i + 2;
            TabPageItem rawPageItem = new TabPageItem();
            rawPageItem.getItems().add(data.get(i));
            if (i2 < listSize) {
                rawPageItem.getItems().add(data.get(i2));
            }
            if (i3 < listSize) {
                rawPageItem.getItems().add(data.get(i3));
            }
            pages.add(rawPageItem);
        }
        pagerAdapter.notifyDataSetChanged();
        contentPager.setCurrentItem(0);
        setCurrentPositionArrowStatus(0);
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        itemChildClickListener = listener;
    }

    public void setOnPageChangeListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public interface PageSelectListener {
        void onPageSelected(int position);
    }

    public class TabPagerAdapter extends PagerAdapter {

        public int refreshCount = 0;
        public List<TabPageItem> pages;

        public TabPagerAdapter(@Nullable List<TabPageItem> data) {
            pages = data;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public int indexOfRow(SimpleTabRow simpleTabRow) {
            // Looks only in the page the outer pager currently shows; the size check avoids
            // calling get on an empty list.
            return pages.size() > 0 ? pages.get(contentPager.getCurrentItem()).getItems().indexOf(simpleTabRow.currentRow) : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent and then added explicitly. The view itself is returned as
            // the page key, which isViewFromObject matches by identity.
            View v = inflate(getContext(), R.layout.item_tab_page, null);
            RecyclerView rvPage = v.findViewById(R.id.rv_page);
            rvPage.setLayoutManager(new LinearLayoutManager(rvPage.getContext()));
            rvPage.setAdapter(new TabRowAdapter(pages.get(position).getItems()));
            container.addView(v);
            // Every page inflates the same layout id, so each page's RecyclerView is given its own
            // generated id.
            rvPage.setId(View.generateViewId());
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        // 数据刷新后让现有页面全部重建
        @Override
        public int getItemPosition(@NonNull Object object) {
            // After a refresh the counter holds the new page count, so that many queries return
            // POSITION_NONE and the pager destroys and re-instantiates those pages. For example,
            // with 2 pages the first two queries force a rebuild and later ones fall back to the
            // default.
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Must be set before super, whose notification makes the pager query getItemPosition
            // for its pages.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }
    }

    public class TabRowAdapter extends BaseQuickAdapter<TabRowItem, BaseViewHolder> {

        public TabRowAdapter(@Nullable List<TabRowItem> data) {
            super(R.layout.item_tab_page_row, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TabRowItem item) {
            // A null listener is not set, so a reused row keeps whatever listener it already had.
            SimpleTabRow simpleTabRow = helper.getView(R.id.stv);
            simpleTabRow.setDatas(item);
            if (itemChildClickListener != null) {
                simpleTabRow.setOnItemChildClickListener(itemChildClickListener);
            }
        }
    }
}
