package com.quaralia.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One way of checking a new device on the device check page (old device code, SMS code, face):
 * its icon and its name. The caller sets the background colour, the icon and the click.
 */
public class OtherLoginWayItemView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvText;

    public OtherLoginWayItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(dp(36), dp(36)));

        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvText.setTextColor(Color.parseColor("#222222"));
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = dp(12);
        addView(tvText, textParams);
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
