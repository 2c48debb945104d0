/*
 * Builds the default two-label button lists from app string resources through the global
 * application context, for handlers whose request has no labels.
 */
package com.zallavo.im.jsapi.device.notification;

import com.quaralia.ccim.R;

import app.common.AppGlobals;
import com.qihoo.miniapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataUtils {
    public static List<String> getDefaultButtonLabels() {
        // The order matters: OK is index 0 and Cancel is index 1, which Confirm and Prompt map to
        // their buttons. A new ArrayList on each call lets a caller keep or change it without
        // affecting later defaults.
        return new ArrayList<String>(ListUtils.toList(new String[]{AppGlobals.appContext.getString(R.string.ok), AppGlobals.appContext.getString(R.string.cancel)}));
    }

    public static List<String> getDatePickerDefaultButtonLabels() {
        // Same order, with the second label taken from R.string.kk_remove.
        return new ArrayList<String>(ListUtils.toList(new String[]{AppGlobals.appContext.getString(R.string.ok), AppGlobals.appContext.getString(R.string.kk_remove)}));
    }
}
