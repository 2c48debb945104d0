package lib.common.bridge.result.json.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 小程序 JS 接口的回传数据：成功为 {"code":1,"msg":"","result":数据}，失败为 {"code":0,"msg":原因,"result":{}}。
 * 方法都是静态的；INSTANCE/builder 供按实例调用的地方使用。
 */
public final class JsonEventBuilder {

    public static final JsonEventBuilder INSTANCE = new JsonEventBuilder();
    public static final JsonEventBuilder builder = INSTANCE;

    private static final Gson GSON = new Gson();

    private JsonEventBuilder() {
    }

    /** 成功结果，数据为 null 时 result 为空对象 */
    public static JsonObject build(Object data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 1);
        response.addProperty("msg", "");
        response.add("result", toJson(data));
        return response;
    }

    public static JsonObject success(Object data) {
        return build(data);
    }

    public static JsonObject successEmpty(JsonObject data) {
        return build(data);
    }

    /** successEmpty 的默认参数形式：mask 的 0x1 位表示数据取默认值（空） */
    public static JsonObject successEmptyWithDefaults(JsonEventBuilder builder, JsonObject data, int mask, Object marker) {
        return build((mask & 1) != 0 ? null : data);
    }

    /** 失败结果 */
    public static JsonObject buildError(String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.addProperty("msg", msg == null ? "" : msg);
        response.add("result", new JsonObject());
        return response;
    }

    public static JsonObject error(String msg) {
        return buildError(msg);
    }

    public static JsonObject failure(String msg) {
        return buildError(msg);
    }

    private static JsonElement toJson(Object data) {
        if (data == null) {
            return new JsonObject();
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof String) {
            String text = ((String) data).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JsonParser.parseString(text);
                } catch (Exception ignored) {
                }
            }
        }
        if (data instanceof org.json.JSONObject || data instanceof org.json.JSONArray) {
            return JsonParser.parseString(data.toString());
        }
        JsonElement tree = GSON.toJsonTree(data);
        return tree == null ? JsonNull.INSTANCE : tree;
    }
}
