/*
 * Enumerates device makers, each with a display label; Other is the fallback entry.
 */
package app.guide.model;

import java.io.Serializable;

/**
 * 厂商列表
 */
public enum Manufacturer implements Serializable {
    OPPO("OPPO"),
    VIVO("VIVO"),
    HUAWEI("HUAWEI"),
    XIAOMI("XIAOMI"),
    MEIZU("MEIZU"),
    SAMSUNG("SamSung"),
    OnePlus("OnePlus"),

    /**
     * 其他厂商
     */
    Other("其他厂商");

    public String label;

    Manufacturer(String label) {
        this.label = label;
    }

    /**
     * ManufacturerGuideList compares this label, ignoring case, with the normalized device brand.
     */
    public String getName() {
        return label;
    }
}
