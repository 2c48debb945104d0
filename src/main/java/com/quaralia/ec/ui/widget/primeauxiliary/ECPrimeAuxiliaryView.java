package com.quaralia.ec.ui.widget.primeauxiliary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 小程序/H5 导航栏上的按钮组：主按钮 ivMain（返回或“更多”）和关闭按钮 ivClose。
 * 深色导航栏背景时图标着白色，浅色背景时着深色；single 为 true 时只有主按钮。
 * 主按钮点击回调 setOnLeftListener，关闭按钮点击回调 setOnRightListener。
 */
public class ECPrimeAuxiliaryView extends LinearLayout {

    public final ImageView ivMain;
    public final ImageView ivClose;

    private Function0<Unit> onLeftListener;
    private Function0<Unit> onRightListener;

    /**
     * @param lightBackground 导航栏背景为浅色
     * @param back            主按钮为返回（否则为“更多”，调用方可换图标）
     * @param single          只显示主按钮
     */
    public ECPrimeAuxiliaryView(Context context, boolean lightBackground, boolean back, boolean single) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int tint = lightBackground ? Color.parseColor("#333333") : Color.WHITE;

        ivMain = new ImageView(context);
        ivMain.setScaleType(ImageView.ScaleType.CENTER);
        ivMain.setImageResource(back ? R.mipmap.nav_btn_back : com.quaralia.ec.R.drawable.ec_ic_h5_more_dark);
        ivMain.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        addView(ivMain, new LayoutParams(size, size));

        ivClose = new ImageView(context);
        ivClose.setScaleType(ImageView.ScaleType.CENTER);
        ivClose.setImageResource(R.drawable.cc_icon_close);
        ivClose.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
        ivClose.setVisibility(single ? View.GONE : View.VISIBLE);
        addView(ivClose, new LayoutParams(size, size));

        ivMain.setOnClickListener(v -> {
            if (onLeftListener != null) {
                onLeftListener.invoke();
            }
        });
        ivClose.setOnClickListener(v -> {
            if (onRightListener != null) {
                onRightListener.invoke();
            }
        });
    }

    public void setOnLeftListener(Function0<Unit> listener) {
        this.onLeftListener = listener;
    }

    public void setOnRightListener(Function0<Unit> listener) {
        this.onRightListener = listener;
    }
}
