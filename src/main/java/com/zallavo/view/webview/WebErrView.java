/*
 * Error panel that inflates a layout holding an icon, a main message and a sub-message into
 * itself, and lets code or XML fill them in. Every constructor inflates the layout first, because
 * the setters use the child views it binds. The two XML constructors then apply the errIcon,
 * errMessage and errSubMessage attributes through those same setters. A missing icon or an empty
 * sub-message hides that child, and a listener set through setOnActionListener receives clicks on
 * the whole panel.
 */
package com.zallavo.view.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.quaralia.ccim.R;

public class WebErrView extends RelativeLayout {
    public ImageView errIconView;
    public TextView errMessageView;
    public TextView subMessageView;

    /**
     * Without attributes, each child keeps what the layout defines until a setter is called.
     */
    public WebErrView(Context context) {
        super(context);
        initView(context);
    }

    public WebErrView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        applyAttributes(context, attrs);
    }

    public WebErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    /**
     * The icon defaults to -1 when the attribute is absent, which hides it. An empty errMessage
     * leaves the layout's text unchanged. recycle runs in finally even if a read throws.
     */
    public void applyAttributes(Context context, AttributeSet attrs) {
        // Read the icon and messages from the XML attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebErrView, 0, 0);
        try {
            int iconRes = typedArray.getResourceId(R.styleable.WebErrView_errIcon, -1);
            String errMsg = typedArray.getString(R.styleable.WebErrView_errMessage);
            String subMsg = typedArray.getString(R.styleable.WebErrView_errSubMessage);

            setErrImageResource(iconRes);
            if (!TextUtils.isEmpty(errMsg)) {
                setErrMessage(errMsg);
            }

            setSubMessage(subMsg);
        } finally {
            typedArray.recycle();
        }
    }

    public void initView(Context context) {
        inflate(context, R.layout.web_error_view, this);
        errIconView = (ImageView) findViewById(R.id.iv_err_icon);
        errMessageView = (TextView) findViewById(R.id.tv_err_message);
        subMessageView = (TextView) findViewById(R.id.tv_err_sub);
    }

    /**
     * -1 is the "no icon" value that applyAttributes passes when errIcon is unset.
     */
    public void setErrImageResource(@DrawableRes int resId) {
        if (resId == -1) {
            errIconView.setVisibility(GONE);
        } else {
            errIconView.setVisibility(VISIBLE);
            errIconView.setImageResource(resId);
        }

    }

    public void setErrMessage(CharSequence msg) {
        errMessageView.setText(msg);
    }

    public void setOnActionListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    public void setSubMessage(CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            subMessageView.setVisibility(GONE);
        } else {
            subMessageView.setVisibility(VISIBLE);
            subMessageView.setText(msg);
        }
    }
}
