package data.entity;

/**
 * A key and its value in the IM global database (the signed-in uid under "login_uid", the current login under "cur_logined").
 */
public class GlobalKeyValueEntity {

    private String key;
    private String value;

    public GlobalKeyValueEntity() {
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
