package com.qihoo.miniapp.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The mini-app key-value storage (the JS storage APIs), kept in MMKV.
 */
public class MMKVUtil {

    private static Holder defaultHolder;

    public static void init(Context context) {
        MMKV.initialize(context.getApplicationContext());
    }

    public static synchronized Holder defaultHolder() {
        if (defaultHolder == null) {
            defaultHolder = new Holder(MMKV.mmkvWithID("qh_miniapp", MMKV.MULTI_PROCESS_MODE));
        }
        return defaultHolder;
    }

    public static class Holder {
        private final MMKV mmkv;

        Holder(MMKV mmkv) {
            this.mmkv = mmkv;
        }

        public boolean encode(String key, String value) {
            return mmkv.encode(key, value);
        }

        public String decodeString(String key) {
            return mmkv.decodeString(key);
        }

        /** True when the key was there and is gone now. */
        public boolean removeValueForKey(String key) {
            if (!mmkv.containsKey(key)) {
                return false;
            }
            mmkv.removeValueForKey(key);
            return !mmkv.containsKey(key);
        }
    }
}
