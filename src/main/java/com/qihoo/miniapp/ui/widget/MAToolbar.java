/*
 * A Toolbar that reads a skin flag from its XML attributes, tints its overflow icon, and pins its
 * measured height to a pixel value kept in height. Each constructor calls init, which reads
 * qh_useSkin, sets the padding and seeds height from the default title dimension. onMeasure then
 * puts that height into the parent's spec. setMarginStatusBarHeight later grows height by the
 * status bar size and pushes the content below it, while setBackgroundColor passes every color to
 * an optional BgColorListener.
 */
package com.qihoo.miniapp.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ColorUtil;
import com.qihoo.miniapp.utils.SkinConfig;
import com.qihoo.miniapp.utils.SkinHelper;
import com.qihoo.miniapp.utils.ViewUtils;

public class MAToolbar extends Toolbar {

    public void init(Context context, @Nullable AttributeSet attrs) {
        // qh_useSkin defaults to true when the attribute is absent or attrs is null, and the
        // TypedArray is recycled right after the single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qh_KKSkin);
        useSkin = typedArray.getBoolean(R.styleable.qh_KKSkin_qh_useSkin, true);
        typedArray.recycle();

        Drawable overflowIcon = this.getResources().getDrawable(R.drawable.qh_bt_add);
        ColorUtil.setColorTindCompat(overflowIcon, SkinConfig.getTitleIconColor(this.getContext()));
        setOverflowIcon(overflowIcon);

        statusSize = getStatusBarHeight();
        if (!useSkin) {
            // With skinning off the context is cast to Activity, so a toolbar built this way must
            // be created with an Activity context.
            SkinHelper.setDefaultStatusBarColor((Activity) this.getContext());
        }
        height = this.getResources().getDimensionPixelSize(R.dimen.qh_default_title_height);
        // Keeps the current top padding, sets 2dp on the left and 8dp on the right, and zeroes the
        // bottom.
        setPadding(ViewUtils.dp2px(getContext(), 2), getPaddingTop(), ViewUtils.dp2px(getContext(), 8), 0);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name; a miss yields id 0, and the
        // method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean useSkin;
    public BgColorListener bgColorListener;
    public int statusSize;

    public MAToolbar(Context context) {
        super(context);
        init(context, null);
    }

    public MAToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MAToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isUseSkin() {
        return useSkin;
    }

    /**
     * Callback notify when Color change
     *
     * @param bgColorListener
     */
    public void setBgColorListener(BgColorListener bgColorListener) {
        this.bgColorListener = bgColorListener;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (bgColorListener != null) {
            // The listener receives the color only after the view has applied it.
            bgColorListener.onColorChange(color);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    public int height;



    public void setMarginStatusBarHeight(){
        // Replaces all padding with a top inset equal to the status bar, dropping the 2dp and 8dp
        // sides set in init; height grows by that amount on each call, e.g. 150 px plus a 72 px
        // bar gives 222, and requestLayout makes onMeasure pick it up.
        int statusSize = getStatusBarHeight();
        setPadding(0,statusSize,0,0);
        height += statusSize;
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The parent's size is discarded and only its mode kept, so under EXACTLY the toolbar is
        // exactly height pixels tall and under AT_MOST height becomes the limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightMode));

    }

    public interface BgColorListener {
        void onColorChange(int color);
    }
}
