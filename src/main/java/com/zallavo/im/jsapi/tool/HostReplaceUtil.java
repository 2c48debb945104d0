/*
 * Rewrites a URL according to the host map from SwitchConfigUtils. getMapping first tries the
 * "all" entries as literal URL prefixes, then the "host" entries keyed by host:port or by bare
 * host. It returns null when nothing matches, when the map is missing, or when any step throws.
 * replaceHostIfNeed falls back to the original URL on null, and needReplaceHost reports whether a
 * mapping exists.
 */
package com.zallavo.im.jsapi.tool;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallavo.sdk.wrapper.auth.model.SwitchConfigUtils;

import app.hash.TransIdGenerator;
import app.url.Url2;

import java.util.Set;

public class HostReplaceUtil {
    public static String getMapping(String url){
        try {
            Url2 url2 = Url2.parse(url);
            JsonObject jdHostMap = SwitchConfigUtils.getJdHostMap();
            if(jdHostMap == null){
                return null;
            }
            JsonElement all = jdHostMap.get("all");
            if(all != null){
                JsonObject asJsonObject = all.getAsJsonObject();
                if(asJsonObject != null){
                    Set<String> strings = asJsonObject.keySet();
                    // The first key in the object's iteration order that prefixes the URL wins, so
                    // the result for overlapping prefixes depends on that order.
                    for(String s : strings){
                        if(url.startsWith(s)){
                            // Only the leading prefix is replaced; the key is matched literally.
                            return asJsonObject.get(s).getAsString() + url.substring(s.length());
                        }
                    }
                }
            }

            String host = url2.getHost();
            int port = url2.getPort();
            JsonObject asJsonObject = null;
            JsonElement host1 = jdHostMap.get("host");
            if(host1 !=null){
                asJsonObject = host1.getAsJsonObject();
            }
            String transfer = null;
            if(asJsonObject !=null){
                // The exact host:port key is tried before the bare host, so a port-specific entry
                // overrides a host-wide one.
                JsonElement jsonElement = asJsonObject.get(host + ":" + port);
                if(jsonElement == null){
                    jsonElement = asJsonObject.get(host);
                }
                if(jsonElement !=null){
                    transfer = jsonElement.getAsString();
                }
            }
            if(TextUtils.isEmpty(transfer)){
                return null;
            }else {
                // A value such as "cdn:8443" sets host "cdn" and port 8443, and a non-numeric port
                // part keeps the old port. A value without a colon returns the URL with host and
                // port unchanged.
                if(transfer.contains(":")){
                    String[] split = transfer.split(":");
                    url2.setHost(split[0]);
                    if(TransIdGenerator.isNumeric(split[1])){
                        port = Integer.parseInt(split[1]);
                        url2.setPort(port);
                    }
                }
                return url2.toString();
            }
        }catch (Exception e){
        }

        return null;
    }

    public static boolean needReplaceHost(String originHost){
        String mapping = getMapping(originHost);
        return mapping !=null;
    }

    public static String replaceHostIfNeed(String origin){
        String mapping = getMapping(origin);
        if(mapping == null){
            return origin;
        }else {
            return mapping;
        }
    }
}
