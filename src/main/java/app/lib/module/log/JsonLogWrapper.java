package app.lib.module.log;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

/**
 * A log message made of a JSON value, turned into text only when the log is written.
 */
public final class JsonLogWrapper implements Function0<String> {
    private final JSONObject json;

    public JsonLogWrapper(JSONObject json) {
        this.json = json;
    }

    @Override
    public String invoke() {
        return String.valueOf(json);
    }
}
