/*
 * Holds URL helpers: web-URL validation, query-parameter removal and IP-like detection.
 */
package com.qihoo.miniapp.http;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
    public static String PATTERN_L2DOMAIN = "\\w*\\.\\w*:";
    public static Pattern pattern = Pattern.compile(PATTERN_L2DOMAIN);
    public static String PATTERN_IP = "(\\d*\\.){3}\\d*";
    public static Pattern ipPattern = Pattern.compile(PATTERN_IP);

    /**
     * Requires the whole string to match Android's AUTOLINK_WEB_URL pattern; a null or empty
     * string returns false.
     */
    public static boolean checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        Matcher matcher = Patterns.AUTOLINK_WEB_URL.matcher(url);
        if (!matcher.matches())
            return false;
        return true;
    }

    /**
     * The key is used as regex text. For example, "a?x=1&token=abc&y=2" with key "token" becomes
     * "a?x=1&&y=2", then "a?x=1&y=2".
     */
    public static String clearAccessTokenReg(String content, String key) {
        return content.replaceAll("((?<![^?&])" + key + "=[^&]*)", "").replaceAll("&&", "&");
    }


    /**
     * @param ip input str
     * @return 是否为IP地址
     */
    public static boolean isIPDomain(String ip) {
        Matcher matcher2 = ipPattern.matcher(ip);
        if (matcher2.find())
            return true;
        return false;
    }

}
