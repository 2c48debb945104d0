package com.quaralia.app.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The person detail page's presenter (standard flavour), with what the other pages use of it: the
 * code of the event that the detail page posts when the recent contacts changed, and how a person's
 * department and post are shown under the name (search results, the detail page).
 * The page itself runs on the customised presenter (EpointContactDetailPresenter), which the module
 * factory finds first.
 */
public class ContactDetailPresenter {

    /** The code of the AppEvent posted when the recent contacts changed. */
    public static int RecentUpdate = 10;

    /**
     * "department-post" from the person's "ouname" and "title", either one alone when the other is
     * empty, null without a person.
     */
    @Nullable
    public static String getTitle(Map<String, String> userinfo) {
        if (userinfo == null) {
            return null;
        }
        String ouName = userinfo.get("ouname");
        String title = userinfo.get("title");
        if (TextUtils.isEmpty(title)) {
            return ouName;
        } else if (!TextUtils.isEmpty(ouName)) {
            return ouName + "-" + title;
        }
        return title;
    }
}
