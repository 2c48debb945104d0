package storage.entity.config;

/**
 * A number setting of the signed-in user, kept in the per-user IM database by key (the licence state of LicenseManager).
 */
public class IntConfig {

    private String key;
    private Integer value;

    public IntConfig() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public IntConfig(String key, Integer value) {
        this.key = key;
        this.value = value;
    }

}
