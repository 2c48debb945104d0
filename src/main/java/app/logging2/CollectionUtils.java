/*
 * Converts between primitive arrays, boxed arrays and lists. The list builders turn null input
 * into an empty list, while the array converters return null for null.
 */
package app.logging2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * Returns 0 for a null collection instead of throwing.
     */
    public static int sizeOf(Collection vals) {
        if (vals == null) {
            return 0;
        }
        return vals.size();
    }

    /**
     * null gives null and an empty list gives an empty array. Null elements become 0 through the
     * unboxLongs default.
     */
    public static long[] toLongArray(List<Long> fileList) {
        if (fileList != null) {
            if (fileList.size() == 0) {
                return new long[0];
            } else {
                Long[] longs = fileList.toArray(new Long[fileList.size()]);
                return unboxLongs(longs,0);
            }
        } else {
            return null;
        }
    }

    /**
     * Copies into a new ArrayList because Arrays.asList is fixed-size, so callers can add to the
     * result. A null array yields an empty list.
     */
    public static ArrayList<Integer> toIntegerList(int[] vals) {
        Integer[] integers = boxIntegers(vals);
        if (integers == null) {
            return new ArrayList<>(0);
        } else {
            return new ArrayList<>(Arrays.asList(integers));
        }
    }

    /**
     * Same null and copy rules as toIntegerList.
     */
    public static List<Long> toLongList(long[] vals) {
        Long[] longs = boxLongs(vals);
        if (longs == null) {
            return new ArrayList<>(0);
        } else {
            return new ArrayList<>(Arrays.asList(longs));
        }
    }


    /**
     * Copies elements in order, nulls included. A null array gives an empty list.
     */
    public static <T> List<T> toList(T[] tokens) {
        List<T> _list = new ArrayList<>();
        if (tokens == null) {
            return _list;
        }
        for (T token : tokens) {
            _list.add(token);
        }
        return _list;
    }


    /**
     * Same null and copy rules as toLongList, typed as ArrayList.
     */
    public static ArrayList<Long> toLongArrayList(long[] groupIds) {
        Long[] longs = boxLongs(groupIds);
        if (longs == null) {
            return new ArrayList<>(0);
        } else {
            return new ArrayList<>(Arrays.asList(longs));
        }
    }


    public static Integer[] boxIntegers(int[] vals) {
        if (vals == null) {
            return null;
        }
        if (vals.length == 0) {
            return new Integer[0];
        }
        Integer[] dests = new Integer[vals.length];
        for (int i = 0; i < vals.length; i++) {
            dests[i] = vals[i];
        }
        return dests;
    }

    public static Long[] boxLongs(long[] vals) {
        if (vals == null) {
            return null;
        }
        if (vals.length == 0) {
            return new Long[0];
        }
        Long[] dests = new Long[vals.length];
        for (int i = 0; i < vals.length; i++) {
            dests[i] = vals[i];
        }
        return dests;
    }

    /**
     * def replaces each null element; e.g. {3, null} with def 0 gives {3, 0}.
     */
    public static long[] unboxLongs(Long[] vals, long def) {
        if (vals == null) {
            return null;
        }
        if (vals.length == 0) {
            return new long[0];
        }
        long[] dests = new long[vals.length];
        for (int i = 0; i < vals.length; i++) {
            Long l = vals[i];
            dests[i] = l == null ? def : l;
        }
        return dests;
    }
}
