/*
 * A LinearLayout that inflates a description text and an operation text below it, and styles both
 * from the CollapsibleTextView XML attributes. setState stores a state and refreshState applies
 * it: state 1 caps the description at 20 lines and shows the spread label, and state 2 lifts the
 * cap. A click on the operation text only requests a layout. Each onLayout then passes the
 * description's line count and the current state to the registered LineCountListener, so an owner
 * can pick the next state from the real line count.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	public TextView mDescTv; // 文本描述
	public TextView mOpTv; // 收缩操作
	/**
	 * 1 and 2 are the only values refreshState acts on. Any other value, including the initial 0,
	 * leaves the views as the layout defines them.
	 */
	public int mState; // 当前的状态
	/**
	 * Called from every onLayout, not only when the line count changes.
	 */
	public LineCountListener mListener;

	/**
	 * Both labels come from styled attributes and stay null when the attribute is absent. A value
	 * set through setSpread shows only at the next refreshState.
	 */
	public String mShrinkUp;
	public String mSpread;

	public CollapsibleTextView(final Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every read from this TypedArray must come before a.recycle() at the end of the
		// constructor.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
		mShrinkUp = a.getString(R.styleable.CollapsibleTextView_shrinkupText);
		mSpread = a.getString(R.styleable.CollapsibleTextView_spreadText);
		a.getInt(R.styleable.CollapsibleTextView_maxLine, 20);
		// With this as the root, the layout's children are attached to this view and the returned
		// view is this view itself, so the lookups below search the inflated children.
		View view = inflate(context, R.layout.collapsible_textview, this);
		view.setPadding(0, -1, 0, 0);
		mDescTv = (TextView) view.findViewById(R.id.desc_tv);
		mOpTv = (TextView) view.findViewById(R.id.desc_op_tv);
		mOpTv.setOnClickListener(CollapsibleTextView.this);

		ColorStateList colorTextStateList = a.getColorStateList(R.styleable.CollapsibleTextView_textColor);
		if (colorTextStateList != null) {
			mDescTv.setTextColor(colorTextStateList);
		}
		ColorStateList colorLinkStateList = a.getColorStateList(R.styleable.CollapsibleTextView_textColorLink);
		if (colorLinkStateList != null) {
			mDescTv.setLinkTextColor(colorLinkStateList);
		}
		ColorStateList colorOpStateList = a.getColorStateList(R.styleable.CollapsibleTextView_textOpColor);
		if (colorOpStateList != null) {
			mOpTv.setTextColor(colorOpStateList);
		}
		// 0 marks the attribute as unset and keeps the layout's own size. The value is already in
		// pixels, which is why COMPLEX_UNIT_PX is used.
		int textSize = a.getDimensionPixelSize(R.styleable.CollapsibleTextView_textSize, 0);
		if (textSize != 0) {
			mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		int opTextSize = a.getDimensionPixelSize(R.styleable.CollapsibleTextView_textOpSize, 0);
		if (opTextSize != 0) {
			mOpTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, opTextSize);
		}
		a.recycle();
	}

	public final void refreshState() {
		if (mState == 1) {
			mDescTv.setMaxLines(20);
			mOpTv.setVisibility(VISIBLE);
			mOpTv.setText(mSpread);
		} else if (mState == 2) {
			mDescTv.setMaxLines(Integer.MAX_VALUE);
			if (TextUtils.isEmpty(mShrinkUp)) {
				mOpTv.setVisibility(GONE);
				mOpTv.setText(mShrinkUp);
			}
		}
	}

	
	public TextView getDesc(){
		return mDescTv;
	}

	@Override
	public void onClick(View v) {
		// The state is not changed here. The new layout pass makes onLayout report the line count
		// and state, and the listener reacts to that.
		requestLayout();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mListener != null) {
			mListener.onLineCount(mDescTv.getLineCount(), mState);
		}
	}

	public void setCollapsibleTextListener(LineCountListener l) {
		mListener = l;
	}

	public interface LineCountListener {
		/** 当前行数 */
		void onLineCount(int lineCount, int state);
	}

	public void setMaxWidth(int size) {
		mDescTv.setMaxWidth(size);
	}

	public void setSpread(String title) {
		this.mSpread = title;
	}

	public void setState(int state) {
		this.mState = state;
		refreshState();
	}

	/**
	 * Changing the text leaves mState alone. The new line count reaches the listener after the
	 * next layout.
	 */
	public void setText(CharSequence text) {
		mDescTv.setText(text);
	}

}
