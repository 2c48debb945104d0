/*
 * Parses a URL string into scheme, host, port, slash-split path segments and an ordered map of
 * decoded query parameters, and rebuilds a string from those parts. parse fills the parts;
 * putParam, removeParam, setHost and setPort clear the cached URL and query strings, so buildUrl
 * and getQuery rebuild them on the next call. Port 80 is both the default when the string names
 * none and the port left out when rebuilding, whatever the scheme.
 */
package app.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url
 * <p>
 * 说明: 用来实现URL路径的解析, 拼接功能
 *
 */
public final class Url2 {

    public String scheme;
    public String host;
    public int port;
    public String[] pathSegments;
    public Map<String, Object> params;

    public String cachedUrl = null;
    public String cachedPath = null;
    public String cachedQuery = null;

    /**
     * Trims leading and trailing slashes and space characters from each non-empty segment, writing
     * back into the caller's array; empty segments, such as the middle one from "a//b", stay
     * empty, and a segment of only spaces makes trimSlashes throw.
     */
    public Url2(String scheme, String host, int port, String[] pathSegments) {
        if (pathSegments != null) {
            for (int i = 0; i < pathSegments.length; i++) {
                if (!pathSegments[i].isEmpty()) {
                    pathSegments[i] = trimSlashes(pathSegments[i]);
                }
            }
        }
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.pathSegments = pathSegments;
    }

    public static Url2 parse(String url) {
        return parse(url, "UTF-8");
    }

