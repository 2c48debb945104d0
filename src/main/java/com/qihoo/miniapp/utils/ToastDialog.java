/*
 * A Dialog whose window never takes input focus, so focus stays with the window below while it
 * shows. It also leaves what is behind it undimmed and stays open when touched outside. All three
 * constructors run the same window setup right after the matching Dialog constructor.
 */
package com.qihoo.miniapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 不获取焦点、背景不变暗的dialog
 */
public class ToastDialog extends Dialog {
    public Context mContext;

    public ToastDialog(@NonNull Context context) {
        super(context);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This assignment replaces every flag the theme set rather than adding one, leaving
        // FLAG_NOT_FOCUSABLE as the only flag. The same holds in the other two constructors.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(layoutParams);
        // A zero dim amount keeps the content behind at full brightness.
        window.setDimAmount(0.f);
        setCanceledOnTouchOutside(false);
    }

    public ToastDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.f);
        setCanceledOnTouchOutside(false);
    }

    public ToastDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.f);
        setCanceledOnTouchOutside(false);
    }
}
