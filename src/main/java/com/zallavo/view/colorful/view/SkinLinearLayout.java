/*
 * A LinearLayout that creates a ThemeBinder at construction unless its useSkin attribute is false,
 * and then drives that binder from the view lifecycle. Each constructor reads the KKSkin
 * attributes through initAttrs. Attaching to a window calls subscribe3 and then applyTheme, a
 * layout pass whose bounds changed calls applyTheme again, and detaching calls dispose. Turning
 * skinning off at runtime disposes the binder and drops it, so every later lifecycle hook skips
 * it.
 */
package com.zallavo.view.colorful.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;

import app.theme.binding.ThemeBinder;

public class SkinLinearLayout extends LinearLayout {
    public boolean useSkin;
    public ThemeBinder skinHelper;

    public SkinLinearLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }


    /**
     * Both attributes default to true when they are not set. dynamic is forced to false whenever
     * useSkin is false, and in that case no binder is created at all.
     */
    public void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KKSkin);
        useSkin = a.getBoolean(R.styleable.KKSkin_useSkin, true);
        boolean dynamic = a.getBoolean(R.styleable.KKSkin_skinDynamic, true);
        a.recycle();
        if (!useSkin) {
            dynamic = false;
        }

        if (useSkin) {
            skinHelper = new ThemeBinder(this, dynamic);
        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (skinHelper != null) {
            skinHelper.subscribe3();
            skinHelper.applyTheme();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (skinHelper != null) {
            skinHelper.dispose();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && skinHelper != null) {
            skinHelper.applyTheme();
        }
    }


    /**
     * Only false changes skinHelper: passing true after the binder was dropped does not create a
     * new one.
     */
    public void setUseSkin(boolean useSkin) {
        this.useSkin = useSkin;
        if (!useSkin) {
            if (skinHelper != null) {
                skinHelper.dispose();
            }
            skinHelper = null;
        }
    }


}
