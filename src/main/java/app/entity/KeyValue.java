package app.entity;

/**
 * A key and its value in the IM per-user database (table KEY_VALUE), such as whether the
 * force-call receiver count is shown.
 */
public class KeyValue {

    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
