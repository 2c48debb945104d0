/*
 * A settings-style row inflated from a layout: left label, right text with an arrow, optional
 * content line, optional right image, top and bottom dividers, and a red badge dot drawn over the
 * row. The views are looked up once in initViews, and the attribute-driven setters in
 * initAttributes depend on them, so views must be found before attributes are applied. onDraw uses
 * the row's window position and a child's window position to place the badge dot either after the
 * left label or just left of the arrow. The public setters let code change each part after
 * inflation.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

public class RelativeItemView extends RelativeLayout {
    public TextView leftText;
    public ImageView rightArrow;
    public TextView rightText;
    public TextView contentText;
    public View placeholderView;
    public LinearLayout layout;
    public View topLine;
    public View bottomLine;
    public ImageView rightImage;

    public TextView subText;

    /**
     * 0 places the badge after the left text; any other value places it near the arrow.
     */
    public int badgePosition = 0;
    /**
     * Defaults to true here, so a row built with the single-argument constructor draws the badge;
     * rows from XML default to false through initAttributes.
     */
    public boolean badgeShown = true;
    public Paint paint;
    /**
     * Reused by onDraw for window coordinates so drawing does not allocate a new array each frame.
     */
    public int[] location = new int[2];

    public RelativeItemView(Context context) {
        super(context);
        initViews(context);
    }

    public RelativeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must come first because every setter that initAttributes calls touches the
        // inflated child views.
        initViews(context);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelativeItemView, 0, 0);
        try {

            String leftTextValue = a.getString(R.styleable.RelativeItemView_riv_textLeft);
            String rightTextValue = a.getString(R.styleable.RelativeItemView_riv_textRight);
            String contentTextValueString = a.getString(R.styleable.RelativeItemView_riv_bivContent);

            boolean canEdit = a.getBoolean(R.styleable.RelativeItemView_riv_canEdit, true);
            boolean topLineShown = a.getBoolean(R.styleable.RelativeItemView_riv_topLine, true);
            boolean bottomLineShown = a.getBoolean(R.styleable.RelativeItemView_riv_bottomLine, true);
            // -1 is the "no image" marker; any real resource id shows the right image, otherwise
            // it is hidden.
            int imageId = a.getResourceId(R.styleable.RelativeItemView_riv_rightImage, -1);
            boolean badgeShown = a.getBoolean(R.styleable.RelativeItemView_riv_badgeShown, false);
            int badgePosition = a.getInt(R.styleable.RelativeItemView_riv_badgePosition, 1);
            a.getInt(R.styleable.RelativeItemView_riv_line_style, 0);

            // Also invalidates, so the badge state is applied before the first draw.
            setBadge(badgePosition, badgeShown);

            // Missing attributes become empty strings; an empty content string hides the content
            // view and shows the placeholder.
            if (rightTextValue == null) {
                rightTextValue = "";
            }
            if (contentTextValueString == null) {
                contentTextValueString = "";
            }
            setLeftText(leftTextValue);
            setRightText(rightTextValue);
            setContent(contentTextValueString);
            setCanEdit(canEdit);
            setTopLineVisible(topLineShown);
            setBottomLineVisible(bottomLineShown);

            if (imageId != -1) {
                setRightImageId(imageId);
            } else {
                rightImage.setVisibility(GONE);
            }
        } finally {
            a.recycle();
        }
    }

    public final void initViews(Context context) {
        // Inflates the layout directly into this RelativeLayout, so the children below are found
        // on this view itself.
        inflate(context, R.layout.view_relative_item, this);
        layout = (LinearLayout) findViewById(R.id.layout);
        leftText = (TextView) findViewById(R.id.personal_text_left);
        rightArrow = (ImageView) findViewById(R.id.personal_right_arrow);
        rightText = findViewById(R.id.personal_text_right);
        contentText = (TextView) findViewById(R.id.txtContent);
        placeholderView = findViewById(R.id.placeholderView);
        topLine = findViewById(R.id.piv_line_top);
        bottomLine = findViewById(R.id.piv_line_bottom);
        rightImage = (ImageView) findViewById(R.id.piv_right_image);
        subText = (TextView) findViewById(R.id.text_sub);
    }

    public void setSubText(CharSequence text) {
        subText.setText(text);
    }

    public void setBadge(int badgePosition, boolean badgeShown) {
        this.badgePosition = badgePosition;
        this.badgeShown = badgeShown;
        invalidate();
    }

    public void setBottomLineVisible(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTopLineVisible(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }


    public TextView getRightTextView() {
        return rightText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the badge is off, so the paint is only created the first time a
        // badge is needed.
        if (!badgeShown) {
            return;
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
        }
        // Example: height 100 with 10 px top and bottom padding gives 120, so the dot center sits
        // at y = 60.
        int layoutHeight = getHeight() + getPaddingBottom() + getPaddingTop();
        int centerX;
        int centerY = layoutHeight / 2;

        getLocationInWindow(location);
        // Despite the name, this holds the row's window x coordinate; subtracting it below turns
        // child window positions into this view's coordinates.
        int locationY = location[0];
        // Position 0 puts the badge after the left text, any other value left of the arrow.
        if (badgePosition == 0) {
            leftText.getLocationInWindow(location);
            // Example: row at window x 0, left text at x 40 and 120 px wide gives centerX = 160,
            // right after the label.
            centerX = location[0] - locationY + leftText.getMeasuredWidth();
        } else {
            rightArrow.getLocationInWindow(location);
            // Example: arrow at window x 600 in a row at x 0 gives centerX = 580, 20 px left of
            // the arrow's left edge.
            centerX = location[0] - locationY - 20;
        }
        //红点半径
        canvas.drawCircle(
                centerX,
                centerY,
                15,
                paint);
        // Clears the shared array so a stale position is not left in it for the next draw.
        location[0] = 0;
        location[1] = 0;
    }

    public void setCanEdit(boolean canEdit) {
        // The arrow shows only for editable rows.
        rightArrow.setVisibility(canEdit ? VISIBLE : GONE);
        if (canEdit) {
            rightText.setTextColor(ContextCompat.getColor(getContext(), R.color.item_right_color));
        } else {
            rightText.setTextColor(ContextCompat.getColor(getContext(), R.color.item_right_color));
        }
    }

    public void setContent(String content) {
        if (content == null) {
            content = "";
        }
        // Content and placeholder are shown one at a time: any non-empty text shows the content,
        // empty or null shows the placeholder.
        contentText.setVisibility(content.length() > 0 ? VISIBLE : GONE);
        placeholderView.setVisibility(content.length() > 0 ? GONE : VISIBLE);
        contentText.setText(content);
    }

    public void setLeftText(String leftTextValue) {
        if (leftTextValue == null) {
            leftTextValue = "";
        }
        leftText.setText(leftTextValue);
    }

    /**
     * Replaces the arrow's icon, not the separate right image.
     */
    public void setRightImage(@DrawableRes int resId) {
        rightArrow.setImageResource(resId);
    }

    public void setRightImageId(int resId) {
        // Makes the right image visible again in case initAttributes hid it.
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    public void setRightText(String rightTextValue) {
        if (rightTextValue == null) {
            rightTextValue = "";
        }
        rightText.setText(rightTextValue);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }
}
