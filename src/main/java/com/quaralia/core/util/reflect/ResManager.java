package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.FrmApplication;

/**
 * 按名称查找应用资源 id，找不到时返回 0
 */
public final class ResManager {
    private ResManager() {
    }

    private static int getResInt(String name, String type) {
        Context context = FrmApplication.instance;
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringInt(String name) {
        return getResInt(name, "string");
    }

    public static int getColorInt(String name) {
        return getResInt(name, "color");
    }

    public static int getMipmapInt(String name) {
        return getResInt(name, "mipmap");
    }
}
