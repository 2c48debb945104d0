package com.zallavo.im.view.zenravik;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;
import com.zallavo.im.model.zenravik.data.PortalTab;
import com.zallavo.view.avatar.AvatarImageView;

/**
 * One row of the portal's tab bar: up to three shortcuts, each its app icon over its name. A tap
 * reports the shortcut's view (its tag is the PortalTab) and its index in the row.
 */
public class SimpleTabRow extends LinearLayout {

    public static final int TABS_PER_ROW = 3;
    public static final int ICON_DP = 32;

    public TabRowItem currentRow;
    public BaseQuickAdapter.OnItemClickListener itemChildClickListener;

    public SimpleTabRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SimpleTabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDatas(TabRowItem row) {
        currentRow = row;
        removeAllViews();
        if (row == null) {
            return;
        }
        for (int i = 0; i < TABS_PER_ROW; i++) {
            PortalTab tab = i < row.getTabs().size() ? row.getTabs().get(i) : null;
            addView(createCell(tab, i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.itemChildClickListener = listener;
    }

    private View createCell(final PortalTab tab, final int index) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(8);
        cell.setPadding(padding, padding, padding, padding);
        if (tab == null) {
            // keeps the remaining cells of a short row at a third of the width
            return cell;
        }
        AvatarImageView icon = new AvatarImageView(getContext(), null);
        icon.setAvatarWithDefault(tab.getIcon_fid(), tab.getAppid());
        cell.addView(icon, new LayoutParams(dp(ICON_DP), dp(ICON_DP)));
        TextView name = new TextView(getContext());
        name.setText(tab.getName());
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(4);
        cell.addView(name, nameParams);
        cell.setTag(tab);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemChildClickListener != null) {
                    itemChildClickListener.onItemClick(null, v, index);
                }
            }
        });
        return cell;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
