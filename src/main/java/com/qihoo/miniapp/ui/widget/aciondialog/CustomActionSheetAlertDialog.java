/*
 * An AlertDialog that lists ActionItems, with an optional title, title button and custom cancel
 * text. Setters store their values in fields. onCreate, which runs on first show, builds the views
 * and replays those values. Setters called afterwards update the views directly, because each one
 * checks its view for null. Rows come from the nested DialogListAdapter, which reads itemList and
 * mItemColor on every call. A tap acts only when a listener is set: it dismisses the dialog,
 * stamps the item's index and delivers the item.
 */
package com.qihoo.miniapp.ui.widget.aciondialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.util.List;

public class CustomActionSheetAlertDialog extends AlertDialog {
    public int itemSize = 0;
    /**
     * setTitle keeps this true exactly when the title is non-empty.
     */
    public boolean isTitleVisible = false;
    public boolean isTitleBtnVisible = false;

    public View titleView;
    public ListView listView;
    public ImageButton titleBtn;
    public TextView titleTextView;

    public List<ActionItem> itemList = null;
    public DialogListAdapter adapter = null;
    public ListActionListener listActionListener;

    public String title;
    public String cancel;
    public DialogInterface.OnCancelListener onCancelListener;
    /**
     * Parsed with Color.parseColor (e.g. "#FF0000"), which throws IllegalArgumentException for an
     * unknown string. Applied to the title and to each newly inflated row, so it must be set
     * before show().
     */
    public String mItemColor;//Item名称颜色

    /**
     * Set only by the two-argument constructor; setTitle(int) and row inflation read it.
     */
    public Context context;
    public TextView tvCancel;

    /**
     * 初始化AlertDialog
     *
     * @param context
     */
    public CustomActionSheetAlertDialog(Context context) {
        super(context);
    }

    public CustomActionSheetAlertDialog(Context context, List<ActionItem> list) {
        super(context, R.style.qh_ma_custom_dialog_default_style);
        this.context = context;
        // Holds the caller's list by reference, so later changes to that list show up after
        // refresh().
        this.itemList = list;
        refreshIndex();
    }

    private int getItemRes() {
        return R.layout.qh_ma_dialog_list_item;
    }

