/*
 * Shows a tip made of an icon and a message, inflated from view_corp_tree_tips into this layout;
 * each setter forwards straight to one of those two child views.
 */
package com.zallavo.im.view.corptree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.ccim.R;

public class CorpTreeTipsView extends ConstraintLayout {
    public ImageView icon;
    public TextView message;

    public CorpTreeTipsView(Context context) {
        super(context);
        initViews();
    }

    public CorpTreeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CorpTreeTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's views to this view, so both lookups
     * search the new children. Every constructor calls this method, so the setters find icon and
     * message set whenever the layout holds those ids.
     */
    public void initViews() {
        View rootView = ViewGroup.inflate(getContext(), R.layout.view_corp_tree_tips, this);
        icon = rootView.findViewById(R.id.icon_tip);
        message = rootView.findViewById(R.id.message_tip);
    }

    public void setIcon(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        this.message.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        this.message.setTextColor(color);
    }

    public void setText(@StringRes int resId) {
        this.message.setText(resId);
    }
}
