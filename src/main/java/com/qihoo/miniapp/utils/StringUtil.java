package com.qihoo.miniapp.utils;

import java.util.UUID;

public class StringUtil {

    /** A random UUID without its dashes: 32 hex characters. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
