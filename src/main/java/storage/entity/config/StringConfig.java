package storage.entity.config;

/**
 * A text setting of the signed-in user, kept in the per-user IM database by key (the licence server id of LicenseManager).
 */
public class StringConfig {

    private String key;
    private String value;

    public StringConfig() {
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

    public StringConfig(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
