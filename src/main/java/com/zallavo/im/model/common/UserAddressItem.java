/*
 * Address row of the user detail list; its display text comes from the string pairs passed up to
 * UserDetailItem.
 */
package com.zallavo.im.model.common;

import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import app.common.AppGlobals;

import java.util.ArrayList;

/**
 * 用户详情的地址条目
 *
 */

public class UserAddressItem extends UserDetailItem {

    public UserAddressItem(int type, String name, String icon, ArrayList<KKStringPair> stringPairs, String mode2, String phone2, String key2) {
        super(type, name, icon, stringPairs, mode2, phone2, key2);
    }

    /**
     * Appends each non-empty pair value followed by a space, so values "A", "" and "B" give "A B "
     * with a trailing space. If every value is empty, the never_edit string resource is returned
     * instead.
     */
    @Override
    public CharSequence getName() {
        StringBuffer sbd = new StringBuffer();
        for (KKStringPair value : stringPairs) {
            if (!TextUtils.isEmpty(value.getValue())) {
                sbd.append(value.getValue()).append(" ");
            }

        }
        return TextUtils.isEmpty(sbd.toString()) ? AppGlobals.appContext.getString(R.string.never_edit) : sbd.toString();
    }
}
