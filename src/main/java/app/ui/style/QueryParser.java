/*
 * Parses an a=b&c=d query string into a map without URL-decoding.
 */
package app.ui.style;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class QueryParser {

    public static Map<String, Object> parseQuery(String query) {
        Map<String, Object> paramsMap = new HashMap<>(0);
        String[] params = query.split("&");
        String[] paramAndValue;
        for (String param : params) {
            paramAndValue = param.split("=");
            // Only exact pairs are kept. For example, "a=1&b&c=2=3" gives {a=1}.
            if(paramAndValue.length==2){
                paramsMap.put(paramAndValue[0],paramAndValue[1]);
            }
        }
        return paramsMap;
    }
}
