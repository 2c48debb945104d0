/*
 * A FrameLayout that, when enableScroll is set, lets vertical drags resize the view with id
 * message_top_scale_container between scrollViewMinHeight and scrollViewMaxHeight. Each direct
 * child of that view is scaled within the child size limits. onInterceptTouchEvent records the
 * press point, and onTouchEvent passes each event to a detector that accepts mostly vertical
 * scrolls. It then takes the Y change since the last handled point and applies it through
 * applyDragOffset. dragEndListener gets true while a drag resizes the view, and on release below
 * the maximum height. It gets false when a handled move cannot resize, or on release at or above
 * the maximum.
 */
package com.quaralia.app.v820.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.app.R;

import app.log.LogFormatter;
import app.log.LogTags;
import timber.log.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScaleTopMessageViewGroup extends FrameLayout {
    /**
     * Last touch position. It is set on press in onInterceptTouchEvent and on every handled move,
     * and the next move's offset is measured from it.
     */
    public float oldYPoint;
    public float oldXPoint;

    /**
     * False by default. While false, no drag handling or logging happens and every event goes
     * straight to the superclass.
     */
    public boolean enableScroll;
    /**
     * Height limits in pixels for the scale view, defaulting to 40 and 200. applyDragOffset clamps
     * to them, and canExpand and canCollapse compare against them.
     */
    public int scrollViewMinHeight = 40;
    public int scrollViewMaxHeight = 200;
    /**
     * Limits for each child of the scale view. Heights are clamped to the height limits, and the
     * width follows the height linearly between the width limits.
     */
    public int childMaxHeight = 200;
    public int childMaxWidth = 200;
    public int childMinHeight = 40;
    public int childMinWidth = 40;

    public ScaleTopMessageViewGroup(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFocusableInTouchMode(true);
        // The other two constructors delegate here, so every instance gets the detector assigned
        // before use.
        this.gestureDetector = new GestureDetector(context, new ScaleTopMessageViewGroup.VerticalScrollListener());
    }

    @NotNull
    public final GestureDetector getMGestureDetector() {
        return this.gestureDetector;
    }

    // 消息置顶部分的拖拽监听回调
    @Nullable
    public OnDragStateListener dragEndListener;

    /**
     * False when the scale view is absent, so dragging then never resizes anything.
     */
    public final boolean canExpand() {
        View scaleView = this.getScaleView();
        return scaleView != null && scaleView.getHeight() < this.scrollViewMaxHeight;
    }

    public final boolean canCollapse() {
        View scaleView = this.getScaleView();
        return scaleView != null && scaleView.getHeight() > this.scrollViewMinHeight;
    }

    /**
     * Adds the offset to the current measured heights, not to the previous LayoutParams heights,
     * then clamps the result and applies it first to each direct child and then to the scale view.
     */
    public final void applyDragOffset(float offsize) {
        View scaleView = this.getScaleView();
        ViewGroup group;
        ViewGroup.LayoutParams layoutParams;
        int childCount;
        int height;
        int offset;
        if (scaleView instanceof ViewGroup) {
            group = (ViewGroup) scaleView;
            int index = 0;
            childCount = group.getChildCount();
            while (index < childCount) {
                int childIndex = index++;
                View child = group.getChildAt(childIndex);
                layoutParams = child.getLayoutParams();
                height = child.getHeight();
                // The cast truncates toward zero, so an offset of -0.7 becomes 0 and leaves the
                // height unchanged.
                offset = (int) offsize;
                layoutParams.height = height + offset;
                if (layoutParams.height < this.childMinHeight) {
                    layoutParams.height = this.childMinHeight;
                } else if (layoutParams.height > this.childMaxHeight) {
                    layoutParams.height = this.childMaxHeight;
                } else if (layoutParams.height < 0) {
                    layoutParams.height = 0;
                }

                // 子视图宽度随高度按比例缩放
                layoutParams.width = (int) ((double) (layoutParams.height - this.childMinHeight) * 1.0D / (double) (this.childMaxHeight - this.childMinHeight) * (double) (this.childMaxWidth - this.childMinWidth)) + this.childMinWidth;
                child.setLayoutParams(layoutParams);
            }
        }

        if (scaleView != null) {
            layoutParams = scaleView.getLayoutParams();
            height = scaleView.getHeight();
            offset = (int) offsize;
            // For example, with a height of 100 a drag of -30 gives 70. With a height of 50 the
            // same drag gives 20, which is clamped up to 40.
            layoutParams.height = height + offset;
            if (layoutParams.height < this.scrollViewMinHeight) {
                layoutParams.height = this.scrollViewMinHeight;
            } else if (layoutParams.height > this.scrollViewMaxHeight) {
                layoutParams.height = this.scrollViewMaxHeight;
            } else if (layoutParams.height < 0) {
                layoutParams.height = 0;
            }
            scaleView.setLayoutParams(layoutParams);
        }
    }

    public final int getScrollViewMinHeight() {
        return this.scrollViewMinHeight;
    }

    public final void setScrollViewMinHeight(int scrollViewMinHeight) {
        this.scrollViewMinHeight = scrollViewMinHeight;
    }

    public final int getScrollViewMaxHeight() {
        return this.scrollViewMaxHeight;
    }

    public final void setScrollViewMaxHeight(int scrollViewMaxHeight) {
        this.scrollViewMaxHeight = scrollViewMaxHeight;
    }

    public final int getChildMaxHeight() {
        return this.childMaxHeight;
    }

    public final void setChildMaxHeight(int childMaxHeight) {
        this.childMaxHeight = childMaxHeight;
    }

    public final int getChildMaxWidth() {
        return this.childMaxWidth;
    }

    public final void setChildMaxWidth(int childMaxWidth) {
        this.childMaxWidth = childMaxWidth;
    }

    public final int getChildMinHeight() {
        return this.childMinHeight;
    }

    public final void setChildMinHeight(int childMinHeight) {
        this.childMinHeight = childMinHeight;
    }

    public final int getChildMinWidth() {
        return this.childMinWidth;
    }

    public final void setChildMinWidth(int childMinWidth) {
        this.childMinWidth = childMinWidth;
    }

    public final float getOldYPoint() {
        return this.oldYPoint;
    }

    public final void setOldYPoint(float oldYPoint) {
        this.oldYPoint = oldYPoint;
    }

    public final float getOldXPoint() {
        return this.oldXPoint;
    }

    public final void setOldXPoint(float oldXPoint) {
        this.oldXPoint = oldXPoint;
    }

    public final boolean getEnableScroll() {
        return this.enableScroll;
    }

    public final void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Nullable
    public final ScaleTopMessageViewGroup.OnDragStateListener getDragEndListener() {
        return this.dragEndListener;
    }

    public final void setDragEndListener(@Nullable ScaleTopMessageViewGroup.OnDragStateListener dragEndListener) {
        this.dragEndListener = dragEndListener;
    }

    @Nullable
    public final View getScaleView() {
        // Looked up by id on every call, so it returns null until a view with that id is present
        // in this hierarchy.
        return this.findViewById(R.id.message_top_scale_container);
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent event) {
        if (enableScroll) {
            Timber.tag(LogTags.tag()).d(LogFormatter.format("onIntercept->" + (event == null ? null : event.getAction())));
            // The press point is recorded so the first move measures its
            // offset from it.
            if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                oldYPoint = event.getY();
                oldXPoint = event.getX();
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent ev) {
        if (enableScroll) {
            Timber.tag(LogTags.tag()).d(LogFormatter.format("onTouch->" + ev.getAction()));
            // The switch runs for the up event, and otherwise only when the detector reports the
            // event as handled. For moves, that
            // means VerticalScrollListener saw more vertical than horizontal distance.
            if (this.gestureDetector.onTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_UP) {
                float dragOffset;
                switch (ev.getAction()) {
                    // A missing scale view counts as full height, so the
                    // listener gets false. Any height below the maximum gives true.
                    case MotionEvent.ACTION_UP:
                        if ((this.getScaleView() == null ? Integer.MAX_VALUE : this.getScaleView().getHeight()) < this.scrollViewMaxHeight) {
                            if (this.dragEndListener != null) {
                                this.dragEndListener.onDragStateChanged(true);
                            }
                        } else if (this.dragEndListener != null) {
                            this.dragEndListener.onDragStateChanged(false);
                        }
                        break;
                    // A negative offset is an upward drag that shrinks
                    // the view, and a positive one grows it. Either case consumes the event and
                    // skips super.
                    case MotionEvent.ACTION_MOVE:
                        // For example, if oldYPoint is 300 and the event Y is 280, dragOffset is
                        // -20 and the view collapses by 20 pixels if it is above the minimum.
                        dragOffset = ev.getY() - this.oldYPoint;
                        oldYPoint = ev.getY();
                        oldXPoint = ev.getX();
                        if (dragOffset < 0.0F && this.canCollapse()) {
                            if (this.dragEndListener != null) {
                                this.dragEndListener.onDragStateChanged(true);
                            }

                            this.applyDragOffset(dragOffset);
                            // Pending input events are cancelled only on the collapse path.
                            this.cancelPendingInputEvents();
                            return true;
                        }

                        if (dragOffset > 0.0F && this.canExpand()) {
                            if (this.dragEndListener != null) {
                                this.dragEndListener.onDragStateChanged(true);
                            }

                            this.applyDragOffset(dragOffset);
                            return true;
                        }

                        // Reached when neither direction can resize, for example when dragging up
                        // at the minimum height or when the offset is zero. The event then falls
                        // through to the superclass.
                        if (this.dragEndListener != null) {
                            this.dragEndListener.onDragStateChanged(false);
                        }
                        break;
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    //手势检测
    public static final class VerticalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX,
                                float distanceY) {
            // Accepts only mostly vertical scrolls, and ties give false. For moves, this decides
            // whether onTouchEvent runs its switch.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    public interface OnDragStateListener {
        /**
         * Receives true while a drag is resizing the view or it is released below the maximum
         * height, and false otherwise.
         */
        void onDragStateChanged(boolean isDragging);
    }

    @NotNull
    public final GestureDetector gestureDetector;

    public ScaleTopMessageViewGroup(@NotNull Context context) {
        this(context, null, 0);
    }

    public ScaleTopMessageViewGroup(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