    public static Url2 parse(String url, String charset) {
        String scheme = null, host;                                     //"host" = "host:port"
        String query = null;
        String[] pathSegments = null;
        int start, end;
        //begin sheme
        end = url.indexOf("://");
        // Without "://" the scheme defaults to http and the host starts at index 0.
        if (end < 0) {
            start = 0;
            scheme = "http";
        } else {
            start = 0;
            scheme = url.substring(start, end).trim();
            if (scheme.isEmpty()) {
                throw new IllegalArgumentException(url);
            }
            start = end + 3;
        }
        //end sheme
        //begin host & http query
        end = url.indexOf("/", start);
        int queryStart = url.indexOf("?", start);
        // A '?' before the first '/' means that slash belongs to the query, as in "h.com?r=/x", so
        // the host is cut at the '?' instead.
        if (queryStart >= 0 && queryStart < end) {
            end = -1;
        }
        if (end < 0) {
            end = url.indexOf("?", start);
            if (end >= 0) {
                host = url.substring(start, end).trim();
                query = url.substring(end + 1).trim();
            } else {
                host = url.substring(start).trim();
            }
        } else {
            host = url.substring(start, end).trim();

        }
        if (host.isEmpty()) {
            throw new IllegalArgumentException(url);
        }
        // With no '/' after the host, start becomes 0, or the query has already been split off;
        // either way the path step below is skipped, since it needs no query and start > 0.
        start = end + 1;
        //end host & http query
        //begin port
        int port;
        // Only the text after the last colon is taken as the port, and a non-numeric port throws
        // NumberFormatException.
        end = host.lastIndexOf(":");
        if (end < 0) {
            port = 80;
        } else {
            port = Integer.parseInt(host.substring(end + 1));
            host = host.substring(0, end);
        }
        //end port
        //begin path or query
        if (query == null && start > 0) {
            end = url.indexOf("?", start);
            String path = null;
            if (end < 0) {
                path = url.substring(start);
            } else {
                path = url.substring(start, end);
                query = url.substring(end + 1);
            }
            if (path != null) {
                pathSegments = path.split("/");
            }

        }
        Url2 that = new Url2(scheme, host, port, pathSegments);
        //begin query params
        if (query != null) {
            String[] pairs = query.split("&");
            String[] kv;
            if (pairs != null) {
                that.params = new LinkedHashMap<String, Object>();
                for (String pair : pairs) {
                    // Limit 2 keeps any further '=' inside the value; a pair without '=' maps to
                    // "", keys are not decoded, and a repeated key keeps its first position but
                    // its last value.
                    kv = pair.split("=", 2);
                    if (kv != null) {
                        try {
                            that.params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], charset) : "");
                        } catch (UnsupportedEncodingException uee) {
                            throw new IllegalArgumentException(url);
                        }
                    }
                }
            }
        }
        //end query params
        return that;
    }

    /**
     * Values are URL-encoded with the given encoding, but keys are appended as they are, and null
     * values become "key="; for example {a=1, b=x y} gives "a=1&b=x+y".
     */
    public static String buildQuery(Map<String, Object> params, String encoding) {
        try {
            if (params == null || params.isEmpty()) {
                return "";
            }
            StringBuilder buf = new StringBuilder();
            int index = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (index++ > 0) {
                    buf.append('&');
                }
                buf.append(entry.getKey());
                buf.append("=");
                buf.append(entry.getValue() == null ? "" : URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
            }
            return buf.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalArgumentException(encoding);
        }
    }

    /**
     * Example: " /a/b/ " gives "a/b". The backward loop stops before index 0, and if every
     * character is a slash or space, start passes end and it throws.
     */
    public static String trimSlashes(String path) {
        int start = 0;
        int end = path.length() - 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/' || Character.isSpaceChar(path.charAt(i))) {
                start = i + 1;
            } else {
                break;
            }
        }
        for (int i = end; i > 0; i--) {
            if (path.charAt(i) == '/' || Character.isSpaceChar(path.charAt(i))) {
                end = i - 1;
            } else {
                break;
            }
        }
        if (start > end) {
            throw new IllegalArgumentException(path);
        }
        return path.substring(start, end + 1);
    }

    public void putParam(String key, Object val) {
        if (params == null) {
            params = new LinkedHashMap<String, Object>();
        }
        this.params.put(key, val);
        this.cachedQuery = null;
        this.cachedUrl = null;
    }

    /**
     * The encoding is used only when nothing is cached, so a later call with another encoding
     * returns the string built with the first one.
     */
    public String getQuery(String encoding) {
        if (cachedQuery == null) {
            cachedQuery = buildQuery(this.params, encoding);
        }
        return this.cachedQuery;
    }

    public Object getParam(String key) {
        if (params == null) {
            return null;
        }
        return this.params.get(key);
    }

    public String getPath() {
        if (pathSegments == null) {
            return "";
        }
        // Segments are joined with '/' on the first call, and that string is reused on every later
        // call.
        if (cachedPath == null) {
            StringBuilder buf = new StringBuilder();
            int index = 0;
            for (String path : pathSegments) {
                if (index++ > 0) {
                    buf.append('/');
                }
                buf.append(path);
            }
            cachedPath = buf.toString();
        }
        return cachedPath;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isParamsEmpty() {
        return this.params == null || this.params.isEmpty();
    }

    public boolean hasPath() {
        return this.pathSegments != null;
    }

    public Object removeParam(String key) {
        if (params == null) {
            return null;
        }
        this.cachedQuery = null;
        this.cachedUrl = null;
        return this.params.remove(key);
    }

    public void setHost(String host) {
        this.host = host;
        this.cachedUrl = null;
    }

    public void setPort(int port) {
        this.port = port;
        this.cachedUrl = null;
    }

    public String buildUrl(String encoding) {
        if (cachedUrl == null) {
            StringBuilder buf = new StringBuilder(scheme);
            buf.append("://")
               .append(host)
               .append(port == 80 ? "" : (":" + port));
            if (hasPath()) {
                buf.append('/' + getPath());
            }
            if (!isParamsEmpty()) {
                buf.append("?").append(getQuery(encoding));
            }
            cachedUrl = buf.toString();
        }
        return cachedUrl;
    }

    @Override
    public String toString() {
        return buildUrl("UTF-8");
    }

}
