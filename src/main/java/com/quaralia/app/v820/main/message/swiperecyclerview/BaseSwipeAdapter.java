/*
 * Wraps each row's content holder in a swipe row layout that has a content frame and a menu
 * LinearLayout. onCreateViewHolder inflates the wrapper, has the subclass build the content holder
 * inside fl_content_layout, and pairs both in a SwipeViewHolder. onBindViewHolder climbs from the
 * content view to find the menu layout, lets the subclass bind the content, then rebuilds the menu
 * children from createMenuViews. Each menu child gets a minimum width and a click handler that
 * reports the row position and menu index to menuClickListener. Finally the menu layout's width is
 * fixed to its measured size, which SwipeRecyclerView reads as the swipe distance.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;

import app.common.density.DensityUtil;
import com.framework.app.v820.main.message.swipe.MenuClickListener;
import app.common.AppContext;

import java.util.List;
import java.util.Map;

/**
 * rv的适配器
 */
public abstract class BaseSwipeAdapter<VH extends BaseSwipeAdapter.BaseSwipeViewHolder> extends BaseMainMessageAdapter<BaseSwipeAdapter.SwipeViewHolder> {
    /**
     * Overwritten on every bind, so it holds only the menu list of the most recently bound row.
     */
    public List<View> menuViews;
    public MenuClickListener menuClickListener;
    /**
     * One fifth of the first value from DensityUtil.getScreenSize; for example 1080 gives 216 as
     * each menu item's minimum width.
     */
    public final int menuItemMinWidth;

    public BaseSwipeAdapter(@NonNull List<Map<String, Object>> messageList) {
        super(messageList);
        menuItemMinWidth = DensityUtil.getScreenSize(AppContext.getInstance())[0] / 5;
    }

    @NonNull
    @Override
    public SwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        //实例化item
        mContext = parent.getContext();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.swiprv_item_layout, parent, false);
        FrameLayout fl_content_layout = contentView.findViewById(R.id.fl_content_layout);

        // The content frame is passed as parent so the subclass can inflate with matching layout
        // params before the view is added to it.
        VH contentHolder = createContentViewHolder(fl_content_layout, viewType);
        //添加内容布局
        fl_content_layout.addView(contentHolder.itemView);

        SwipeViewHolder swipeViewHolder = new SwipeViewHolder(contentView);
        swipeViewHolder.setContentHolder(contentHolder);
        return swipeViewHolder;
    }

    public abstract VH createContentViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 获得菜单布局
     * @param holder 需要设置的VH
     * @return 视图
     */
    public LinearLayout getMenuLayout(VH holder) {
        // Walks up from the content view to fl_content_layout and then to the row LinearLayout; it
        // returns null while the view is not yet attached to those parents.
        FrameLayout flParentXxx = (FrameLayout) holder.itemView.getParent();
        if (flParentXxx == null) {
            return null;
        }
        LinearLayout contentView = (LinearLayout) (flParentXxx).getParent();
        if (contentView == null){
            return null;
        }
        LinearLayout menuLayout = contentView.findViewById(R.id.ll_menu_layout);
        return menuLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull SwipeViewHolder holder, int position) {
        // If the menu layout cannot be found, binding is skipped entirely, including bindContent.
        LinearLayout menuLayout = getMenuLayout((VH) holder.contentHolder);
        if (menuLayout == null) return;
        bindContent((VH) holder.contentHolder, position, menuLayout);
        //菜单内容view
        menuViews = createMenuViews(position);
        //删除菜单中的所有view
        menuLayout.removeAllViews();
        //重新添加菜单中的view并设置点击监听
        if (menuViews != null && !menuViews.isEmpty()) {
            for (int i = 0; i < menuViews.size(); i++) {
                // The index and the bind-time position are captured so each click reports the row
                // and the menu slot it was built for.
                final int index = i;
                View menuChild = menuViews.get(i);
                //设置子view的宽高
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // An unspecified spec lets the child report its natural size.
                menuChild.measure(widthSpec, widthSpec);
                //最小菜单宽度限定
                int width = menuItemMinWidth > menuChild.getMeasuredWidth() ? menuItemMinWidth : menuChild.getMeasuredWidth();
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                menuChild.setLayoutParams(param);
                menuChild.setOnClickListener(view -> {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(view, position, index);
                    }
                });
                menuLayout.addView(menuChild);
            }
        }

        //设置菜单布局的宽
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured after the children are added, so the natural width covers the new menu items;
        // it is written into the layout params, where SwipeRecyclerView reads it on touch down.
        menuLayout.measure(widthSpec, widthSpec);
        int menuWidth = menuLayout.getMeasuredWidth();
        ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
        lp.width = menuWidth;
        menuLayout.setLayoutParams(lp);
    }

    /**
     * 除了菜单，其他布局的绑定
     */
    public abstract void bindContent(@NonNull VH contentHolder, int position, LinearLayout menuLayout);


    /**
     * 创建菜单的所有子View
     * @return View列表
     */
    public abstract List<View> createMenuViews(int position);


    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * 侧滑条目ViewHolder的基类
     */
    public abstract static class BaseSwipeViewHolder extends RecyclerView.ViewHolder {
        public BaseSwipeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the wrapper row view along with the subclass's content holder, which onBindViewHolder
     * casts back to VH.
     */
    public static class SwipeViewHolder<VH extends BaseSwipeAdapter.BaseSwipeViewHolder> extends BaseSwipeAdapter.BaseSwipeViewHolder {
        public VH contentHolder;

        public void setContentHolder(VH contentHolder) {
            this.contentHolder = contentHolder;
        }

        public SwipeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
