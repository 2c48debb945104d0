package lib.platform.app.init;

import com.tencent.mmkv.MMKV;

import app.common.AppContext;

/**
 * 缓存初始化：打开 MMKV 键值缓存的根目录（来电设置等页面在 MMKV 里读写），
 * 须在打开任何 MMKV 实例之前调用。
 */
public final class CacheInit {

    private CacheInit() {
    }

    public static void init() {
        MMKV.initialize(AppContext.getApplication());
    }
}
