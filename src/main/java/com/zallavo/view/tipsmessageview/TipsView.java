/*
 * A tip banner inflated from the view_tips layout: an icon next to a text, on the tip background
 * colour. XML attributes can set the icon resource, the message and whether the icon shows; the
 * fields and setters change them in code.
 */
package com.zallavo.view.tipsmessageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.ccim.R;
import com.zallavo.view.TextViewFit;

public class TipsView extends RelativeLayout {

    public ImageView iconView;
    public TextViewFit tipsTextView;

    public TipsView(Context context) {
        super(context);
        initLayout(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
        // initLayout runs first, since the attributes are applied to the child views it looks up.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TipsView, 0, 0);
        try {
            int tipsIcon = typedArray.getResourceId(R.styleable.TipsView_tipsIcon, -1);
            String message = typedArray.getString(R.styleable.TipsView_tipsMessage);
            // The icon shows unless tipsIconShown is set to false.
            boolean isIconShown = typedArray.getBoolean(R.styleable.TipsView_tipsIconShown, true);
            setIconVisible(isIconShown);
            // -1 means no icon attribute was given, and the icon view is left as inflated.
            if (tipsIcon != -1) {
                setImageResource(tipsIcon);
            }
            // A null or empty message leaves the inflated text unchanged.
            if (!TextUtils.isEmpty(message)) setText(message);
        } finally {
            typedArray.recycle();
        }
    }


    public final void initLayout(Context context) {
        RelativeLayout.inflate(context, R.layout.view_tips, this);
        iconView = (ImageView) findViewById(R.id.img_tips);
        tipsTextView = (TextViewFit) findViewById(R.id.tv_tips);
        setBackgroundColor(getContext().getResources().getColor(R.color.tip_background_color));
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : GONE);
    }



    public void setImageBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setImageResource(int imageRes) {
        iconView.setImageResource(imageRes);
    }

    public void setText(String text) {
        tipsTextView.setText(text);
    }
}
