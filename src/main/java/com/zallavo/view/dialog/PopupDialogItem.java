/*
 * One row of a popup list: a LinearLayout that inflates a label and a divider line into itself and
 * remembers the row's index and text so a click handler can read them back. setItem updates the
 * label and the stored values together, and hideLine removes the divider from the layout.
 */
package com.zallavo.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class PopupDialogItem extends LinearLayout {
    public TextView textView;
    public int itemIndex;
    public String itemContent;
    public Context context;

    public View lineView;

    public PopupDialogItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PopupDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void hideLine() {
        lineView.setVisibility(GONE);
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to this layout and returns this, so
        // the lookups below search its children.
        View view = inflater.inflate(R.layout.item_popup_dialog, this);
        textView = (TextView)view.findViewById(R.id.popup_dialog_item);
        lineView = view.findViewById(R.id.popup_dialog_line);
    }

    public void setItem(int itemIndex, String itemContent) {
        this.itemIndex = itemIndex;
        textView.setText(itemContent);
        this.itemContent = itemContent;
    }

    public String getItemContent() {
        return this.itemContent;
    }

    public int getItemIndex() {
        return this.itemIndex;
    }

    /**
     * Both this and setTextColor take resource ids, not colour values.
     */
    public void setLineColor(int colorResourceId) {
        lineView.setBackgroundResource(colorResourceId);
    }

    public void setTextColor(int colorId) {
        textView.setTextColor(context.getResources().getColor(colorId));
    }
}
