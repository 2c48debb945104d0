/*
 * Maps the joined detail text from the parent item to a gender label. An empty result or "99"
 * shows the never-edited text, "1" shows the male string, and every other value shows the female
 * string, all read from string resources.
 */
package com.zallavo.im.model.common;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import app.common.AppGlobals;

import java.util.ArrayList;

public class UserGenderItem extends UserDetailItem {
    public UserGenderItem(int itemType, String order, String key, ArrayList<KKStringPair> stringPairs, String label, String actionType, String modif) {
        super(itemType, order, key, stringPairs, label, actionType, modif);
    }

    @Override
    public CharSequence getName() {
        String result = super.getName().toString();
        if (TextUtils.isEmpty(result) || TextUtils.equals(result, "99")) {
            return AppGlobals.application.getString(R.string.never_edit);
        } else {
            if (TextUtils.equals(result, "1")) {
                return AppGlobals.application.getString(R.string.male);
            }
            return AppGlobals.application.getString(R.string.female);


        }
    }


}
