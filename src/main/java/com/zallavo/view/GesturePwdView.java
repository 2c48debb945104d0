/*
 * Draws a 3x3 grid of circles and records the order in which a finger passes over them, as indices
 * 0-8 handed to a listener when the finger lifts. onLayout builds the nine Dot objects once from
 * the view size. onTouchEvent marks dots pressed and appends their indices to selected. onDraw
 * paints the dots and rebuilds the connecting path from selected on every frame. The inputEnabled
 * and error flags, set when the gesture ends, pick the color set and decide whether touches are
 * accepted, until the delayed reset or reset2 reopens input.
 */
package com.zallavo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码
 */
public class GesturePwdView extends View {
    /**
     * Each constructor chains down to the three-argument one, so every construction path creates
     * the paints.
     */
    public GesturePwdView(Context context) {
        this(context, null);
    }

    public GesturePwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturePwdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The color fields are filled by their initializers, which run after super returns and
        // before this call.
        initPaints();
    }

    /**
     * One circle of the grid: its index (row*3+column), its centre and radius in view pixels, and
     * whether the current gesture has passed over it.
     */
    public class Dot {
        public Integer index;//从0-8
        public float x;
        public float y;
        public float radius;
        public boolean pressed;

        public Dot() {
        }

        public Integer getIndex() {
            return index;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getRadius() {
            return radius;
        }

        public boolean isPressed() {
            return pressed;
        }

        /**
         * 判断点是否在圆内
         */
        public boolean isHit(int x, int y) {
            // Euclidean distance from the touch to the centre, compared strictly, so a point
            // exactly on the rim misses; with radius 60, a touch 60 px right of centre is not a
            // hit.
            return Math.sqrt((x - this.x) * (x - this.x) + (y - this.y) * (y - this.y)) < radius;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }
    }

    /**
     * Null until the first onLayout with a non-zero size; onDraw and onTouchEvent read it
     * directly, so they rely on layout having happened.
     */
    public Dot[] dots;

    /**
     * Indices in the order the finger first reached them, without duplicates; emptied only by the
     * delayed reset or by reset2.
     */
    public List<Integer> selected = new ArrayList<>();
    /**
     * Latest touch position, used as the loose end of the path; both zero marks that the next
     * touch starts a new gesture.
     */
    public int lastX, lastY;
    /**
     * Rebuilt from selected on every draw, so it holds no state between frames.
     */
    public Path path = new Path();


    public Paint dotPaint;
    public Paint fillPaint;
    public Paint linePaint;

    /**
     * dotPaint is restyled on each drawDot call, fillPaint only changes color, and linePaint draws
     * the 10 px connecting stroke.
     */
    public void initPaints() {
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(1);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(10);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Height is forced to 85% of the offered width, rounded to nearest, with the width's mode;
        // a width of 700 gives a height of 595.
        int widthSize = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.85 + 0.5);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Resolved when the view is constructed: normal for untouched dots, error and its fill after
     * input stops with error false, selected and its fill otherwise.
     */
    public final int normalColor = getResources().getColor(R.color.lineGray);
    public final int errorColor = getResources().getColor(R.color.kkColorError);
    public final int errorFillColor = Color.parseColor("#FFFFEAE6");

    public final int selectedColor = getResources().getColor(R.color.colorPrimary);
    public final int selectedFillColor = Color.parseColor("#FFD7ECFE");

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Width splits into 7 columns and height into 6 rows; centres sit at columns 1.5, 3.5, 5.5
        // and rows 1, 3, 5, radius 0.6 of a column. For 700x595: cells 100 by 99, centres at about
        // x 150/350/550 and y 99/297/495, radius 60.
        int width = getWidth() / 7;
        int height = getHeight() / 6;
        // Built only once, so later layouts at another size keep the first positions.
        if (dots == null && width > 0 && height > 0) {
            dots = new Dot[9];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    Dot dot = new Dot();
                    int index = i * 3 + j;
                    dot.setIndex(index);//index:0-8
                    dot.setX(width * (1.5f + j * 2) + 0.5f);
                    dot.setY(height * (1 + i * 2) + 0.5f);
                    dot.setRadius(width * 0.6f);
                    dots[index] = dot;
                }
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Pressed dots get a 5 px ring plus inner circles; the others get a plain 1 px ring.
        for (int i = 0, size = dots.length; i < size; i++) {

            // error holds whatever the last listener call returned, or false if none was made.
            if (!inputEnabled && !error) {//输入结束且未通过校验
                if (dots[i].isPressed()) {
                    drawDot(dots[i], canvas, errorColor, 5);
                    drawDotCircles(dots[i], canvas, errorColor, errorFillColor);
                } else {
                    drawDot(dots[i], canvas, normalColor, 1);
                }
            } else {//输入手势中或已通过校验
                if (dots[i].isPressed()) {
                    drawDot(dots[i], canvas, selectedColor, 5);
                    drawDotCircles(dots[i], canvas, selectedColor,selectedFillColor);
                } else {
                    drawDot(dots[i], canvas, normalColor, 1);
                }
            }
        }
        if (!inputEnabled && !error) {
            this.drawGesturePath(canvas, errorColor);
        } else {
            this.drawGesturePath(canvas, selectedColor);
        }

    }

    /**
     * Fills the circle white, then strokes its outline over it; the path is drawn after all dots,
     * so lines pass over them.
     */
    public final void drawDot(Dot dot, Canvas canvas, int color, int strokeWidth) {
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStrokeWidth(0);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), dotPaint);

        dotPaint.setColor(color);
        dotPaint.setStrokeWidth(strokeWidth);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius(), dotPaint);
    }

    /**
     * Two concentric fills: a pale disc at two thirds of the radius and a solid centre at a
     * quarter; radius 60 gives 40 and 15.
     */
    public final void drawDotCircles(Dot dot, Canvas canvas, int color,int fillColor) {
        fillPaint.setColor(fillColor);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius() / 1.5f, fillPaint);

        fillPaint.setColor(color);
        canvas.drawCircle(dot.getX(), dot.getY(), dot.getRadius() / 4f, fillPaint);

    }


    /**
     * 绘制手势轨迹
     */
    public final void drawGesturePath(Canvas canvas, int color) {
        // Segments join dot centres in selection order.
        path.reset();
        if (selected.size() > 0) {
            for (int i = 0, size = selected.size(); i < size; i++) {
                int j = selected.get(i);
                float x = dots[j].getX();
                float y = dots[j].getY();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // While input is enabled the last segment runs to the finger; otherwise it ends on the
            // last dot, a zero-length segment.
            if (inputEnabled)
                path.lineTo(lastX, lastY);
            else {
                path.lineTo(dots[selected.get(selected.size() - 1)].getX(), dots[selected.get(selected.size() - 1)].getY());
            }
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }
    }

    public boolean error;
    public boolean inputEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while a finished pattern is on screen.
        if (inputEnabled)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // First event of a new gesture: pressed marks and the path are dropped, but
                    // selected is left as it is.
                    if (lastX == 0 && lastY == 0) {
                        for (Dot dot : dots) {
                            dot.setPressed(false);
                        }
                        path.reset();
                        invalidate();
                    }
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    // Every dot containing the point is pressed; its index is appended only on
                    // first contact, so passing back over a dot does not repeat it.
                    for (int i = 0; i < dots.length; i++) {
                        if (dots[i].isHit(lastX, lastY)) {
                            dots[i].setPressed(true);
                            if (!selected.contains(dots[i].getIndex())) {
                                selected.add(dots[i].getIndex());
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        // Without a listener, error keeps its previous value.
                        error = listener.onFinish(selected);
                    }
                    // Zeroing the position makes the next down event start a fresh gesture.
                    lastX = lastY = 0;
                    inputEnabled = false;
                    // A false result is shown in error colors for 500 ms, then the grid clears and
                    // input reopens; a true result stays in selected colors with input off until
                    // reset2.
                    if (!error) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < 9; i++) {
                                    dots[i].setPressed(false);
                                }
                                selected.clear();
                                path.reset();
                                inputEnabled = true;
                                invalidate();
                            }
                        }, 500);
                    }

                    break;
            }
        invalidate();
        // Consuming every event keeps the move and up events of the stream coming to this view.
        return true;
    }

    public OnGestureFinishListener listener;

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    public interface OnGestureFinishListener {
        /**
         * Receives the view's own selected list, which a later reset clears, so a listener needing
         * the indices afterwards must copy them; the return value becomes error.
         */
        boolean onFinish(@NonNull List<Integer> selected);
    }


    /**
     * Same clearing as the delayed reset plus zeroing the touch position; this reopens input after
     * a true result.
     */
    public void reset2() {
        lastX = lastY = 0;
        for (int i = 0; i < 9; i++) {
            dots[i].setPressed(false);
        }
        selected.clear();
        path.reset();
        inputEnabled = true;
        invalidate();
    }


}
