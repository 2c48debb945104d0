/*
 * Lets a child be dragged with ViewDragHelper, shrinking the content and fading the background as
 * it moves down, then either springing back or reporting a close on release. Touch events pass
 * through onInterceptTouchEvent and onTouchEvent into the helper, which calls the clamp methods to
 * decide whether the child moves, onViewPositionChanged to rescale, and onViewReleased to settle.
 * The offset and direction fields carry state between these callbacks and are reset on release, up
 * or cancel. contentView and backgroundView must be assigned before any drag, since the scaling
 * code dereferences them.
 */
package com.zallavo.view.dragable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;

import app.common.density.DensityUtil;

/**
 * 可拖动面板
 *
 */
public class DragablePanel extends FrameLayout {
    public View contentView;
    public View backgroundView;

    public ViewDragHelper dragHelper;

    /**
     * Last top offset of the dragged child; the release and idle callbacks compare it against 200
     * px to choose between springing back and closing.
     */
    public int capturedTop = 0;
    /**
     * When true, both clamp methods let the child follow the finger; when false, both pin it to 0.
     */
    public boolean horizontalDrag = false;
    /**
     * Copied from each clamp call until dragStarted becomes true, then frozen and used to
     * recompute horizontalDrag.
     */
    public int accumulatedLeft = 0;
    public int accumulatedTop = 0;
    public boolean dragStarted = false;

    public DragListener listener;


    public DragablePanel(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                String message = "clampViewPositionHorizontal " + "left" + left;
                if (!dragStarted) {
                    accumulatedLeft = left;
                }
                // once the offset passes 30px the drag direction is fixed until release
                if (accumulatedLeft >= 30) {
                    dragStarted = true;
                    horizontalDrag = accumulatedTop > 30;
                }

                if (!horizontalDrag) {
                    return 0;
                } else {
                    return clamp(left, -DensityUtil.screenHeight, DensityUtil.screenHeight);
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                String message = "clampViewPositionVertical " + "left" + top;
                if (!dragStarted) {
                    accumulatedTop = top;
                }
                if (accumulatedTop >= 30) {
                    dragStarted = true;

                    horizontalDrag = accumulatedLeft < 30;
                }
                if (!horizontalDrag) {
                    return 0;
                } else {
                    return clamp(top, 0, DensityUtil.screenHeight);
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return DensityUtil.screenHeight;
            }

            @Override
            public void onViewDragStateChanged(int state) {
                switch (state) {
                    case ViewDragHelper.STATE_IDLE: {
                        if (null != listener) {

                            listener.onDragSettled();
                        }
                        if (capturedTop >= 200) {
                            if (null != listener) {

                                listener.onClose();
                            }
                        }
                        break;
                    }
                    case ViewDragHelper.STATE_DRAGGING: {
                        if (null != listener) {

                            listener.onDragStart();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                String message = "onViewCaptured() called with: capturedChild = [" + capturedChild + "], activePointerId = [" + activePointerId + "]";
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return DensityUtil.screenWidth;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                String message = "onViewPositionChanged() called with: changedView = [" + changedView + "], left = [" + left + "], top = [" + top + "], dx = [" + dx + "], dy = [" + dy + "]";
                capturedTop = top;
                float scalePercent = 1 - (float) capturedTop / DensityUtil.screenHeight;

                scaleContent(scalePercent);
                updateBackgroundAlpha(scalePercent);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                String message = "onViewReleased() called with: releasedChild = [" + releasedChild + "], xvel = [" + xvel + "], yvel = [" + yvel + "]";
                int finalTop = 0;
                // not dragged far enough: settle back to the origin
                if (capturedTop <= 200) {
                    dragHelper.settleCapturedViewAt(0, finalTop);
                    invalidate();
                }
                horizontalDrag = false;
                accumulatedLeft = 0;
                accumulatedTop = 0;
                dragStarted = false;
            }
        });

    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Maps progress 0..1 linearly onto scale 0.3..1, so the content never shrinks below 30%.
     */
    public final void scaleContent(float scalePercent) {
        scalePercent = 0.7f * scalePercent + 0.3f;

        contentView.setScaleX(scalePercent);
        contentView.setScaleY(scalePercent);
    }

    /**
     * If min exceeds max the result is min.
     */
    public static int clamp(int num, int min, int max) {
        return Math.max(min, Math.min(max, num));
    }

    /**
     * Maps progress 1..0 onto alpha 0.8..0.3.
     */
    public void updateBackgroundAlpha(float progress) {
        float a = 0.3f + 0.5f * progress;
        backgroundView.setAlpha(a);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        boolean result;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            horizontalDrag = false;
            accumulatedLeft = 0;
            accumulatedTop = 0;
            dragStarted = false;
            dragHelper.cancel();
            result = false;
        } else {
            result = dragHelper.shouldInterceptTouchEvent(event);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }


    public void setOnStateChangeListener(DragListener l) {
        listener = l;
    }

    public interface DragListener {
        /**
         * called when dragview is dismissed
         */
        void onClose();

        /**
         * called when the drag has come to rest
         */
        void onDragSettled();

        /**
         * 拖拽开始
         */
        void onDragStart();
    }
}
