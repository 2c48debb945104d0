/*
 * Draws a vertical wheel of strings whose centre row is largest and most opaque, with rows above
 * and below shrinking and fading with distance. A drag adds to offset and rotates items so the
 * centred item stays at selectedIndex. A release starts an Rx timer that eases offset back to zero
 * and then reports the centred item to selectListener. Text and row sizes come from the measured
 * height, and nothing is drawn until onMeasure has run. setData centres selectedIndex, and
 * setSelected rotates the list to bring a chosen item there.
 */
package com.zallavo.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.ccim.R;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PickerView extends View {
    /**
     * Y of the previous down or move event; each move adds the change since then to offset.
     */
    public float lastTouchY; //最后触摸的y坐标

    public float maxTextSize = 80; //中间文字大小
    public float minTextSize = 40; //两边文字大小

    public float maxAlpha = 255; //中间文字透明度
    public float minAlpha = 120; //两边文字透明度

    public int textColor = 0x333333;

    public int viewWidth, viewHeight;

    public int selectedIndex; //选中项索引
    public List<String> items; //对应的文字数据

    /**
     * Pixel shift of every row from its rest position; positive values move rows down.
     */
    public float offset = 0; //选中项的偏移量
    public OnSelectListener selectListener;
    public Paint paint;

    public boolean ready = false; //准备就绪

    /**
     * Each emission ends the running snap-back timer through takeUntil; it is emitted on touch
     * down, on a new release and when snap-back finishes.
     */
    public PublishRelay<Boolean> stopSignal = PublishRelay.create();
    /**
     * Set while a release's snap-back runs; the timer fires a selection only if this is still set
     * when offset reaches zero.
     */
    public boolean scrolling = false;

    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void onTouchDown(MotionEvent event) {
        this.stopSignal.accept(true);
        scrolling = false;
        lastTouchY = event.getY();
    }

    /**
     * 手指移动
     */
    public final void onTouchMove(MotionEvent event) {
        offset += event.getY() - lastTouchY;
        // Past half a row, rotate the list by one and pull offset back a full row, repeating
        // until offset is within half a row. Example:
        // minTextSize 40 gives a 112 px row, so offset 57 moves the last item to the front and
        // becomes -55.
        while (offset > (minTextSize * 2.8f) / 2) {
            moveLastToFront();
            offset -= (minTextSize * 2.8f);
        }
        while (offset < (-minTextSize * 2.8f) / 2) {
            moveFirstToEnd();
            offset += (minTextSize * 2.8f);
        }
        lastTouchY = event.getY();

        invalidate();
    }

    public final void onTouchUp(MotionEvent event) {
        // A release with the rows already aligned starts no timer and fires no selection.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        this.stopSignal.accept(true);
        scrolling = true;

        // Ticks every 10 ms starting at once, and is observed on the main thread because each tick
        // writes offset and calls invalidate.
        Observable.interval(0, 10, TimeUnit.MILLISECONDS).takeUntil(this.stopSignal).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long value) {
                if (Math.abs(offset) < 2) {
                    offset = 0;
                    PickerView.this.stopSignal.accept(true);
                    if (scrolling) {
                        fireSelect();
                    }
                    scrolling = false;
                } else {
                    // Moves 2 px toward zero per tick. Offset 7 becomes 5, then 3, then 1, and the
                    // next tick snaps it to 0 and fires the selection.
                    offset -= ((offset) / Math.abs(offset)) * 2;
                }
                PickerView.this.invalidate();
            }
        });

    }

    /**
     * 中间项循环到前面上半部分。
     */
    public final void moveFirstToEnd() {
        // Rotates the list left by one so the item below the centre moves into selectedIndex; the
        // list must be non-empty and modifiable.
        String f = items.get(0);
        items.remove(0);
        items.add(f);
    }

    /**
     * 前面下半部分循环到当前项
     */
    public final void moveLastToFront() {
        String l = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, l);
    }

    public final void initView() {
        items = new ArrayList<>();

        textColor = getResources().getColor(R.color.colorPrimary);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * Returns 1 - (b/a)^2 floored at 0, which is 1 at the centre and falls to 0 at distance a.
     * With a 100 and b 50 it gives 0.75.
     */
    public final float computeScale(float a, float b) {
        float u = (float) (1f - Math.pow(b / a, 2));
        return u < 0 ? 0 : u;
    }

    public final void drawItems(Canvas canvas) {
        //绘制选中文字
        float scale = computeScale(viewHeight / 4f, offset);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Font metrics top is negative and bottom positive, so subtracting their mean centres the
        // glyphs on y instead of resting them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0)); //文字基线Y坐标
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        //循环绘制该项前后的各项
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    public final void drawItem(Canvas canvas, int index, int dir) {
        // Distance of this row from the centre: index rows of minTextSize * 2.8 each, plus or
        // minus offset. With minTextSize 50 and offset 10, the row below sits at +150 and the row
        // above at -130, so both have moved down 10.
        float off = minTextSize * 2.8f * index + offset * dir;
        float scale = computeScale(viewHeight / 4f, off);
        float textSize = minTextSize + (maxTextSize - minTextSize) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + dir * off);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + dir * index), (float) (viewWidth / 2.0), baseline, paint);
    }

    public interface OnSelectListener {
        void onSelect(String item);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready && !items.isEmpty()) {
            drawItems(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //按照View的高度计算字体大小
        maxTextSize = viewHeight / 4.0f;
        // Row height follows as 2.8 * minTextSize, so a 400 px view has 140 px rows.
        minTextSize = maxTextSize / 2f;
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        return true;
    }

    public final void fireSelect() {
        scrolling = true;
        // Rotation keeps the centred item at selectedIndex, so that is the item reported.
        if (this.selectListener != null)
            this.selectListener.onSelect(items.get(this.selectedIndex));
    }

    public void setData(List<String> items) {
        // The list is kept by reference and rotated in place by drags and setSelected. It must
        // therefore support remove and add, and the caller sees its order change.
        this.items = items;

        // Centre row: 5 items give index 2, and 4 items also give index 2.
        selectedIndex = items.size() / 2;

        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Number of rotations needed to bring the chosen item to the centre. With 5 items and
        // selected 4, d is -2, so two left rotations follow and the item ends at index 2.
        int d = items.size() / 2 - selectedIndex;
        if (d < 0) {
            for (int i = 0; i < -d; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (d > 0) {
            for (int i = 0; i < d; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String item) {
        // The first equal item wins; with no match, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }
}
