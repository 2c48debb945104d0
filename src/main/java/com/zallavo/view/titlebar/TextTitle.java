/*
 * Builds a three-slot title row (left, center and right text views) from an inflated layout, meant
 * to be placed inside a Toolbar through create. Callers then use the setters, which write straight
 * to the views found during construction, so every method after the constructor assumes inflation
 * found all three ids.
 */
package com.zallavo.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;

public class TextTitle extends LinearLayout {
    public TextView tvLeft;
    public TextView tvRight;
    public TextView tvCenter;

    public TextTitle(Context context) {
        this(context, null);
    }

    public TextTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Sets Toolbar.LayoutParams with full width and wrapped height, so the row is sized correctly
     * when added to a Toolbar; because it uses the constructor without attributes, no styled left
     * color is applied.
     */
    public static TextTitle create(Context context){
        TextTitle titleView = new TextTitle(context);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Attaching to this LinearLayout makes the layout's children direct children here, which
        // is what lets findViewById below locate them.
        LayoutInflater.from(context).inflate(R.layout.text_title_layout, this, true);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvCenter = (TextView) findViewById(R.id.tv_center);

        // When attrs is null, as it is from create, no attribute has a value and the left color
        // stays as the layout defines it; the -1 default is never applied because hasValue gates
        // it. The array must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextTitle);
        int textColor = array.getColor(R.styleable.TextTitle_leftTitleColor, -1);
        if(array.hasValue(R.styleable.TextTitle_leftTitleColor)){
            tvLeft.setTextColor(textColor);
        }
        array.recycle();
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public void setCenterText(CharSequence text){
        tvCenter.setText(text);
    }

    /**
     * Uses the default typeface in the requested style, so any custom font set on the center view
     * is replaced rather than only its weight changed.
     */
    public void setCenterTextBold(boolean isBold){
        if(isBold){
            tvCenter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            tvCenter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setLeftClickListener(OnClickListener listener){
        tvLeft.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener){
        tvRight.setOnClickListener(listener);
    }
}
