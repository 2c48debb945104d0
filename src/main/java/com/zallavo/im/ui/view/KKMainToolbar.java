/*
 * A toolbar with a fixed height and an overflow icon tinted to the theme. Each constructor calls
 * init, which tints the menu-more drawable with the navigation title colour from ThemeStore and
 * reads the default title height dimension. onMeasure then forces that height on every pass while
 * keeping the measure mode the parent gave.
 */
package com.zallavo.im.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.quaralia.ccim.R;

import app.helper.ColorUtils;
import app.theme.ThemeStore;

public class KKMainToolbar extends Toolbar {

    public int titleHeight;

    public KKMainToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public KKMainToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KKMainToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    public void init(Context context, @Nullable AttributeSet attrs) {

        Drawable overflowIcon = ResourcesCompat
                .getDrawable(getResources(), R.drawable.ic_icon_menu_more, null);
        // The drawable is tinted before it is set, so the overflow button shows the theme colour
        // from its first draw.
        ColorUtils.tintDrawable(overflowIcon,
                ThemeStore.getNavTitleTextColor(getContext()));

        setOverflowIcon(overflowIcon);

        // The value is kept in pixels, so onMeasure reuses it without reading resources again.
        titleHeight = getResources().getDimensionPixelSize(R.dimen.default_title_height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the height spec is replaced: an AT_MOST 500 spec with a titleHeight of
        // 144 becomes AT_MOST 144, so the height the parent offers is dropped.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(titleHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
