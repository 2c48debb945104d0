package com.qihoo.miniapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A small dark box with a spinner and an optional message, shown while the mini-app waits.
 */
public class LoadingDialog extends AppCompatDialog {

    protected final TextView messageView;
    private boolean backCancelable = true;

    public LoadingDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        box.addView(createIndicator(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    protected View createIndicator(Context context) {
        return new ProgressBar(context);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Whether the back key closes the dialog. */
    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
        setCancelable(backCancelable);
    }

    public boolean isBackCancelable() {
        return backCancelable;
    }
}
