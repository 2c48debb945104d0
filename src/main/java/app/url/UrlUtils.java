/*
 * String-level URL helpers built on split and regular expressions rather than a parsed object:
 * they append, read and remove query parameters, strip the query, check URL and IP-address shape,
 * and read a file name from a Content-Disposition header. Keys given to the regex-based methods
 * are put into the pattern unquoted, so regex metacharacters in a key change what matches.
 */
package app.url;

import android.net.Uri;
import android.text.TextUtils;

import app.RegexPatterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    static {
        Pattern.compile("\\w*\\.\\w*:");
    }
    public static String ipRegex = "(\\d*\\.){3}\\d*";
    public static Pattern ipPattern = Pattern.compile(ipRegex);
    /**
     * Group 1 captures an optional opening quote and \1 requires the same quote at the end; group
     * 2 is the name, so attachment; filename="a.txt" gives a.txt.
     */
    public static final Pattern filenamePattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * 向url添加一个参数，只支持一个参数的操作，如果多 个填入集合
     */
    public static String addQueryParam(String url, String key, String value) {
        // An empty url, or a null key or value, returns the url unchanged.
        if (TextUtils.isEmpty(url)) return url;
        if (key == null || value == null) return url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        url = appendParams(url, params);
        return url;
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return url;
        if (params == null || params.size() == 0) {
            return url;
        }
        String fragment = "";
        // Example: "p?a=1#f" with {b=2} gives "p?a=1&b=2#f"; text after a second '?' is dropped.
        String[] urlParts = url.split("\\?");//?存在的位置
        StringBuilder builder = new StringBuilder();
        builder.append(urlParts[0]).append("?");
        try {
            if (urlParts.length > 1) {
                String query = null;
                String[] querys = urlParts[1].split("#");//query存在的分片位置
                if (querys.length > 1) {
                    query = querys[0];
                    fragment = querys[1];
                    builder.append(query).append("&");
                } else {
                    query = urlParts[1];
                    builder.append(query).append("&");
                }
            } else {
                String queryfragment = urlParts[0];
                String[] queryfragments = queryfragment.split("#");
                if (queryfragments.length > 1) {
                    fragment = queryfragments[1];
                    // the fragment is appended again at the end, so keep only the part before it
                    builder.setLength(0);
                    builder.append(queryfragments[0]).append("?");
                }
            }

            // Keys and values are UTF-8 encoded, and their order follows the given map's
            // iteration.
            for (String key : params.keySet()) {
                String value = params.get(key);
                key = encode(key);
                builder.append(key).append("=").append(encode(value)).append("&");
            }
            // Drops the trailing '&' left either by the loop or after an existing query.
            builder.delete(builder.length() - 1, builder.length());
            if (!TextUtils.isEmpty(fragment)) {
                builder.append("#").append(fragment);
            }
        } catch (Exception e) {
            // Any exception, such as a null value reaching encode, returns the original url.
            return url;
        }
        url = builder.toString();

        return url;
    }

    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Matcher m = RegexPatterns.URL.matcher(url);
        if (!m.matches()) return false;
        return true;
    }

    /**
     * First removes every "&key=..." pair, then one pair at the start or after '?' together with
     * its following '&', then collapses doubled '&'; "p?a=1&b=2" with key a gives "p?b=2".
     */
    public static String removeQueryParam(String url, String key) {
        return url
            .replaceAll("&(" + key + "=[^&]*)", "")
            .replaceAll("(?<=^|\\?)(" + key + "=[^&]*)&?", "")
            .replaceAll("&&", "&");
    }

    public static String encode(String ss) {
        try {
            ss = URLEncoder.encode(ss, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If UTF-8 is reported unsupported, the input comes back unencoded.
        return ss;
    }


    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        String[] args = trimmed.split("[?]");
        // Returns the part of the trimmed url before the first '?', so "a?b" gives "a" and "?x"
        // gives "".
        return trimmed.length() > 0 && args.length > 0 ? args[0] : url;
    }

    /**
     * 获取url 中指定key值对应的value，仅使用于key 值在url 中只出现一次的情况
     */
    public static String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) return "";
        if (TextUtils.isEmpty(key)) return "";
        // Returns the first match's value still URL-encoded, ending at '&' or '#'; "" is returned
        // both for a missing key and for an empty value.
        String regex = "[?&]" + key + "=([^&#]*)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }

    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) return params;
        // Unlike getQueryParam, values are decoded with Uri.decode; a repeated key keeps its last
        // value, and pairs without '=' are skipped.
        String regex = "[?&]([^&#=]+)=([^&#]*)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        while (m.find()) {
            params.put(m.group(1), Uri.decode(m.group(2)));
        }
        return params;
    }

    public static boolean isIpAddress(String domain) {
        // find accepts any substring of three dot-terminated digit runs, and the runs may be
        // empty, so "..." also matches.
        Matcher m = ipPattern.matcher(domain);
        if (m.find()) return true;
        return false;
    }

    /**
     * 从 Content-Disposition 头中取得文件名称
     */
    public static String getFileName(String contentDisposition) {
        try {
            Matcher m = filenamePattern.matcher(contentDisposition);
            // The pattern is anchored only at its end, so any text after the name prevents a match
            // and null is returned.
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }


    public static String stripQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) return url;
        if (TextUtils.isEmpty(key)) return url;
        // Group 3 is the single character after the value: '&', '#' or nothing. Before '#', the
        // separator and the pair are deleted so the fragment stays attached; otherwise the pair
        // and the character after it go. For example, "p?a=1&b=2" gives "p?b=2" and "p?b=2&a=1#f"
        // gives "p?b=2#f" for key a; an empty value never matches.
        String regex = "([?&])(" + key + "=[^&#]+)(.?)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            String nextChar = m.group(3);
            if (nextChar.equals("#")) {
                url = new StringBuilder(url).delete(m.start(), m.start(3)).toString();
            } else {
                url = new StringBuilder(url).delete(m.start(2), m.end()).toString();
            }
        }
        return url;
    }

}
