/*
 * A profile-style row with an icon, a label, a value text and a bottom divider. It is built
 * through the two-argument constructor only, so attributes are always read. The constructor
 * inflates view_user_info_item into this view and then looks up the children. Only then does it
 * apply attributes. The icon and divider are shown by default. The image, label and text are only
 * applied when the attribute is present and non-empty, so the layout's own values remain
 * otherwise.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class UserInfoItemView extends RelativeLayout {
    public ImageView iconView;
    public TextView labelView;
    public TextView textView;
    public View bottomLineView;

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, whose lookups search the children added here.
        inflate(context, R.layout.view_user_info_item, this);
        initViews();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UserInfoItemView, 0, 0);
        try {
            int imageResId = a.getResourceId(R.styleable.UserInfoItemView_userInfoIcon, -1);
            String label = a.getString(R.styleable.UserInfoItemView_userInfoLabel);
            String text = a.getString(R.styleable.UserInfoItemView_userInfoText);
            boolean iconShown = a.getBoolean(R.styleable.UserInfoItemView_userInfoIconShown, true);
            boolean lineShown = a.getBoolean(R.styleable.UserInfoItemView_userInfoBottomLine, true);
            setIconVisible(iconShown);
            setBottomLineVisible(lineShown);
            // -1 is the default for a missing attribute, so the layout's own icon is left in place
            // unless an id is given.
            if (imageResId != -1) {
                setImageResource(imageResId);
            }
            // A missing or empty label or text leaves the inflated view's text untouched rather
            // than clearing it.
            if (!TextUtils.isEmpty(label)) {
                setLabel(label);
            }
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        } finally {
            a.recycle();
        }
    }

    public final void initViews() {
        iconView = (ImageView) findViewById(R.id.img_icon);
        textView = (TextView) findViewById(R.id.tv_name);
        labelView = (TextView) findViewById(R.id.tv_label);
        bottomLineView = findViewById(R.id.siv_line_bottom);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
