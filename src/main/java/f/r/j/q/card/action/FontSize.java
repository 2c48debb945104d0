/*
 * Maps font-size codes "1" to "3" to small, medium and big. The static map is keyed by toString,
 * which returns the code, so an unknown code gives null.
 */
package f.r.j.q.card.action;

import java.util.HashMap;

public enum FontSize {
    small("1"),
    medium("2"),
    big("3");

    public final String value;
    public static HashMap<String, FontSize> valueMap = new HashMap<>();

    static {
        for (FontSize type : FontSize.values()) {
            valueMap.put(type.toString(), type);
        }
    }

    FontSize(String value) {
        this.value = value;
    }

    public static FontSize fromValue(String value) {
        return valueMap.get(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
