/*
 * Restyles the refresh layout's classic header so that a finished refresh shows an upright success
 * or failure icon, with the title in blue on success or the accent color on failure. Once the
 * layout returns to the idle None state, the styled accent color and arrow drawable are restored.
 * The constructor reads both values from the ClassicsHeader styleable, so they are set before
 * either callback uses them.
 */
package com.zallavo.im.ui.workbench.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CCClassicsHeader extends ClassicsHeader {
    /**
     * Title color for failed finishes and for the idle state; black unless srlAccentColor is given
     * in the attributes.
     */
    public int accentColor;

    /**
     * Arrow image put back in onStateChanged; null when srlDrawableArrow is not set, since
     * TypedArray.getDrawable returns null for an undefined attribute.
     */
    public Drawable arrowDrawable;

    public CCClassicsHeader(@NotNull Context context) {
        this(context, null);
    }

    public CCClassicsHeader(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Assigned before reading so it acts as the fallback passed to getColor below.
        accentColor = Color.BLACK;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);

        accentColor = ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, accentColor);
        arrowDrawable = ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableArrow);

        // The TypedArray must not be touched after recycle, so both values are copied into fields
        // first.
        ta.recycle();
    }

    @Override
    public int onFinish(@NotNull RefreshLayout layout, boolean success) {
        // The base class runs first and its return value is passed back unchanged, so the view
        // changes below override whatever the base class set on the arrow and title.
        int result = super.onFinish(layout, success);
        if (success) {
            ImageView arrow = this.mArrowView;
            // The arrow is forced visible and its rotation reset to 0, so the result icon shows
            // upright whatever angle the pull left the arrow at.
            arrow.setVisibility(View.VISIBLE);
            ImageView arrow2 = this.mArrowView;
            arrow2.setRotation(0f);
            this.mArrowView.setImageResource(R.drawable.ic_refresh_success);
            mTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
        } else {
            ImageView arrow = this.mArrowView;
            arrow.setVisibility(View.VISIBLE);
            ImageView arrow2 = this.mArrowView;
            arrow2.setRotation(0f);
            this.mArrowView.setImageResource(R.drawable.ic_refresh_failed);
            // A failure uses the same accent color as the idle state, so only success changes the
            // title color.
            mTitleText.setTextColor(accentColor);
        }

        return result;
    }

    @Override
    public void onStateChanged(@NotNull RefreshLayout refreshLayout, @NotNull RefreshState oldState, @NotNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // None is the idle state: resetting color and drawable here removes the success or failure
        // icon before the next pull.
        if (newState == RefreshState.None) {
            mTitleText.setTextColor(accentColor);
            mArrowView.setImageDrawable(arrowDrawable);
        }
    }
}
