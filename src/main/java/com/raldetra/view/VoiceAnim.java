/*
 * Image view used as a voice indicator, with its animation given as a background resource and an
 * optional RxJava subscription held in animDisposable. Each method that changes the background
 * (setAnimBackground and stop) first disposes that subscription, and hide disposes it too, so an
 * old subscription cannot keep running against the view. The size helpers assume the parent is a
 * LinearLayout.
 */
package com.raldetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.common.density.DensityUtil;

import io.reactivex.disposables.Disposable;

import java.util.Random;

public class VoiceAnim extends AppCompatImageView {

    /**
     * Assigned by callers; this class only disposes it and resets it to null.
     */
    public Disposable animDisposable;

    public VoiceAnim(Context context) {
        super(context);
        initRandom();
    }

    public VoiceAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRandom();
    }

    public VoiceAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRandom();
    }

    public final void initRandom(){
        new Random();
    }

    /**
     * 设置背景
     * @param res 背景资源 id
     */
    public void setAnimBackground(int res){
        // The old subscription is disposed before the new background is applied.
        disposeAnim();
        setBackgroundResource(res);
    }

    /**
     * 隐藏
     */
    public void hide(){
        disposeAnim();
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
    }

    /**
     * 小img
     */
    public void setSmallSize(){
        // Requires existing LinearLayout.LayoutParams: a different parent type causes a
        // ClassCastException, and a view without params gives null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(12.0F);
        layoutParams.height = DensityUtil.dp2px(12.0F);
        layoutParams.rightMargin = DensityUtil.dp2px(4.0F);
        setLayoutParams(layoutParams);
    }

    /**
     * 大img
     */
    public void setLargeSize(){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(16.0F);
        layoutParams.height = DensityUtil.dp2px(16.0F);
        layoutParams.rightMargin = DensityUtil.dp2px(8.0F);
        setLayoutParams(layoutParams);
    }

    public void show(){
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
    }

    /**
     * Safe to call repeatedly: nulling the field after dispose makes a second call a no-op.
     */
    public final void disposeAnim(){
        if (animDisposable != null) {
            animDisposable.dispose();
            animDisposable = null;
        }
    }

    public void stop(){
        disposeAnim();
        // Resource 0 removes the background, clearing the indicator while leaving visibility
        // unchanged.
        setBackgroundResource(0);
    }
}
