/*
 * Supplies a toolbar action view whose label is either an icon-font glyph or plain text, with an
 * optional badge and a text color. The view is inflated in the constructor. Values given to the
 * setters before the view is created are kept in fields, and onCreateActionView applies them. A
 * tap goes to the menu click listener if one is set. Otherwise it opens a popup listing the
 * SubMenuItems, and picking one dismisses the popup and reports that item to the sub-item
 * listener. The popup is built once, on its first showing, from a copy of the sub-item list at
 * that moment.
 */
package com.zallavo.im.ui.jsapi.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ActionProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.view.textview.IconTextView;

import app.helper.DialogUtils;
import app.theme.ThemeStore;

import java.util.ArrayList;
import java.util.List;

public class TitleActionProvider extends ActionProvider {

    public View contentView;
    public TextView mTvBadge;
    public IconTextView mIvIcon;
    public PopupWindow popupWindow;
    /**
     * The popup's adapter copies this list when the popup is first built, so changes after that
     * point do not reach the popup.
     */
    public List<SubMenuItem> list = new ArrayList<>();

    public CharSequence itemString;
    public MenuItem forItem;

    public Toolbar.OnMenuItemClickListener onMenuItemClickListener;
    public OnSubItemClickListener onSubItemClickListener;
    public static final String SHOW_TYPE = "show_type";
    /**
     * When true, the label is drawn with IconTextView.setIcon as a glyph; when false, it is set as
     * ordinary text.
     */
    public boolean iconModel = true;
    /**
     * -1 marks a color not yet chosen; the constructor replaces it with the theme's navigation
     * title color.
     */
    public int itemColor = -1;
    public int menuColor = -1;
    public boolean showBadge = false;

    public TitleActionProvider(Context context) {
        super(context);
        // Field initializers have already set both colors to -1 by this point, so on construction
        // both checks pass and the theme colors are loaded.
        if (itemColor == -1)
            itemColor = ThemeStore.getNavTitleTextColor(context);
        if (menuColor == -1)
            menuColor = ThemeStore.getNavTitleBgColor(context);
        // Inflating here means contentView is ready before onCreateActionView, which uses it
        // without a null check.
        init();
    }

    public boolean isEnabled() {
        return contentView != null && contentView.isEnabled();
    }

    @Override
    public View onCreateActionView(MenuItem item) {
        // A menu title is used only when no text was set earlier through setItemText, so text set
        // in code wins.
        if (itemString == null)
            itemString = item.getTitle();
        Intent intent = item.getIntent();
        if (intent != null)
            iconModel = intent.getBooleanExtra(SHOW_TYPE, true);
        forItem = item;
        return onCreateActionView();
    }

