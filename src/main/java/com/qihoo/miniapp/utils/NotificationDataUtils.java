/*
 * Builds the default two-button label lists from string resources through the static
 * ContextHolder.context, which has to be set before either method is called. Each call returns a
 * fresh ArrayList, so a caller may change it without affecting later calls.
 */
package com.qihoo.miniapp.utils;

import com.quaralia.ccim.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataUtils {
    /**
     * Order matters: OK is first and remove is second.
     */
    public static List<String> getDatePickerDefaultButtonLabels() {
        return new ArrayList<>(ArrayUtils.toList(new String[]{
                ContextHolder.context.getString(R.string.qh_ok)
                , ContextHolder.context.getString(R.string.qh_remove)
        }));
    }

    public static List<String> getDefaultButtonLabels() {
        return new ArrayList<>(ArrayUtils.toList(new String[]{
                ContextHolder.context.getString(R.string.qh_ok)
                , ContextHolder.context.getString(R.string.qh_cancel)
        }));
    }
}
