/*
 * A slider that draws a horizontal track with one tick per label and a ring on the selected step,
 * plus labels above the track, each at its own text size. A touch maps its x coordinate to a step,
 * onSizeChanged reports a new step, and lifting the finger reports the step through
 * onSizeReleased. onDraw computes trackWidth and the touch code reads it, so the mapping depends
 * on an earlier draw. loadSizeMap must leave at least two labels, because both drawing and touch
 * divide by the label count minus one.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 滑动设置字体大小
 */
public class FontSizeSlideView extends View {
    /**
     * Diameter of the selected-step circle, 26dp in pixels. Half of it is kept free at each end of
     * the track.
     */
    public int circleSize;//圆的大小
    public Paint paint;//画笔
    /**
     * Index into sizeLabels and textSizes, which are parallel and must be the same length.
     */
    public int progress = 0;//当前滚动条的进度位置,0是第一个进度,1是第二个...如此类推
    /**
     * Lets updateProgressFromTouch report only real step changes.
     */
    public int lastProgress = 0;//上次的进度
    /**
     * Distance between the first and last tick centres, set on each onDraw. It is 0 until the
     * first draw.
     */
    public int trackWidth;
    public int tickHeight;//刻度高度
    public int lineWidth;//刻度线的宽度
    /**
     * Thickness of the border ring: the inner fill circle is this much smaller in radius.
     */
    public int ringWidth;
    public int cycleColor;//圆内填充的颜色
    public int lineColor;//刻度线颜色
    public int borderColor; //圆边框颜色
    public ArrayList<String> sizeLabels;
    public int[] textSizes;
    public SizeChangeListener listener;

    public FontSizeSlideView(Context context) {
        this(context, null);
    }

    public FontSizeSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSizeSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);//抗锯齿，圆形毛刺更小

        /**dp转px**/
        circleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        tickHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.65f, getResources().getDisplayMetrics());
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());

        cycleColor = getContext().getResources().getColor(R.color.slide_cycle_color);
        lineColor = getContext().getResources().getColor(R.color.slide_line_color);
        borderColor = getContext().getResources().getColor(R.color.slide_border_color);

        loadSizeMap(null);
        progress = 0;
    }

    /**
     * Measures the whole text's bounds, so a label of several characters ends at its tick.
     */
    public final int measureTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * Map iteration order decides the order of steps, so a LinkedHashMap keeps insertion order.
     * This neither redraws nor changes progress.
     */
    public void loadSizeMap(Map<String, Integer> sizes) {
        if (null == sizes) {
            initDefaultSizes();
        } else {
            textSizes = new int[sizes.size()];
            sizeLabels = new ArrayList<>();
            int i = 0;
            for (Map.Entry<String, Integer> e : sizes.entrySet()) {
                sizeLabels.add(e.getKey());
                textSizes[i] = e.getValue();
                i++;
            }
        }
    }

    public final void initDefaultSizes() {
        textSizes = new int[]{
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics())
        };
        // Five labels for five sizes. The two empty ones still get ticks, but onDraw skips their
        // text.
        String[] labels = new String[]{getContext().getString(R.string.kk_font_small), getContext().getString(R.string.kk_font_normal), "", "", getContext().getString(R.string.kk_font_big)};
        sizeLabels = new ArrayList<>();
        Collections.addAll(sizeLabels, labels);
    }

    //滑动滚动条时根据当前滑动的X坐标位置，计算当前进度
    public final void updateProgressFromTouch(int x, int y) {
        // Half the spacing between ticks. Example: trackWidth 400 with 5 labels gives 400 / 8 =
        // 50.
        int margin = trackWidth / ((sizeLabels.size() - 1) * 2);
        int left = circleSize / 2 + margin + getPaddingLeft();
        int right = getMeasuredWidth() - getPaddingRight() - margin - circleSize / 2;
        // x values outside the first and last boundaries snap to the end steps.
        if (x <= left) {
            progress = 0;
        } else if (x >= right) {
            progress = sizeLabels.size() - 1;
        } else {
            // The step of the nearest tick: each tick owns the stretch from a margin before it to a
            // margin after it. Example: zero padding, circleSize 40, margin 50 gives ticks at 20,
            // 120, 220, ... and left 70, and x=180 gives (180-70)/100+1 = 2.
            progress = (x - left) / (margin * 2) + 1;
        }
        // The listener hears only changes, but the view redraws on every touch.
        if (lastProgress != progress) {
            lastProgress = progress;
            if (listener != null) {
                listener.onSizeChanged(progress);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // The track sits at two thirds of the height, and the label baselines sit at one third.
        int cy = getMeasuredHeight() * 2 / 3;
        int drawW = getMeasuredWidth() - paddingLeft - paddingRight;

        int xStart = paddingLeft + circleSize / 2;
        int xEnd = paddingLeft + drawW - circleSize / 2;
        paint.setColor(lineColor);

        canvas.drawRect(xStart, cy - +lineWidth / 2, xEnd, cy + lineWidth / 2, paint);

        // Stored for updateProgressFromTouch, which needs the same geometry to map x back to a
        // step.
        trackWidth = xEnd - xStart;
        for (int i = 0; i < sizeLabels.size(); i++) {

            // Multiplying before dividing puts each tick as close to its exact spot as integer
            // division allows. Example: trackWidth 400, 5 labels, circleSize 40, no padding: i = 2
            // gives 800 / 4 + 20 = 220.
            int cx = trackWidth * i / (sizeLabels.size() - 1) + circleSize / 2 + paddingLeft;
            int clx = cx - lineWidth / 2;

            // A borderColor circle under a cycleColor circle that is ringWidth smaller draws a
            // ring. Unselected steps get a vertical tick 2 * tickHeight tall.
            if (progress == i) { //绘制被选中字体大小
                paint.setColor(borderColor);
                canvas.drawCircle(cx, cy, circleSize / 2, paint);
                paint.setColor(cycleColor);
                canvas.drawCircle(cx, cy, circleSize / 2 - ringWidth, paint);
            } else {
                paint.setColor(lineColor);
                canvas.drawRect(clx, cy - tickHeight, cx + lineWidth / 2, cy + tickHeight, paint);
            }
            String label = sizeLabels.get(i);
            if (!TextUtils.isEmpty(label)) {
                paint.setTextSize(textSizes[i]);
                // The first label starts at its tick. The last one ends at its tick, and the
                // others are centred on theirs.
                if (0 != i) {
                    clx = i == sizeLabels.size() - 1 ? (clx - measureTextWidth(paint, label)) : (clx - measureTextWidth(paint, label) / 2);
                }
                paint.setColor(getResources().getColor(R.color.black));
                // With the default left alignment, clx is the label's left edge and the y value is
                // its baseline.
                canvas.drawText(label, clx, getMeasuredHeight() / 3, paint);

            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture after ACTION_DOWN coming to this
        // view. Only ACTION_UP also reports a release. Only the x coordinate decides the step.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                updateProgressFromTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE://滑动
                updateProgressFromTouch((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP://松开
                updateProgressFromTouch((int) event.getX(), (int) event.getY());
                if (null != listener) {
                    listener.onSizeReleased(progress);
                }
                break;
        }
        return true;
    }

    /**
     * 设置当前的进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.lastProgress = progress;
        if (null != listener) {
            listener.onSizeChanged(progress);
        }
        invalidate();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setResponseOnTouch(SizeChangeListener listener) {
        this.listener = listener;
    }

    public interface SizeChangeListener {
        void onSizeReleased(int progress);

        void onSizeChanged(int progress);
    }
}
