/*
 * Parses a URL's query string into an insertion-ordered map of decoded keys and values. A url
 * parameter is treated specially because its value may itself contain & and =. toUrl replaces any
 * scheme with http, since java.net.URL rejects protocols it does not know.
 */
package app.image.util;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    public static Map<String,Object> parseQueryParams(String url){
        Map<String,Object> pramMaps = new LinkedHashMap<>();
        URL u = toUrl(url);
        if(u == null){
            return pramMaps;
        }

        try{
            String q = u.getQuery();

            if(q == null){
                return pramMaps;
            }

            //先处理 url 参数，其后的内容整体作为它的值
            if(q.contains("url=")){
                // Everything after the first "url=" becomes its value, so a=1&url=x%3Fb%3D2&c=3
                // gives url = "x?b=2&c=3", and only "a=1&" is left for the loop.
                int keyIdx = q.indexOf("url=");
                String vale = q.substring(keyIdx + 4);
                vale = URLDecoder.decode(vale,"UTF-8");
                pramMaps.put("url", vale);
                q = q.substring(0,keyIdx);


            }

            int len = q.length();

            if(len > 0){
                String[] paramPairs = q.split("&");
                for ( String pair : paramPairs) {
                    //逐个处理键值对
                    int eqIdx = pair.indexOf("=");

                    // Pairs without "=", with an empty key or an empty value, such as "k=" or
                    // "=v", are skipped.
                    if(eqIdx > 0 && eqIdx < pair.length() - 1){
                        String key = pair.substring(0,eqIdx);
                        key = URLDecoder.decode(key,"UTF-8");
                        String vale = pair.substring(eqIdx + 1);
                        vale = URLDecoder.decode(vale,"UTF-8");
                        pramMaps.put(key,vale);
                    }
                }
            }
        }catch (Exception e){
            // A decoding failure stops parsing, but entries already added are returned.
            e.printStackTrace();
        }
        return pramMaps;
    }

    public static URL toUrl(String http){
        if(http == null
                || http.length() == 0
                || !http.contains("://")){
            return null;
        }

        //去除协议头，借用java网络库解析
        try {
            String httpStub = "http" + http.substring(http.indexOf("://"));
            return new URL(httpStub);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
