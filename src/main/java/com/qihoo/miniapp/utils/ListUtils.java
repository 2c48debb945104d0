package com.qihoo.miniapp.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A modifiable list of the array's items; null gives an empty list.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return items == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Index of the first item of data that is one of candidates, or -1.
     */
    public static int indexOfFirstMatch(List<String> candidates, List<String> data) {
        if (candidates == null || data == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            if (candidates.contains(data.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The items from index from (inclusive) to index to (exclusive) joined without a separator;
     * the bounds are kept inside the list.
     */
    public static String joinRange(List<String> data, int from, int to) {
        StringBuilder builder = new StringBuilder();
        if (data == null) {
            return "";
        }
        int start = Math.max(0, from);
        int end = Math.min(data.size(), to);
        for (int i = start; i < end; i++) {
            builder.append(data.get(i));
        }
        return builder.toString();
    }

    /**
     * The items from index from to the end joined without a separator.
     */
    public static String joinFrom(List<String> data, int from) {
        return joinRange(data, from, data == null ? 0 : data.size());
    }
}
