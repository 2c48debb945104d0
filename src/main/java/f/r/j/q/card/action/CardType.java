/*
 * Maps card-type codes "0" to "8" to enum constants. toString returns the code, so the static map
 * is keyed by code: fromValue("4") gives banner_card, and any unlisted code gives null.
 */
package f.r.j.q.card.action;

import java.util.HashMap;

public enum CardType {
    unknow("0"),
    standard_card("1"),
    long_card("2"),
    timeline_card("3"),
    banner_card("4"),
    common_app_card("5"),
    iframe_card("6"),
    short_banner_card("7"),
    special_banner_card("8");

    public final String value;
    public static HashMap<String, CardType> valueMap = new HashMap<>();

    static {
        for (CardType type : CardType.values()) {
            valueMap.put(type.toString(), type);
        }
    }

    CardType(String value) {
        this.value = value;
    }

    public static CardType fromValue(String value) {
        return valueMap.get(value);
    }

    @Override
    public String toString() {
        return value;
    }


}
