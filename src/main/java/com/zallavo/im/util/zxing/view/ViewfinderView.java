/*
 * Draws the QR scanning overlay on top of the camera preview, using the framing rectangle supplied
 * by the CameraManager. Outside that rectangle it paints a mask. Inside, it draws either a result
 * bitmap or the live overlay: corner bitmaps, a scan line that moves down on each draw, hint text
 * below the frame, and dots for candidate points. Those points come in from addPossiblePoint under
 * the list's lock and are swapped out once per draw. While the overlay is live, onDraw schedules
 * its own redraw of the frame area, which drives the animation. The bitmaps are decoded on
 * construction, recycled on detach and decoded again on the next attach.
 */
package com.zallavo.im.util.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quaralia.ccim.R;

import com.google.zxing.ResultPoint;
import app.common.base.util.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 画一个矩形框，在扫码过程中，在其四周添加一些外观显示;
 *
 */
public final class ViewfinderView extends View {

    /**
     * onDraw draws nothing until this is set, and reads the framing rect from it on every draw.
     */
    public CameraManager cameraManager;

    public Paint paint;

    /**
     * When non-null, it is drawn over the frame instead of the live overlay, and the animation
     * loop stops; clearResultBitmap recycles it.
     */
    public Bitmap resultBitmap;

    public int maskColor;

    public int resultColor;

    public int resultPointColor;

    /**
     * Static, so every new instance overwrites the value for all instances.
     */
    public static int scanLineHeight;

    /**
     * addPossiblePoint appends to whichever list this field holds at the time. onDraw replaces it
     * with a fresh list whenever it is non-empty.
     */
    public List<ResultPoint> possiblePoints;

    /**
     * The previous draw's points, drawn smaller on the next draw and then dropped.
     */
    public List<ResultPoint> lastPossiblePoints;

    // 四个边角相对扫描框的偏移
    public int cornerOffset;

    public Bitmap cornerTopLeft;

    public Bitmap cornerTopRight;

    public Bitmap cornerBottomLeft;

    public Bitmap cornerBottomRight;

    public Bitmap scanLineBitmap;

    // 是否第一次绘制扫描线
    public boolean needsScanInit = true;

    // 扫描线每次移动的距离
    public static int scanSpeed = 5;

    /**
     * Top edge of the scan line in canvas coordinates; it starts one line height above the frame.
     */
    public int scanY;

    /**
     * Captured from frame.bottom on the first draw only, so a later change of the framing rect
     * does not move the wrap point.
     */
    public int scanBottom;

    public String hintText;

    public Paint textPaint;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // for scan_corner_*.png
        cornerOffset = dpToPx(context, 0f);
        // for scan_line.png
        dpToPx(context, 20f);
        // For example, at density 2.0 this is (int)(110 + 0.5) = 110 px.
        scanLineHeight = dpToPx(context, 55f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        hintText = getContext().getString(R.string.top_hint);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        // Must follow setColor, which replaces the alpha with the colour's own; the text ends up
        // white at alpha 0x6f.
        textPaint.setAlpha(0x6f);
        textPaint.setTextSize(dpToPx(context,15f));

        // possiblePoints accumulate. So once it is full, swap with
        // last frame result, so that possibly result can display
        possiblePoints = new ArrayList<>(5);
        lastPossiblePoints = null;

        initResources();
    }

