package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.core.callback.NavigationCallback;

import java.io.Serializable;

/**
 * 一次路由跳转：地址、参数、Intent 标志、转场动画和发起者
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();
    private int flags;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private Object target;

    Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    int getFlags() {
        return flags;
    }

    int getEnterAnim() {
        return enterAnim;
    }

    int getExitAnim() {
        return exitAnim;
    }

    Object getTarget() {
        return target;
    }

    /** 发起者（Context 或 Fragment），navigation 不带参数时由它打开页面 */
    public Postcard withTarget(@Nullable Object target) {
        this.target = target;
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Postcard setFlags(int flags) {
        return withFlags(flags);
    }

    public Postcard withBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withStringArray(String key, String[] value) {
        extras.putStringArray(key, value);
        return this;
    }

    public Postcard withIntArray(String key, int[] value) {
        extras.putIntArray(key, value);
        return this;
    }

    public Postcard withLongArray(String key, long[] value) {
        extras.putLongArray(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    public Postcard withDoubleArray(String key, double[] value) {
        extras.putDoubleArray(key, value);
        return this;
    }

    public Postcard withBooleanArray(String key, boolean[] value) {
        extras.putBooleanArray(key, value);
        return this;
    }

    /**
     * Activity 路由打开页面返回 null，Fragment 路由返回新建的 Fragment，功能路由执行后返回 null
     */
    public Object navigation() {
        return navigation((Context) null);
    }

    public Object navigation(@Nullable Context context) {
        return PageRouter.getsInstance().navigation(context, this, -1, null);
    }

    public Object navigation(@Nullable Context context, int requestCode) {
        return PageRouter.getsInstance().navigation(context, this, requestCode, null);
    }

    public Object navigation(@Nullable Fragment fragment, int requestCode) {
        return PageRouter.getsInstance().navigation(fragment, this, requestCode, null);
    }

    public Object navigation(@Nullable Activity activity, int requestCode, @Nullable NavigationCallback callback) {
        return PageRouter.getsInstance().navigation(activity, this, requestCode, callback);
    }

    public Object navigation(@Nullable Fragment fragment, int requestCode, @Nullable NavigationCallback callback) {
        return PageRouter.getsInstance().navigation(fragment, this, requestCode, callback);
    }
}
