/*
 * Supplies the per-event header map and the identifiers it contains. getCommonHeader gathers app,
 * device, locale, screen and network fields on every call. generateHeadersId gives each header set
 * its own hash. getTraceId creates a random id once, stores it in SharedPreferences and returns
 * the stored value on later calls. packageCode reports the host package's version name.
 */
package com.qihoo.miniapp.qdas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.miniapp.utils.ConnectionUtil;
import com.qihoo.miniapp.utils.MD5;
import com.qihoo.miniapp.utils.ScreenUtil;
import com.qihoo.miniapp.utils.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class QDasUtils {
    public static Map getCommonHeader(Context context, String appKey, String appId, String appName, String appVersion) {
        // Built fresh on each call, so the network type and the other values reflect the moment
        // the event is written.
        Map headers = new HashMap(20);
        headers.put("$sv", appVersion);
        headers.put("$vn", "1.1.0");
        headers.put("$channel", "unknown");
        headers.put("$k", appKey);
        headers.put("$pkg", appId);
        headers.put("$app_name", appName);
        headers.put("$ov", Build.VERSION.RELEASE);
        headers.put("$os", "Android");
        headers.put("$mo", Build.MODEL);
        headers.put("$lang", Locale.getDefault().getLanguage());
        headers.put("$br", Build.BRAND);
        headers.put("$ti", generateHeadersId());
        headers.put("$track_id", getTraceId(context));
        headers.put("$screen_width", ScreenUtil.screenWidth);
        headers.put("$screen_height", ScreenUtil.screenHeight);

        headers.put("$nt", ConnectionUtil.get().getNetType().toString());
        headers.put("$screen_dpi", Resources.getSystem().getDisplayMetrics().densityDpi);
        return headers;
    }


    public static String generateHeadersId() {
        // The value from StringUtil.get32UUID, concatenated with the calling thread's CPU time in
        // milliseconds, is hashed with MD5.
        return MD5.getStringMD5(StringUtil.get32UUID() + SystemClock.currentThreadTimeMillis());
    }


    public static final String QDAS_TRACE_SP_FILE = "qdas_trace";
    public static final String QDAS_TRACE_SP_KEY_TRACE_ID = "trace_id";

    /**
     * 产生随机的16进制的字符串。
     *
     * @return 返回相应字符串
     */
    public static String generateRandomStr(int length) {
        String chars = "0123456789abcdef";
        String str = "";
        Random rdm = new Random();
        int len = chars.length();
        StringBuilder sb = new StringBuilder();
        // Each position draws one of the 16 characters uniformly, so length 8 can give 3fa09c1e.
        // Length 0 returns an empty string.
        for (int i = 0; i < length; i++) {
            int index = rdm.nextInt(len);
            char c = chars.charAt(index);
            sb.append(c);
        }
        str = sb.toString();
        return str;
    }

    public static String getTraceId(Context context) {
        SharedPreferences traceSP = context.getSharedPreferences(QDAS_TRACE_SP_FILE, Context.MODE_PRIVATE);
        String traceId = traceSP.getString(QDAS_TRACE_SP_KEY_TRACE_ID, "");
        // A new id is generated only when nothing is stored, so the id stays the same across calls
        // and process restarts.
        if (TextUtils.isEmpty(traceId)) {
            StringBuffer sb = new StringBuffer();
            sb.append(generateRandomStr(8))
                    .append("-")
                    .append(generateRandomStr(4))
                    .append("-")
                    .append("q" + generateRandomStr(3))
                    .append("-")
                    .append(Integer.toHexString(generateRandomStr(1).charAt(0) & 0x3 | 0x8) + generateRandomStr(3))
                    .append("-")
                    .append(generateRandomStr(12));
            traceId = sb.toString().toLowerCase();
            // commit writes synchronously, so the id is stored on disk before it is returned.
            traceSP.edit().putString(QDAS_TRACE_SP_KEY_TRACE_ID, traceId).commit();
        }
        return traceId;
    }
    public static String packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Version name of the host application. The result stays empty when the package lookup
            // fails.
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
}
