/*
 * Swipe paging that can be switched off: when isCanScroll is true, both touch hooks return false,
 * so the pager neither intercepts nor handles finger drags; otherwise it behaves like a normal
 * ViewPager.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	/**
	 * Starts false, so swiping works until a caller sets it to true.
	 */
	public boolean isCanScroll = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here lets child views keep every touch event, so drags never reach the
		// paging logic.
		if (isCanScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isCanScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/**
	 * Passing true stops swiping and false restores it; the value is stored as given, with no
	 * inversion.
	 */
	public void setNoScroll(boolean noScroll) {
		isCanScroll = noScroll;
	}
}
