/*
 * A settings row with icon, name, sub-name, arrow and unread badge, inflated from a layout, with
 * divider lines painted over the content. The XML constructor reads icon, text, visibility, style
 * and line attributes, then sets the vertical margins of the name block and icon from the style.
 * lineFlag is a bitmask of the LINE_ constants. onDrawForeground tests it with hasFlag to paint 1
 * px top and/or bottom lines, either full width from the left edge or short ones starting at the
 * name block. setLineFlag changes the mask at run time and invalidates so the lines are redrawn.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.view.badgeTextView.BadgeTextView;

import app.common.density.DensityUtil;

public class SettingItemView extends RelativeLayout {

    public ImageView icon;
    public TextView nameText;
    public TextView subNameText;
    public View nameLayout;
    public ImageView arrow;
    public BadgeTextView unreadBadge;


    /**
     * Bitmask of the LINE_ values below; LINE_NONE skips all line drawing.
     */
    public int lineFlag = LINE_NONE;

    /**
     * Each constant is a separate bit, so they combine with OR; for example LINE_TOP |
     * LINE_BOTTOM_SHORT = 0x9 draws a full top line and a short bottom line.
     */
    public static final int LINE_TOP = 0x1;
    public static final int LINE_BOTTOM = 0x1 << 1;
    public static final int LINE_TOP_SHORT = 0x1 << 2;
    public static final int LINE_BOTTOM_SHORT = 0x1 << 3;
    public static final int LINE_NONE = 0;

    public Paint linePaint;

    /**
     * This constructor sets no line paint, so it leaves lineFlag at LINE_NONE for drawing to be
     * skipped.
     */
    public SettingItemView(Context context) {
        super(context);
        initViews();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        int styleType = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);
        try {
            int iconResId = a.getResourceId(R.styleable.SettingItemView_siv_icon, -1);
            String textValue = a.getString(R.styleable.SettingItemView_siv_text);
            boolean iconShow = a.getBoolean(R.styleable.SettingItemView_siv_iconShown, true);
            boolean rightIconShow = a.getBoolean(R.styleable.SettingItemView_siv_rightIcon, true);
            styleType = a.getInt(R.styleable.SettingItemView_siv_style, 0);
            lineFlag = a.getInt(R.styleable.SettingItemView_siv_line, LINE_NONE);

            arrow.setVisibility(rightIconShow ? VISIBLE : GONE);
            setIconVisible(iconShow);
            // -1 means no icon attribute, leaving whatever image the inflated layout already has.
            if (iconResId != -1) {
                setImageResource(iconResId);
            }

            // An empty or missing text attribute keeps the layout's own text instead of clearing
            // it.
            if (!TextUtils.isEmpty(textValue)) {
                setText(textValue);
            }

        } finally {
            a.recycle();
        }

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, R.color.lineGray));


        // Style 1 gives a compact row with 10 dp margins instead of 20 dp, applied above and below
        // both the name block and the icon.
        int padding = DensityUtil.dpToPx(20.0F);
        if (styleType == 1) {
            padding = DensityUtil.dpToPx(10.0F);
        }
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
        nameLayoutParams.topMargin = padding;
        nameLayoutParams.bottomMargin = padding;
        nameLayout.setLayoutParams(nameLayoutParams);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        iconLayoutParams.topMargin = padding;
        iconLayoutParams.bottomMargin = padding;
        icon.setLayoutParams(iconLayoutParams);
    }

    public final void initViews() {
        inflate(getContext(), R.layout.view_setting_item, this);
        // Every row gets the default item background and a minimum height from resources,
        // whichever constructor is used.
        setBackgroundResource(R.drawable.item_default_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.default_siv_height));
        icon = findViewById(R.id.image_icon);
        nameText = (TextView) findViewById(R.id.text_name);
        nameLayout = findViewById(R.id.linearName);
        arrow = (ImageView) findViewById(R.id.imageView2);
        subNameText = (TextView) findViewById(R.id.text_sub_name);

        unreadBadge = (BadgeTextView) findViewById(R.id.unread_num);
    }

    public void setUnreadText(CharSequence charSequence) {
        // String.valueOf turns a null argument into the text "null". The badge is shown here but
        // never hidden by this class.
        unreadBadge.setText(String.valueOf(charSequence));
        if (unreadBadge.getVisibility() != VISIBLE) {
            unreadBadge.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if (lineFlag == LINE_NONE) {
            return;
        }
        // Both lines stop this far short of the right edge.
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.default_item_paddingLeft);
        if (hasFlag(lineFlag, LINE_TOP) || hasFlag(lineFlag, LINE_TOP_SHORT)) {
            // A 1 px band along the top; the short variant starts at the name block's left edge so
            // it lines up with the text, not the icon.
            canvas.drawRect(
                    hasFlag(lineFlag, LINE_TOP_SHORT) ? nameLayout.getLeft() : 0,
                    0,
                    getWidth() - paddingLeft,
                    1,
                    linePaint);
        }
        if (hasFlag(lineFlag, LINE_BOTTOM) || hasFlag(lineFlag, LINE_BOTTOM_SHORT)) {
            // The bottom line covers the last pixel row, from getHeight() - 1 to getHeight().
            canvas.drawRect(
                    hasFlag(lineFlag, LINE_BOTTOM_SHORT) ? nameLayout.getLeft() : 0,
                    getHeight() - 1,
                    getWidth() - paddingLeft,
                    getHeight(),
                    linePaint);
        }
    }

    public final boolean hasFlag(int lineFlag, int flag) {
        // True only when every bit of flag is already in lineFlag. Example: lineFlag 0x3 and flag
        // 0x2 gives 0x3 == 0x3, true; flag 0x4 gives 0x7 != 0x3, false.
        return (flag | lineFlag) == lineFlag;
    }

    public void setIconVisible(boolean visible) {
        icon.setVisibility(visible ? VISIBLE : GONE);
    }


    public void setImageResource(int resId) {
        icon.setImageResource(resId);
    }


    public void setLineFlag(int lineFlag) {
        this.lineFlag = lineFlag;
        // Invalidates so onDrawForeground repaints the lines for the new mask.
        invalidate();
    }

    public void setSubText(CharSequence text) {
        subNameText.setText(text);
    }

    public void setText(String text) {
        nameText.setText(text);
    }


}