    /**
     * 刷新数据
     */
    private void updateListView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qh_ma_dialog_with_listview);

        LinearLayout easyAlertLayout = (LinearLayout) findViewById(R.id.easy_alert_dialog_layout);
        ViewGroup.LayoutParams params = easyAlertLayout.getLayoutParams();
        // Overrides the root layout width with the value from ScreenUtil.getDialogWidth().
        params.width = ScreenUtil.getDialogWidth();
        easyAlertLayout.setLayoutParams(params);

        titleView = findViewById(R.id.easy_dialog_title_view);
        if (titleView != null) {
            // Applies visibility recorded before the views existed.
            setTitleVisible(isTitleVisible);
        }
        titleTextView = (TextView) findViewById(R.id.easy_dialog_title_text_view);
        if (titleTextView != null) {
            // Replaying the title also re-derives isTitleVisible, so an empty title hides the
            // title view even if setTitleVisible(true) was called earlier.
            setTitle(title);
        }
        if (!TextUtils.isEmpty(mItemColor)) {
            titleTextView.setTextColor(Color.parseColor(mItemColor));
        }

        titleBtn = (ImageButton) findViewById(R.id.easy_dialog_title_button);
        if (titleBtn != null) {
            setTitleBtnVisible(isTitleBtnVisible);
        }

        listView = (ListView) findViewById(R.id.easy_dialog_list_view);
        // This resolves to the nested DialogListAdapter, not the package-level class, because a
        // member class shadows a same-package type of the same name.
        adapter = new DialogListAdapter();
        listView.setAdapter(adapter);
        if (itemSize > 0) {
            updateListView();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no listener the tap does nothing and the dialog stays open.
                if (listActionListener != null) {
                    dismiss();
                    // The index is stamped with the tapped position before delivery, so the
                    // listener sees the position the row was shown at.
                    itemList.get(position).setIndex(position);
                    listActionListener.onAcionItem(itemList.get(position));
                }
            }
        });

        // The cancel text view is looked up inside the ll_cancel container.
        tvCancel = (TextView) findViewById(R.id.ll_cancel).findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Replays cancel text set before show; an empty value keeps the layout's text.
        setCancel(cancel);
    }

    /**
     * 刷新索引
     *
     */
    private void refreshIndex() {
        // 刷新索引
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIndex(i);
            }
        }
    }

    /**
     * 增加ActionItem
     *
     * @param position
     * @param item
     */
    public void addActionItem(int position, ActionItem item) {
        // Positions past the end are clamped to append, e.g. size 2 and position 5 inserts at 2.
        // Indices are then rewritten, but the adapter is not notified until refresh().
        int index = position;

        if (position > itemList.size()) {
            index = itemList.size();
        }

        itemList.add(index, item);
        refreshIndex();
    }

    /**
     * refresh
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置取消文字
     *
     * @param cancel
     */
    public void setCancel(String cancel) {
        this.cancel = cancel;
        // A null or empty value is stored but leaves the current label on screen.
        if (!TextUtils.isEmpty(cancel) && tvCancel != null)
            tvCancel.setText(cancel);
    }

    public void setItemColor(String itemColor) {
        // Only stored: views that already exist keep their color.
        this.mItemColor = itemColor;
    }

    /**
     * ListActionListener
     *
     * @param listActionListener
     */
    public void setListActionListener(ListActionListener listActionListener) {
        this.listActionListener = listActionListener;
    }

    /**
     * 设置取消监听
     *
     * @param onCancelListener
     */

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener onCancelListener) {
        // The cancel button calls cancel(), which reaches the listener registered here.
        super.setOnCancelListener(onCancelListener);
    }

    /**
     * 设置标题
     *
     * @param titleResId
     */
    @Override
    public void setTitle(int titleResId) {
        // Resolves the string through the stored context, then follows the same path as
        // setTitle(String).
        this.title = context.getString(titleResId);
        setTitleVisible(isTitleVisible = !TextUtils.isEmpty(title));
        if (isTitleVisible && titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */

    public void setTitle(String title) {
        this.title = title;
        // The assignment inside the call updates the flag and the title view's visibility in one
        // step.
        setTitleVisible(isTitleVisible = !TextUtils.isEmpty(title));
        if (isTitleVisible && titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    /**
     * 刷新标题按钮显示隐藏
     *
     * @param isTitleBtnVisible
     */
    public void setTitleBtnVisible(boolean isTitleBtnVisible) {
        this.isTitleBtnVisible = isTitleBtnVisible;
        if (titleBtn != null) {
            titleBtn.setVisibility(isTitleBtnVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新标题显示隐藏
     *
     * @param isTitleVisible
     */
    public void setTitleVisible(boolean isTitleVisible) {
        this.isTitleVisible = isTitleVisible;
        if (titleView != null) {
            titleView.setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 适配器
     */
    public class DialogListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(getItemRes(),
                        null);

                holder = new ViewHolder();
                holder.custom_dialog_text_view = (TextView) convertView
                        .findViewById(R.id.custom_dialog_text_view);
                convertView.setTag(holder);
                // The item color is applied only when a row is inflated; a recycled row keeps the
                // color it was created with.
                if (!TextUtils.isEmpty(mItemColor)) {
                    holder.custom_dialog_text_view.setTextColor(Color.parseColor(mItemColor));
                }

            }


            // Reads the holder back from the tag for both new and recycled views.
            holder = (ViewHolder) convertView.getTag();

            holder.custom_dialog_text_view.setText(itemList.get(position)
                    .getName());

            return convertView;
        }

        public class ViewHolder {
            public TextView custom_dialog_text_view;
        }
    }

}
