/*
 * Settings-style row that inflates view_personal_item and binds its left text, right text, sub
 * text, arrow, optional right image, and top and bottom divider lines. The two-argument
 * constructor then reads the XML attributes into these views, including the divider inset and
 * vertical padding styles; the one-argument constructor only inflates. onDraw() paints a red badge
 * dot beside the left text or left of the arrow when badgeShown is set. initViews() must run
 * before any setter, because the setters use the fields it fills.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

/**
 * 个人item模板
 */
public class BaseItemView extends RelativeLayout {

    public TextView leftText;
    public ImageView rightArrow;
    public TextView rightText;
    public View topLine;
    public View bottomLine;
    public LinearLayout contentLayout;
    public ImageView rightImage;
    /**
     * True when every bit of target is already set in flags: flags 3 with target 1 gives 3|1 == 3,
     * while flags 2 gives 3, which is not 2.
     */
    public static boolean hasFlag(int flags, int target) {
        return (flags | target) == flags;
    }
    public BaseItemView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initAttributes(context, attrs);
    }
    public void setRightArrowVisible(boolean visible){
        rightArrow.setVisibility(visible ? View.VISIBLE:View.GONE);
    }
    public final void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in the finally block even if reading an attribute throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BaseItemView, 0, 0);
        try {
            String leftTextStr = ta.getString(R.styleable.BaseItemView_textLeft);
            String rightTextStr = ta.getString(R.styleable.BaseItemView_textRight);
            boolean canEdit = ta.getBoolean(R.styleable.BaseItemView_canEdit, true);
            boolean isTopLineShow = ta.getBoolean(R.styleable.BaseItemView_topLine, true);
            boolean isBottomLineShow = ta.getBoolean(R.styleable.BaseItemView_bottomLine, true);
            // -1 marks an absent rightImage attribute and decides below whether the right image is
            // shown or hidden.
            int rightImageId = ta.getResourceId(R.styleable.BaseItemView_rightImage,-1);
            boolean isBadgeShow = ta.getBoolean(R.styleable.BaseItemView_badgeShown,false);
            // Defaults give no badge, placed on the right because the position is non-zero, no
            // divider inset (line_style 0) and default padding (height_style 1).
            int badgePosition = ta.getInt(R.styleable.BaseItemView_badgePosition,1);
            int ls = ta.getInt(R.styleable.BaseItemView_line_style, 0);
            int hs = ta.getInt(R.styleable.BaseItemView_height_style, 1);
            setBadge(badgePosition,isBadgeShow);
            String rightTextStrDe = rightTextStr == null? "":rightTextStr;
            setLeftText(leftTextStr);
            setRightText(rightTextStrDe);
            setCanEdit(canEdit);
            setTopLineVisible(isTopLineShow);
            setBottomLineVisible(isBottomLineShow);
            // Bit 1 of line_style insets both dividers by the default item left and right padding;
            // the casts require the divider lines to have LinearLayout parameters in the inflated
            // layout.
            if (hasFlag(ls, 1)){
                Resources resources = getResources();
                int leftMagrin = resources.getDimensionPixelSize(R.dimen.default_item_paddingLeft);
                int rightMagrin = resources.getDimensionPixelSize(R.dimen.default_item_paddingRight);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLine.getLayoutParams();
                lp.leftMargin = leftMagrin;
                lp.rightMargin = rightMagrin;
                // Only the top divider also has its top margin reset to zero.
                lp.topMargin = 0;
                topLine.setLayoutParams(lp);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
                lp2.leftMargin = leftMagrin;
                lp2.rightMargin = rightMagrin;
                bottomLine.setLayoutParams(lp2);
            }
            // height_style 1 or 2 sets equal top and bottom margins on the content row from the
            // default or slim padding dimension; any other value keeps the layout's own margins.
            if (hs == 1){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                lp.bottomMargin = lp.topMargin = getResources().getDimensionPixelSize(R.dimen.default_item_padding_size);
                contentLayout.setLayoutParams(lp);
            }else if (hs == 2){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                lp.bottomMargin = lp.topMargin = getResources().getDimensionPixelSize(R.dimen.slim_item_padding_size);
                contentLayout.setLayoutParams(lp);
            }
            if (rightImageId != -1){
                setRightImageId(rightImageId);
            }else{
                rightImage.setVisibility(GONE);
            }
        } finally {
            ta.recycle();
        }
    }

    public final void initViews(Context context) {
        // Inflates the layout into this view as parent, so the children found below are
        // descendants of this row; subText is filled here even though its field is declared
        // further down.
        RelativeLayout.inflate(context, R.layout.view_personal_item, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        leftText = (TextView) findViewById(R.id.personal_text_left);
        rightArrow = (ImageView) findViewById(R.id.personal_right_arrow);
        rightText = (TextView) findViewById(R.id.personal_text_right);
        topLine = findViewById(R.id.piv_line_top);
        bottomLine = findViewById(R.id.piv_line_bottom);
        rightImage = (ImageView) findViewById(R.id.piv_right_image);
        subText = (TextView) findViewById(R.id.text_sub);
    }

    //提示红点
    public Paint badgePaint;
    //显示在左边还是右边 0 为左面显示，其他为右面显示
    public int badgePosition = 0;
    /**
     * The XML constructor overwrites this through setBadge() from badgeShown, default false; the
     * one-argument constructor leaves it true.
     */
    public boolean badgeShown = true;
    public TextView subText;
    public void setBadge(int position,boolean isShown){
        this.badgePosition = position;
        this.badgeShown = isShown;
        invalidate();
    }
    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    /**
     * Scratch buffer that onDraw() reuses for window coordinates instead of allocating one per
     * draw; it is zeroed at the end of each draw.
     */
    public int [] location = new int[2];
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgeShown)
            return;
        if (badgePaint == null){
            badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badgePaint.setColor(0xffff0000);
        }
        // Radius is a fixed 15 px, not scaled by screen density.
        int badgeRedius = 15;
        // Vertical centre is half of the height plus top and bottom padding, e.g. height 100 with
        // padding 10 and 10 gives 60.
        int cenY = (getHeight()+getPaddingBottom()+getPaddingTop())/2;
        getLocationInWindow(location);
        int cenX = location[0];
        // The x position is a child's window x minus this row's window x, which moves it into this
        // view's coordinates. Left: the right edge of the left text, e.g. row at 0 and text at 48
        // with width 200 gives 248. Right: 20 px left of the arrow's left edge.
        if (badgePosition == 0){
            leftText.getLocationInWindow(location);
            cenX = location[0] - cenX;
            cenX += leftText.getMeasuredWidth();
        }else{
            rightArrow.getLocationInWindow(location);
            cenX = location[0] - cenX;
            cenX -= 20;
        }
        canvas.drawCircle(cenX,cenY,badgeRedius,badgePaint);
        location[1] = location[0] = 0;
    }

    /**
     * 设置是否可编辑
     *
     * @param canEdit true 可编辑 false不可编辑
     */
    public void setCanEdit(boolean canEdit) {
        // Only the arrow's visibility depends on canEdit; the right text gets item_right_color in
        // either case.
        rightArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        if (canEdit){
            rightText.setTextColor(ContextCompat.getColor(getContext(),R.color.item_right_color));
        }else{
            rightText.setTextColor(ContextCompat.getColor(getContext(),R.color.item_right_color));
        }
    }

    public void setLeftText(String text) {
        // null becomes an empty string, which clears the label.
        if (text == null) {
            text = "";
        }
        leftText.setText(text);
    }

    /**
     * This replaces the arrow's drawable, whereas setRightImageId() shows the separate right image
     * and sets its drawable.
     */
    public void setRightImage(@DrawableRes int resId) {
        rightArrow.setImageResource(resId);
    }
    public void setRightImageId(int resId) {
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
    }
    public void setRightText(String text) {
        if (text == null) {
            text = "";
        }
        rightText.setText(text);
    }
    public void setRightTextColor(@ColorInt int color){
        rightText.setTextColor(color);
    }
    public void setSubText(CharSequence text){
        subText.setText(text);
    }
}
