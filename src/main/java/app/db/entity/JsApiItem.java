package app.db.entity;

/**
 * A key/value pair that a web page stores through biz.util.setItem (and the app under its own keys,
 * such as "CommonApp"); the key is the primary key of JsApiItemDao.
 */
public class JsApiItem {

    public String key;
    public String value;

    public JsApiItem() {
    }

    public JsApiItem(String key, String value) {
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
