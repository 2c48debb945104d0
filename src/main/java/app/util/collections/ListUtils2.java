/*
 * Small string-list helpers: a search across two lists and concatenation of a sublist range.
 */
package app.util.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class ListUtils2 {
    // Index in list2 of the first element of list that occurs there, or -1.
    public static final int indexOfFirstMatch(@NotNull List<String> list, @NotNull List<String> list2) {
        // For list [x, y] and list2 [y, x] the result is 1, where x sits, because the order of
        // list decides which match wins.
        for (String str : list) {
            int i = 0;
            for (Object obj : list2) {
                int i2 = i + 1;
                if (Objects.equals((String) obj, str)) {
                    return i;
                } else {
                    i = i2;
                }
            }
        }
        return -1;
    }

    @NotNull
    public static final String joinRange(@NotNull ArrayList<String> arrayList, int i, int i2) {
        Iterable<String> subList = arrayList.subList(i, i2);
        String str = "";
        for (String str2 : subList) {
            str = str + str2;
        }
        return str;
    }

    public static String joinRangeWithDefaults(ArrayList arrayList, int i, int i2, int i3, Object obj) {
        // Bit 2 of i3 replaces i2 with the list size, so [a, b, c] with i 1 and i3 2 joins to
        // "bc".
        if ((i3 & 2) != 0) {
            i2 = arrayList.size();
        }
        return joinRange(arrayList, i, i2);
    }
}
