/*
 * Lays children left to right in rows, wrapping to a new row when the next child would pass the
 * right margin. onMeasure measures each child unconstrained with 10 px padding and counts rows for
 * the height; onLayout repeats the same row arithmetic with the measured sizes, so measurement
 * must come first, and it also shortens the text of a TextView too wide for any row.
 */
package com.quaralia.dzt.widget.robot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OAWordWrapView	extends ViewGroup
{

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		int row = 1;
		int x = 0;
		int width = r - l;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();
			// x is the running right edge, 20 px past each child. Example: width 300 and children
			// 100 wide give 120, 240, then 360 > 280 starts row 2 at 120.
			x += childw + 20;
			if (x > width - 20) {
				if (i != 0) {
					row += 1;
					x = childw + 20;
				}
				// A child too wide for a row of its own gets its text cut and "..." appended
				if (x > width - 20) {
					x = width - 20;
					if (child instanceof TextView) {
						TextView tv = (TextView)child;
						// The cut is worked out for each over-wide TextView from its own text and
						// width. Example: 30 chars, childw 600 and width 340 give
						// 30 * 300 / 600 - 1 = 14.
						truncateLength = tv.getText().toString().length() * (width - 40) / childw - 1;
						tv.setText(tv.getText().toString().substring(0, truncateLength) + "...");
					}
					childw = width - 40;
				}
			}
			// y is the row's bottom, using this child's height, so rows assume children of equal
			// height.
			int y = row * (childh + 20);
			child.layout(x - childw, y - childh, x, y);
		}
	}

	public int truncateLength = 0;

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		int x = 0;
		int row = 1;
		int h = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setPadding(10, 10, 10, 10);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int childw = child.getMeasuredWidth();
			int childh = child.getMeasuredHeight();

			x += childw + 20;
			if (x > w - 20) {
				if (i != 0) {
					row += 1;
					x = childw + 20;
				}
			}
			// h ends as the last row's bottom, and 20 px are added below it.
			h = row * (childh + 20);
		}
		h += 20;

		setMeasuredDimension(w, h);
	}

	public OAWordWrapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public OAWordWrapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OAWordWrapView(Context context)
	{
		super(context);
	}

}
