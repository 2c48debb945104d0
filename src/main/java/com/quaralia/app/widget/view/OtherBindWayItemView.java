package com.quaralia.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One way of binding the account in the first-login tip (SMS code, face): its icon, its name and
 * a line that explains it. The caller sets the background colour and the click.
 */
public class OtherBindWayItemView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvText;
    private final TextView tvExplain;

    public OtherBindWayItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(14);
        setPadding(padding, padding, padding, padding);

        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(dp(36), dp(36)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = dp(12);
        addView(texts, textsParams);

        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvText.setTextColor(Color.parseColor("#222222"));
        texts.addView(tvText);

        tvExplain = new TextView(context);
        tvExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvExplain.setTextColor(Color.parseColor("#7E838E"));
        texts.addView(tvExplain);
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setTextExplain(String text) {
        tvExplain.setText(text);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
