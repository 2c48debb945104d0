/*
 * Stops this pull-to-refresh container from claiming a gesture while its chat list child is mid
 * row swipe, so a leftward drag on a row is not turned into a refresh pull.
 */
package com.zallavo.im.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatSwipeRefreshLayout extends SwipeRefreshLayout {
    public SlideCutListView listView;

    public ChatSwipeRefreshLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@Nullable MotionEvent ev) {
        // The list is looked up lazily on the first touch, and only when the first child is a
        // SlideCutListView; otherwise the swipe check below is skipped.
        if (listView == null) {
            View childView = getChildAt(0);
            if (childView instanceof SlideCutListView) {
                listView = (SlideCutListView) childView;
            }
        }
        // leave horizontal swipes to the list
        if (listView != null && listView.isSwiping()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
