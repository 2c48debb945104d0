package com.zallavo.view.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

/**
 * A centred row of page dots under a pager or banner: one dot per page, the current one drawn with
 * the selected drawable. Gray and white dots until setDotNormal/setDotSelected give others.
 */
public class DotIndicator extends LinearLayout {

    public Drawable dotNormal;
    public Drawable dotSelected;
    public int selection;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dotNormal = ContextCompat.getDrawable(context, R.drawable.bg_dot_gray);
        dotSelected = ContextCompat.getDrawable(context, R.drawable.bg_dot_white);
    }

    public void setDotNormal(Drawable dotNormal) {
        this.dotNormal = dotNormal;
        setCurrentSelection(selection);
    }

    public void setDotSelected(Drawable dotSelected) {
        this.dotSelected = dotSelected;
        setCurrentSelection(selection);
    }

    /** One dot per page; a single page (or none) shows no dots. */
    public void initDots(Context context, int count) {
        removeAllViews();
        if (count > 1) {
            int size = Math.round(8 * context.getResources().getDisplayMetrics().density);
            int margin = size / 2;
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                LayoutParams lp = new LayoutParams(size, size);
                lp.setMargins(margin, margin, margin, margin);
                addView(dot, lp);
            }
        }
        selection = 0;
        setCurrentSelection(0);
    }

    public void setCount(Context context, int count) {
        initDots(context, count);
    }

    public void setCurrentSelection(int position) {
        selection = position;
        for (int i = 0; i < getChildCount(); i++) {
            Drawable d = i == position ? dotSelected : dotNormal;
            ((ImageView) getChildAt(i)).setImageDrawable(d == null ? null : d.getConstantState() != null ? d.getConstantState().newDrawable().mutate() : d);
        }
    }
}
