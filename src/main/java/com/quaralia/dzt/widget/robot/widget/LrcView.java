/*
 * Shows a list of text rows with the current row large and opaque at the vertical centre and
 * neighbouring rows smaller and half transparent above and below it. startAutoScroll runs an Rx
 * timer that, once a second, calls scrollToLine, which starts a Scroller animation. computeScroll
 * copies the scroller's y into scrollOffsetY, which onDraw subtracts from every baseline to lift
 * all rows; when the animation ends it sets currentLrcNum from the scroller's x. The first onDraw
 * with rows fixes the centre and the lift distance, so the view must be laid out before scrolling
 * moves anything.
 */
package com.quaralia.dzt.widget.robot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LrcView extends View {
    @NotNull
    public ArrayList<String> lrcRows;
    /**
     * True until the first onDraw with rows; while it stays true maxScroll is 0, so a scroll lifts
     * nothing and only changes the centre row at its end.
     */
    public boolean initFlag;
    /**
     * Pixels each line change lifts the rows, set once in onDraw.
     */
    public int maxScroll;
    /**
     * Current lift in pixels: 0 at rest, up to maxScroll during a scroll.
     */
    public int scrollOffsetY;
    public int scrollTime;
    @Nullable
    public Scroller scroller;
    @Nullable
    public Disposable scrollTask;
    /**
     * Index of the centre row; it may grow past the list size, because drawing takes it modulo the
     * size.
     */
    public int currentLrcNum;
    public int centerHeight;
    public int centerWidth;
    /**
     * rowNum and rowY are loop cursors for onDraw, kept as fields.
     */
    public int rowNum;
    public int rowY;
    public final int lrcFontSize;
    public final int lrcFontSelectSize;
    public final int lrcPaddingSize;
    /**
     * Each side draws oneDrawNum + 1 rows, 6 with the default 5.
     */
    public int oneDrawNum;
    @NotNull
    public Paint paint;
    /**
     * Next line index the timer passes to scrollToLine; neither stop nor start resets it, so a
     * restart continues from where it stopped.
     */
    public int pos;

    // The line number travels in the scroller's x position, the offset in its y position
    public final void scrollToLine(int position) {
        Scroller current = this.scroller;
        if(current != null) {
            // Over scrollTime ms, y runs linearly from 0 to maxScroll while x stays at position
            // the whole time.
            current.startScroll(position, 0, 0, this.maxScroll, this.scrollTime);
        }

        this.invalidate();
    }

    public final int getCenterHeight() {
        return this.centerHeight;
    }

    public final void setCenterHeight(int centerHeight) {
        this.centerHeight = centerHeight;
    }

    public final int getCenterWidth() {
        return this.centerWidth;
    }

    public final void setCenterWidth(int centerWidth) {
        this.centerWidth = centerWidth;
    }

    public final int getCurrentLrcNum() {
        return this.currentLrcNum;
    }

    public final void setCurrentLrcNum(int currentLrcNum) {
        this.currentLrcNum = currentLrcNum;
    }

    public final boolean getInitFlag() {
        return this.initFlag;
    }

    public final void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    public final int getLrcPaddingSize() {
        return this.lrcPaddingSize;
    }

    @NotNull
    public final ArrayList<String> getLrcRows() {
        return this.lrcRows;
    }

    public final void setLrcRows(@NotNull ArrayList<String> lrcRows) {
        this.lrcRows = lrcRows;
    }

    public final int getMMaxScroll() {
        return this.maxScroll;
    }

    public final void setMMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    public final int getMOffsetY() {
        return this.scrollOffsetY;
    }

    public final void setMOffsetY(int scrollOffsetY) {
        this.scrollOffsetY = scrollOffsetY;
    }

    public final int getSCROLL_TIME() {
        return this.scrollTime;
    }

    public final void setSCROLL_TIME(int scrollTime) {
        this.scrollTime = scrollTime;
    }

    @Nullable
    public final Scroller getScroller() {
        return this.scroller;
    }

    public final void setScroller(@Nullable Scroller scroller) {
        this.scroller = scroller;
    }

    @Nullable
    public final Disposable getScrollTask() {
        return this.scrollTask;
    }

    public final void setScrollTask(@Nullable Disposable scrollTask) {
        this.scrollTask = scrollTask;
    }

    public final int getRowNum() {
        return this.rowNum;
    }

    public final void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public final int getRowY() {
        return this.rowY;
    }

    public final void setRowY(int rowY) {
        this.rowY = rowY;
    }

    public final int getLrcFontSize() {
        return this.lrcFontSize;
    }

    public final int getLrcFontSelectSize() {
        return this.lrcFontSelectSize;
    }

    public final int getOneDrawNum() {
        return this.oneDrawNum;
    }

    public final void setOneDrawNum(int oneDrawNum) {
        this.oneDrawNum = oneDrawNum;
    }

    @NotNull
    public final Paint getPaint() {
        return this.paint;
    }

    public final void setPaint(@NotNull Paint paint) {
        this.paint = paint;
    }

    public final int getPos() {
        return this.pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isTaskActive() {
        Disposable task = this.scrollTask;
        boolean active;
        // True only when a task was subscribed and not yet disposed; after stopAutoScroll it is
        // false even though the field still holds the task.
        if(this.scrollTask != null && task != null && !task.isDisposed()) {
            active = true;
        } else {
            active = false;
        }

        return active;
    }

    public void startAutoScroll() {
        // With no rows no timer starts, so nothing is scrolled that onDraw would not draw.
        if(this.lrcRows.size() == 0) {
            return;
        }

        // The interval starts at 0, so the first tick fires at once; ticks arrive on the main
        // thread, so the view and pos are touched on the UI thread.
        Observable<Long> ticks = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Every second scroll on to the next line
        this.scrollTask = ticks.subscribe(tick -> {
            // The line passed is pos before the increment, so the first tick uses 0.
            scrollToLine(pos);
            ++pos;
        });
    }

    @Override
    public void computeScroll() {
        // Each animation frame copies the scroller's y into scrollOffsetY, so the rows rise
        // smoothly over scrollTime.
        if(this.scroller != null && this.scroller.computeScrollOffset()) {
            Integer currY = this.scroller != null?Integer.valueOf(this.scroller.getCurrY()):null;
            this.scrollOffsetY = currY.intValue();
            Scroller current = this.scroller;
            boolean finished = false;
            if(current != null && current.isFinished()) {
                finished = true;
            }

            // At the end the centre switches to the line carried in x and the lift drops to 0, so
            // the raised rows are redrawn at rest around the new line. Example: scrollToLine(4)
            // gives currentLrcNum 4 and offset 0 after 500 ms.
            if(finished) {
                Integer currX = this.scroller != null?Integer.valueOf(this.scroller.getCurrX()):null;
                if(currX != null) {
                    this.currentLrcNum = currX.intValue();
                    String message = "currentLrcNum: " + this.currentLrcNum;
                }

                this.scrollOffsetY = 0;
            }

            // The redraw calls computeScroll again, which keeps the animation stepping frame by
            // frame until it ends.
            this.postInvalidate();
        }

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        if(this.lrcRows.size() == 0) {
            return;
        } else {
            // Runs once, on the first draw with rows. The centre and scroll distance are fixed
            // from the view size at that moment. Example: a row 12 dp tall at size 17 dp gives
            // maxScroll 12 + 10 = 22 dp.
            if(this.initFlag) {
                this.paint.setTextSize((float)this.lrcFontSelectSize);
                this.centerHeight = this.getHeight() / 2;
                this.centerWidth = this.getWidth() / 2;
                Rect rect = new Rect();
                this.paint.getTextBounds(this.lrcRows.get(this.currentLrcNum), 0, this.lrcRows.get(this.currentLrcNum).length(), rect);
                this.maxScroll = rect.height() + this.lrcPaddingSize;
                this.initFlag = false;
            }

            // The centre row is drawn full white at the larger size; the rest use the smaller size
            // at alpha 125.
            this.paint.setTextSize((float)this.lrcFontSelectSize);
            this.paint.setARGB(255, 255, 255, 255);
            // This is the current row's baseline. Example: a height of 96 dp gives 48 - 17 - 0 =
            // 31 dp at rest, and an offset of 22 dp lifts every row by 22 dp.
            int centerY = this.centerHeight - this.lrcFontSelectSize - this.scrollOffsetY;
            if(canvas != null) {
                canvas.drawText(this.lrcRows.get(this.currentLrcNum % this.lrcRows.size()), (float)this.centerWidth, (float)centerY, this.paint);
            }

            this.paint.setTextSize((float)this.lrcFontSize);
            this.paint.setARGB(125, 255, 255, 255);
            // Counting down stops at row 0, so near the start fewer rows appear; currentLrcNum 2
            // draws rows 1 and 0 only.
            this.rowNum = this.currentLrcNum - 1;

            // Rows above step up 10 + 13 = 23 dp (8, -15, and so on from 31) and stop at row 0.
            for(this.rowY = centerY - this.lrcPaddingSize - this.lrcFontSize; this.rowNum >= this.currentLrcNum - 1 - this.oneDrawNum && this.rowNum >= 0; --this.rowNum) {
                if(canvas != null) {
                    canvas.drawText(this.lrcRows.get(this.rowNum % this.lrcRows.size()), (float)this.centerWidth, (float)this.rowY, this.paint);
                }

                this.rowY = this.rowY - this.lrcPaddingSize - this.lrcFontSize;
            }

            this.paint.setTextSize((float)this.lrcFontSize);
            this.paint.setARGB(125, 255, 255, 255);
            // Counting up takes indices modulo the size; with 3 rows and currentLrcNum 2 the rows
            // drawn are 0, 1, 2, 0, 1, 2.
            this.rowNum = this.currentLrcNum + 1;

            // Rows below step down 23 dp and wrap to the start of the list.
            for(this.rowY = centerY + this.lrcPaddingSize + this.lrcFontSize; this.rowNum <= this.currentLrcNum + 1 + this.oneDrawNum; ++this.rowNum) {
                if(canvas != null) {
                    canvas.drawText(this.lrcRows.get(this.rowNum % this.lrcRows.size()), (float)this.centerWidth, (float)this.rowY, this.paint);
                }

                this.rowY = this.rowY + this.lrcPaddingSize + this.lrcFontSize;
            }

        }
    }

    /**
     * Disposing stops further ticks; a scroll already running still finishes and updates
     * currentLrcNum.
     */
    public void stopAutoScroll() {
        Disposable task = this.scrollTask;
        boolean active;
        if(this.scrollTask != null && task != null && !task.isDisposed()) {
            active = true;
        } else {
            active = false;
        }

        if(active) {
            Disposable current = this.scrollTask;
            if(current != null) {
                current.dispose();
            }
        }

    }

    /**
     * Sizes are converted from dp to pixels by density and truncated; at density 2 they are 26, 34
     * and 20 px.
     */
    public LrcView(@Nullable Context context, @NotNull AttributeSet attr) {
        super(context, attr);
        this.lrcRows = new ArrayList<>();
        this.initFlag = true;
        this.scrollTime = 500;
        float density = getResources().getDisplayMetrics().density;
        this.lrcFontSize = (int) (13 * density);
        this.lrcFontSelectSize = (int) (17 * density);
        this.lrcPaddingSize = (int) (10 * density);
        this.oneDrawNum = 5;
        this.paint = new Paint();
        this.paint.setTextAlign(Paint.Align.CENTER);
        // The linear interpolator gives a constant lift speed across the scroll.
        this.scroller = new Scroller(context, new LinearInterpolator());
    }
}
