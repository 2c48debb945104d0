/*
 * Three text alignments, each tied to a string code, with fromValue mapping a code back to its
 * constant and returning null for an unknown code.
 */
package f.r.j.q.card.action;

import java.util.HashMap;

public enum Alignment{

    alignmentLeft("1"),alignmentCenter("2"),alignmentRight("3");

    public static HashMap<String, Alignment> byValue = new HashMap<String, Alignment>();

    // index every constant by its value for fromValue
    static {
        for (Alignment alignment: values()) {
            // toString returns the code, so the keys are the codes like "1", not constant names;
            // the constants are built before this block runs, so value is already set.
            byValue.put(alignment.toString(), alignment);
        }
    }

    public final String value;

    private Alignment(String value) {
        this.value = value;
    }

    public static Alignment fromValue(String value) {
        return byValue.get(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