    @Override
    public View onCreateActionView() {
        mIvIcon = contentView.findViewById(R.id.iv_icon);
        mTvBadge = contentView.findViewById(R.id.tv_badge);
        showBadge(showBadge);
        setItemText(itemString);
        setItemTextColor(itemColor);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果设置菜单监听器
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(forItem);
                } else {// 没有设置的时候默认弹出菜单
                    // With no menu listener set, a tap opens the sub-item popup anchored on the
                    // tapped view.
                    showPopWindow(v);
                }
            }
        });
        return contentView;
    }

    private void init() {
        // Uses the AppCompat default action bar height so the custom view lines up with standard
        // toolbar items.
        int actionButtonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, actionButtonHeight);
        // The inflated view is as tall as the default action bar and as wide as its text.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.menu_title_item, null, false);
        contentView.setLayoutParams(params);
    }

    public void setEnabled(boolean enabled) {
        if (contentView != null) {
            contentView.setEnabled(enabled);
        }
    }

    public void showBadge(boolean show) {
        // The flag is stored even before the badge view exists, and onCreateActionView applies it
        // later.
        showBadge = show;
        if (mTvBadge != null) {
            mTvBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
    }

    public void setItemText(@StringRes int resId) {
        setItemText(getContext().getString(resId));
    }

    public void setItemText(CharSequence textString) {
        itemString = textString;
        setItemString();
    }

    public void setItemTextColor(int color) {
        itemColor = color;
        // Only the label view is colored here; the badge keeps its own styling.
        if (mIvIcon != null) mIvIcon.setTextColor(itemColor);
    }

    public void setMenuColor(int menuColor) {
        this.menuColor = menuColor;
        if (popupWindow != null) {
            // Takes effect immediately on a popup that already exists; otherwise showPopWindow
            // applies the stored color when it builds the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(this.menuColor));
        }
    }

    public void setTitle(String title) {
        setItemText(title);
    }

    public void setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener listener) {
        onSubItemClickListener = listener;
    }

    public void setShowType(boolean isShowIcon) {
        iconModel = isShowIcon;
        setItemString();
    }

    /**
     * Before onCreateActionView has looked up the label view, this just returns; the stored
     * itemString is applied later.
     */
    private void setItemString() {
        if (mIvIcon == null)
            return;
        if (iconModel) mIvIcon.setIcon(itemString);
        else mIvIcon.setText(itemString);
    }

    /**
     * Copies the given items into the provider's own list, but a popup that already exists keeps
     * its earlier copy.
     */
    public void setSubItemList(List<SubMenuItem> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    private RecyclerView createListView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(new ListAdapter(list));
        return view;
    }

    /**
     * The popup, its list view and its background are created only on the first call; later calls
     * reuse them.
     */
    private void showPopWindow(View view) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext(), null, R.attr.popupMenuStyle);
            popupWindow.setContentView(createListView(getContext()));
            popupWindow.setOutsideTouchable(true);
            setMenuColor(menuColor);
        }
        // The y offset equals the anchor's negative height, so the popup's top edge lines up with
        // the anchor's top and covers it instead of opening below it.
        popupWindow.showAsDropDown(view, 0, -view.getHeight());
    }

    public interface OnSubItemClickListener {
        void onClick(SubMenuItem item);
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {

        public List<SubMenuItem> list;
        public View.OnClickListener onClickListener;

        public ListAdapter(List<SubMenuItem> list) {
            this.list = new ArrayList<>();
            this.list.addAll(list);
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the listener runs, even when no sub-item listener is
                    // set.
                    if (popupWindow != null)
                        DialogUtils.dismissPopup(popupWindow);
                    if (onSubItemClickListener != null) {
                        // The tag holds the adapter position set in onBindViewHolder; casting
                        // unboxes the stored Integer.
                        int position = (int) v.getTag();
                        onSubItemClickListener.onClick(getItem(position));
                    }
                }
            };
        }

        private SubMenuItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            SubMenuItem item = getItem(position);
            // TextUtils.isEmpty treats both null and "" as no icon, and in that case the icon view
            // is hidden.
            if (TextUtils.isEmpty(item.itemIcon)) holder.icon.setVisibility(View.GONE);
            else {
                holder.icon.setText(item.itemIcon);
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.name.setText(item.itemName);
            // -1 means no color override. Any other value is applied, and it colors both the icon
            // and the name.
            if (item.itemNameColor != -1) {
                holder.icon.setTextColor(item.itemNameColor);
                holder.name.setTextColor(item.itemNameColor);
            }
            // The tag is set on every bind because holders are reused, so it always holds the
            // row's current position.
            holder.contentView.setTag(position);
            holder.contentView.setOnClickListener(onClickListener);
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_title_sub_item, parent, false);
            return new ListViewHolder(viewItem);
        }

        public class ListViewHolder extends RecyclerView.ViewHolder {
            public View contentView;
            public IconTextView icon;
            public TextView name;

            public ListViewHolder(View itemView) {
                super(itemView);
                contentView = itemView;
                icon = itemView.findViewById(R.id.iv_icon);
                name = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Describes one popup row: an optional icon glyph, a name, a color, and an id and tag for the
     * listener to tell rows apart. An itemNameColor of -1 means no color override.
     */
    public static class SubMenuItem {
        public String id;
        public String itemIcon;
        public String itemName;
        public int itemNameColor = -1;
        public Object tag;

        public SubMenuItem(String id, String itemIcon, String itemName, Object tag) {
            this.id = id;
            this.itemIcon = itemIcon;
            this.itemName = itemName;
            this.tag = tag;
        }

        public String getId() {
            return id;
        }

        public String getItemIcon() {
            return itemIcon;
        }

        public String getItemName() {
            return itemName;
        }

        public int getItemNameColor() {
            return itemNameColor;
        }

        public void setItemNameColor(int itemNameColor) {
            this.itemNameColor = itemNameColor;
        }

        public Object getTag() {
            return tag;
        }
    }
}
