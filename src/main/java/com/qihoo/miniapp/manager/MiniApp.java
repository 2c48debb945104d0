/*
 * Stores the application context in ContextHolder and initializes MMKV; this must run before any
 * code reads either.
 */
package com.qihoo.miniapp.manager;

import android.content.Context;

import com.qihoo.miniapp.utils.ContextHolder;
import com.tencent.mmkv.MMKV;

/**
 * 小程序相关 Initialize
 *
 */
public class MiniApp {

    /**
     * 小程序相关初始化
     *
     * @param context 应用上下文
     */
    public static void initialize(Context context) {
        ContextHolder.context = context.getApplicationContext();
        MMKV.initialize(context);
    }

}
