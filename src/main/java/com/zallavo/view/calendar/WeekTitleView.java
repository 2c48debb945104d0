/*
 * Draws one row of seven weekday titles, taken from a string array resource, with each title
 * centred in its own seventh of the width. init fixes a 13sp text size and 10dp vertical padding
 * and reads the text colour from XML. onMeasure turns those values into a fixed height,
 * onSizeChanged records the width, and onDraw uses both to place the titles.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quaralia.ccim.R;

/**
 * 星期的自定义view, 可以添加在其他界面
 */
public class WeekTitleView extends View {
    public int textColor = Color.BLACK;
    public int textSize;//显示时间文字的大小  默认 13sp
    public int padding;//文字上下的间隔,默认:10dp
    public Paint paint;
    public int viewWidth;
    public int measuredHeight;
    public String[] weekTitles;

    public WeekTitleView(Context context) {
        super(context);
        init(null);
    }

    public WeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The code-only constructor passes null attrs, so in that case the colour stays black.
     */
    public final void init(AttributeSet attrs) {
        weekTitles = getResources().getStringArray(R.array.week_array);
        //单位像素   sp:13
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getContext()
                .getResources().getDisplayMetrics());

        //单位像素
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext()
                .getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WeekTitleView);
            textColor = a.getColor(R.styleable.WeekTitleView_weekTitleTextColor, Color.BLACK);
            a.recycle();
        }
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 每个星期标题居中于宽度七等分后的格子中
        int widthPer = (viewWidth - getPaddingLeft() - getPaddingRight()) / 14;
        // The baseline sits half a text height below the vertical middle. For example, a height of
        // 99 and text of 39 give y = 69.
        int y = (measuredHeight + textSize) / 2;
        for (int i = 0, k = 0; i < 7; i++, k++) {
            int x = (2 * k + 1) * widthPer + getPaddingLeft();
            canvas.drawText(weekTitles[i], x, y, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes only from text size and padding, whatever the height spec says. The
        // width takes whatever the parent offers.
        measuredHeight = textSize + 2 * padding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
    }

    // ------- 供外部使用 start -------------------
    public void setTitleTextColor(int weekTitleTextColor) {
        this.textColor = weekTitleTextColor;
        // The paint has to change as well, because onDraw reads the colour from the paint, not
        // from textColor.
        paint.setColor(textColor);
        invalidate();
    }
    // ------- 供外部使用 end -------------------
}