    /**
     * Also called from onAttachedToWindow, after onDetachedFromWindow has recycled and nulled the
     * bitmaps.
     */
    public void initResources() {
        Resources resources = this.getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        // Used instead of maskColor to paint the four mask rectangles while a result bitmap is
        // shown.
        resultColor = resources.getColor(R.color.transparent);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        cornerTopLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_left);
        cornerTopRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_right);
        cornerBottomLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_left);
        cornerBottomRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_bottom_right);

        scanLineBitmap = BitmapFactory.decodeResource(resources, R.drawable.scan_line);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        // With no framing rect nothing is drawn and no redraw is scheduled, so the animation stays
        // stopped until something else invalidates the view.
        if (frame == null) {
            return;
        }
        drawViewfinderMask(canvas, frame);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(0xA0);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 画四个边角
            drawCorners(canvas, frame);

            // 绘制动画
            drawScanLine(canvas,frame);

            //画提示文字
            drawHintText(canvas, frame);

            // Takes local copies before swapping, so points added after the swap go into the new
            // list while the old one is drawn. The lock on the old list guards against an add that
            // picked it up before the swap.
            List<ResultPoint> currentPossible = possiblePoints;
            Collection<ResultPoint> currentLast = lastPossiblePoints;
            // A point is drawn large on the draw that collects it, small on the next draw, and
            // then disappears once a draw finds no new points.
            if (currentPossible.isEmpty()) {
                lastPossiblePoints = null;
            } else {
                possiblePoints = new ArrayList<>(5);
                lastPossiblePoints = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(resultPointColor);
                try {
                    synchronized (currentPossible) {
                        for (ResultPoint point : currentPossible) {
                            canvas.drawCircle(frame.left + point.getX(), frame.top
                                    + point.getY(), 6.0f, paint);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
            if (currentLast != null) {
                paint.setAlpha(0x7F);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 3.0f, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }
    /**
     * 绘制四个边角
     */
    public final void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(Color.WHITE);
        // drawBitmap takes the paint's alpha, and onDraw may have left it at 0xA0 or 0x7F, so it
        // is reset to opaque here.
        paint.setAlpha(0xFF);

        // The bitmaps are null between onDetachedFromWindow and the next attach, and
        // decodeResource can also return null.
        if(cornerTopLeft != null && cornerTopRight != null && cornerBottomLeft != null && cornerBottomRight != null) {
            canvas.drawBitmap(cornerTopLeft, frame.left + cornerOffset, frame.top + cornerOffset, paint);

            canvas.drawBitmap(cornerTopRight,
                    frame.right - cornerOffset - cornerTopRight.getWidth(), frame.top + cornerOffset, paint);

            canvas.drawBitmap(cornerBottomLeft, frame.left + cornerOffset, frame.bottom - cornerOffset -
                    cornerBottomLeft.getHeight() + 2, paint);

            canvas.drawBitmap(cornerBottomRight,
                    frame.right - cornerOffset - cornerBottomRight.getWidth(), frame.bottom - cornerOffset -
                            cornerBottomRight.getHeight() + 2, paint);
        }

    }

    /**
     * 绘制四边阴影部分
     */
    public final void drawViewfinderMask(Canvas canvas, Rect frame) {
        // Four bands around the frame. For example, with frame (100,200,400,500) the bands are:
        // top rows 0–200 at full width; columns 0–100 and 401–width for rows 200–501; and rows 501
        // to the bottom. Column 400 and row 500 stay unmasked.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 15 dp at
     * density 1.5 gives (int)(22.5 + 0.5) = 23.
     */
    public int dpToPx(Context context,float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * 绘制移动扫描线
     */
    public final void drawScanLine(Canvas canvas, Rect frame) {
        canvas.save();
        if (scanLineBitmap == null) return;
        // Clipping to the frame hides the part of the line that is still above the top edge or
        // past the bottom.
        canvas.clipRect(frame);
        // The first draw starts the line one line height above the frame, so it slides in from the
        // top.
        if (needsScanInit) {
            needsScanInit = false;
            scanY = frame.top - scanLineHeight;
            scanBottom = frame.bottom;
        }
        scanY += scanSpeed;
        // With frame top 200, bottom 500 and a line height of 110, scanY runs 95, 100, … and
        // resets to 90 on the step where it would reach 500 or more.
        if (scanY >= scanBottom) scanY = frame.top - scanLineHeight;
        // This rect is the drawing destination: the bitmap is stretched to the frame's full width
        // and to scanLineHeight.
        Rect src = new Rect();
        src.left = frame.left;
        src.right = frame.right;
        src.top = scanY;
        src.bottom = src.top + scanLineHeight;
        Rect dest = src;
        canvas.drawBitmap(scanLineBitmap, null, dest, paint);
        canvas.restore();
    }

    /**
     * Centres the text on the frame horizontally. For example, frame left 100 and right 500 with a
     * text width of 200 gives x = 100 + 200 - 100 = 200. The baseline sits below frame.bottom by
     * the full font height plus 30 dp.
     */
    public final void drawHintText(Canvas canvas, Rect frame) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int totalHeight = fm.bottom - fm.top;
        // 测量扫码提示文字宽度
        Rect rectText = new Rect();
        textPaint.getTextBounds(hintText, 0, hintText.length(), rectText);
        int width = rectText.right - rectText.left;
        int frameWidth = frame.right - frame.left;
        int y = dpToPx(getContext(),30f);
        // 提示文字开始绘制的 xy 坐标
        int x = frame.left + frameWidth / 2 - width / 2;
        canvas.drawText(hintText, x, frame.bottom + totalHeight + y, textPaint);
    }

    /**
     * Nulls the field before recycling, so the field never points at a recycled bitmap. invalidate
     * restarts the overlay and its animation loop.
     */
    public void clearResultBitmap() {
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        invalidate();
    }



    /**
     * 可能的结果点
     */
    public void addPossiblePoint(ResultPoint point) {
        // Locks the list object itself, the same lock onDraw takes before drawing it. Past 20
        // points it keeps the newest 10; for example, at 21 points subList(0, 11) is cleared.
        List<ResultPoint> points = this.possiblePoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > 20) {
                points.subList(0, size - 10).clear();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cornerTopLeft is checked as a marker for all five bitmaps, which are recycled and nulled
        // together on detach.
        if (cornerTopLeft == null) {
            initResources();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, drawCorners and drawScanLine skip drawing until onAttachedToWindow decodes
        // the bitmaps again.
        cornerTopLeft.recycle();
        cornerTopLeft = null;

        cornerTopRight.recycle();
        cornerTopRight = null;

        cornerBottomLeft.recycle();
        cornerBottomLeft = null;

        cornerBottomRight.recycle();
        cornerBottomRight = null;

        scanLineBitmap.recycle();
        scanLineBitmap = null;
    }
}
