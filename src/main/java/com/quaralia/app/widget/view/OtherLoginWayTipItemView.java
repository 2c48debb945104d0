package com.quaralia.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tip of the "other login ways" page: a numbered icon, the tip text, and for the admin contact
 * row a dial icon on the right.
 */
public class OtherLoginWayTipItemView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvTip;
    private final ImageView ivRight;

    public OtherLoginWayTipItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(dp(20), dp(20)));

        tvTip = new TextView(context);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTip.setTextColor(Color.parseColor("#222222"));
        LayoutParams tipParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        tipParams.leftMargin = dp(10);
        addView(tvTip, tipParams);

        ivRight = new ImageView(context);
        ivRight.setVisibility(GONE);
        addView(ivRight, new LayoutParams(dp(24), dp(24)));
    }

    public void setTipText(CharSequence text) {
        tvTip.setText(text);
    }

    public void setIconRes(int resId) {
        ivIcon.setImageResource(resId);
        ivIcon.setVisibility(VISIBLE);
    }

    /**
     * The admin contact row: no numbered icon, the text in the contact's colours.
     */
    public void applyPhoneStyle() {
        ivIcon.setVisibility(GONE);
        ((LayoutParams) tvTip.getLayoutParams()).leftMargin = dp(30);
        tvTip.setTextColor(Color.parseColor("#666666"));
    }

    public void setRightIconRes(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setRightIconClick(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
