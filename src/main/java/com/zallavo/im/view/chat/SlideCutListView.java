/*
 * Lets the user drag chat rows left by up to maxScrollOffset pixels. dispatchTouchEvent records
 * the press point and row, then flags a swipe once a move is clearly leftward and horizontal.
 * While the flag is set, onInterceptTouchEvent takes the gesture from child views and onTouchEvent
 * shifts every visible child by the finger's movement, clamped to that margin. Lifting the finger
 * or a cancel scrolls all rows back and clears the shared swipe state for the next gesture.
 */
package com.zallavo.im.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.quaralia.ccim.R;
import com.zallavo.view.LongTouchSeekBar;

import app.common.density.DensityUtil;

public class SlideCutListView extends ListView {
    public Scroller scroller;
    /**
     * Start of the current gesture; in onTouchEvent downX is then moved to each event's x, so
     * every move scrolls by the distance since the previous one.
     */
    public int downX;
    public int downY;
    public int touchSlop;
    public VelocityTracker velocityTracker;
    public boolean swiping = false;
    public int pressedPosition;
    public View pressedView;
    public boolean firstScroll = true;
    /**
     * How far, in pixels, the rows are currently shifted left; kept between 0 and maxScrollOffset.
     */
    public int scrollOffset = 0;
    public int maxScrollOffset = DensityUtil.dp2px(40.0F);

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Horizontal velocity in pixels per second (units of 1000 ms), negative when moving left.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    public final void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    public boolean isSwiping() {
        return swiping;
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, every child follows its current position; once it has finished,
        // all children return to offset zero.
        if (scroller.computeScrollOffset()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            postInvalidate();
            if (scroller.isFinished()) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).scrollTo(0, 0);
                }
            }
        }
    }

    public final void resetChildScroll() {
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).scrollTo(0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackVelocity(ev);
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }
                if (getChildCount() == 0) {
                    return super.dispatchTouchEvent(ev);
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                pressedPosition = pointToPosition(downX, downY);
                if (pressedPosition == AdapterView.INVALID_POSITION) {
                    pressedView = getChildAt(0);
                } else {
                    // Adapter positions are converted to child indexes, e.g. position 12 with
                    // first visible position 10 is child 2. A touch below the last row falls back
                    // to the first child.
                    pressedView = getChildAt(pressedPosition - getFirstVisiblePosition());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only on leftward movement beyond the touch slop with vertical
                // drift inside it: with a slop of 8, moving -20 in x and 3 in y qualifies, while
                // +20 in x or 10 in y does not. Once set, swiping stays true until UP or CANCEL.
                if (Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() - downY) < touchSlop && ev.getX() - downX < 0) {
                    swiping = true;
                    if (pressedView != null) {
                        // Holding the pressed row's audio seek bar vetoes the swipe, so dragging
                        // the seek bar is not taken as a row swipe.
                        LongTouchSeekBar seekBar = pressedView.findViewById(R.id.seekBar_audio);
                        if (seekBar != null && seekBar.isTouchHeld()) {
                            swiping = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetChildScroll();
                scrollOffset = 0;
                recycleVelocityTracker();
                swiping = false;
                firstScroll = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking the stream from the children keeps row views from reacting to a drag that moves
        // the whole list.
        if (swiping) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swiping) {
            // Stops this list and its ancestors, including a wrapping refresh layout, from
            // intercepting the rest of the gesture.
            requestDisallowInterceptTouchEvent(true);
            trackVelocity(ev);
            int action = ev.getAction();
            int x = (int) ev.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // cancel the list's own handling of this gesture while swiping
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The cancel passes through this method again; it matches neither case below,
                    // so it reaches ListView's own handling and ends any press or scroll that
                    // handling had started.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    int deltaX = downX - x;
                    downX = x;
                    // The first leftward step drops the slop already spent detecting the swipe, so
                    // rows do not jump; with a slop of 8, a first delta of 20 scrolls only 12.
                    if (firstScroll && deltaX > 0 && deltaX - touchSlop > 0) {
                        firstScroll = false;
                        deltaX -= touchSlop;
                    }
                    // A rightward move while the rows are at rest is left to normal list handling.
                    if (scrollOffset == 0 && deltaX < 0) {
                        return super.onTouchEvent(ev);
                    }
                    // Keeps scrollOffset inside 0..maxScrollOffset: with a maximum of 120, offset
                    // 110 and delta 20 scroll by 10, while offset 30 and delta -50 scroll back by
                    // 30 to 0.
                    if (scrollOffset + deltaX > maxScrollOffset) {
                        deltaX = maxScrollOffset - scrollOffset;
                        if (deltaX < 0) {
                            return super.onTouchEvent(ev);
                        }
                    } else if (scrollOffset + deltaX < 0) {
                        deltaX = -scrollOffset;
                    }
                    scrollOffset += deltaX;
                    // Every visible child moves, not only the pressed row, so all rows shift
                    // together.
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).scrollBy(deltaX, 0);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // On release all rows snap back at once and the swipe state is cleared before
                    // the list sees the event.
                    resetChildScroll();
                    scrollOffset = 0;
                    recycleVelocityTracker();
                    swiping = false;
                    firstScroll = true;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setRemoveListener(RemoveListener listener) {
    }

    public interface RemoveListener {
    }
}
