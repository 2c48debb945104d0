/*
 * A toolbar that takes part in app theming. It reads useSkin and skinDynamic from the KKSkin
 * attributes, tints its overflow icon and newly added title text views with the navigation title
 * colour, and fixes its height to the default title height. When skinning is on, a ThemeBinder
 * reapplies the theme after menu inflation and on layout changes, and it is disposed when the view
 * leaves the window. Background colour changes are passed on to an optional listener.
 */
package com.zallavo.im.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;

import app.helper.ColorUtils;
import app.theme.ThemeManager;
import app.theme.ThemeStore;
import app.theme.binding.ThemeBinder;

public class KKToolbar extends Toolbar {

    /**
     * Read from KKSkin_useSkin, which defaults to true; when false, init forces skinDynamic to
     * false and creates no ThemeBinder.
     */
    public boolean useSkin;
    /**
     * Gates both the re-theming in onLayout and the tinting of added title views; setSkinDynamic
     * can change it after init.
     */
    public boolean skinDynamic;
    /**
     * Null when useSkin was false at init, and again after the view is detached.
     */
    public ThemeBinder skinHelper;
    public ColorChangeListener colorListener;
    public int                 titleHeight;

    public KKToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public KKToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KKToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean getSkinDynamic() {
        return skinDynamic;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Tints title text views added to the first child group when the skin is dynamic.
     */
    public final void bindChildColorListener() {
        if (getChildCount() > 0) {
            // If the toolbar has no children when this runs, no listener is installed. Setting
            // this listener replaces any hierarchy listener already on that group.
            View child = getChildAt(0);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View added) {
                        // skinDynamic is read at each addition, so toggling it later affects views
                        // added after the change.
                        if (skinDynamic && added instanceof TextView) {
                            ((TextView) added).setTextColor(ThemeStore.getNavTitleTextColor(getContext()));
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View removed) {
                    }
                });
            }
        }
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    /**
     * 返回状态栏的高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, which leaves the result at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void inflateMenu(int layoutResId) {
        super.inflateMenu(layoutResId);
        // The theme is reapplied only when a binder exists, that is, when useSkin was true at
        // init.
        if (skinHelper != null) {
            skinHelper.applyTheme();
        }
    }

    public void init(Context context, @Nullable AttributeSet attrs) {
        // Both flags default to true when the attribute is absent, and the array is recycled
        // straight after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KKSkin);
        useSkin = a.getBoolean(R.styleable.KKSkin_useSkin, true);
        skinDynamic = a.getBoolean(R.styleable.KKSkin_skinDynamic, true);
        a.recycle();

        Drawable overflowIcon = getResources().getDrawable(R.drawable.ic_icon_menu_more);
        ColorUtils.tintDrawable(overflowIcon, ThemeStore.getNavTitleTextColor(getContext()));
        setOverflowIcon(overflowIcon);

        // useSkin overrides the XML value, so skinDynamic ends up true only when both flags are
        // true.
        if (!useSkin) {
            skinDynamic = false;
        }
        getStatusBarHeight();
        if (isUseSkin()) {
            skinHelper = new ThemeBinder(this, skinDynamic);
        }
        if (!useSkin) {
            // The cast requires the toolbar's context to be an Activity; any other context throws
            // ClassCastException here.
            ThemeManager.applyDefaultStatusBar((Activity) getContext());
        }
        titleHeight = getResources().getDimensionPixelSize(R.dimen.default_title_height);

        // Runs last, after the superclass constructor, so only children that exist by then are
        // considered.
        bindChildColorListener();
    }

    public boolean isUseSkin() {
        return useSkin;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once disposed, the binder is never recreated, so a reattached toolbar no longer
        // re-themes in inflateMenu or onLayout.
        if (skinHelper != null) {
            skinHelper.dispose();
            skinHelper = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only runs on size or position changes with dynamic skinning on, so layout passes that
        // change nothing skip the theme pass.
        if (changed) {
            if (skinHelper != null && getSkinDynamic()) {
                skinHelper.applyTheme();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height size is replaced with titleHeight, and the parent's measure mode is
        // kept.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(titleHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The listener receives the same int after the colour has been applied.
        super.setBackgroundColor(color);
        if (colorListener != null) {
            colorListener.onColorChange(color);
        }
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null removes it.
     */
    public void setBgColorListener(ColorChangeListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setSkinDynamic(boolean skinDynamic) {
        this.skinDynamic = skinDynamic;
    }

    public interface ColorChangeListener {
        void onColorChange(int color);
    }
}
