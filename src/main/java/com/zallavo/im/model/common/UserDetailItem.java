/*
 * Holds one row of a user's detail list: an order, a key, a label, a list of string pairs, an
 * action type, a modif value and an item type, all set by the constructor and readable or
 * replaceable through accessors. getName builds the displayed text by joining the values of the
 * string pairs, masking each one for the mobile key when a feature switch is off, and falls back
 * to a string resource when the join is empty. Two string flags read as true only when they equal
 * "1". Id and group id are zero, and attach, sub text, side bar name and click listener are null.
 */
package com.zallavo.im.model.common;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;

import app.recall.FeatureSwitches;
import app.helper.TextHelper;
import app.common.AppGlobals;

import java.util.ArrayList;

public class UserDetailItem implements ContactItemEntity {
    /**
     * Defaults to "1", so getLineFlag is true until another string is set; null or any other value
     * reads as false.
     */
    public String lineFlag = "1";

    public boolean getLineFlag() {
        return TextUtils.equals(lineFlag, "1");
    }

    public void setLineFlag(String lineFlag) {
        this.lineFlag = lineFlag;
    }

    /**
     * Follows the same rule as lineFlag: getLabelFlag is true only for the exact string "1", which
     * is also the default.
     */
    public String labelFlag = "1";

    public boolean getLabelFlag() {
        return TextUtils.equals(labelFlag, "1");
    }

    public void setLabelFlag(String labelFlag) {
        this.labelFlag = labelFlag;
    }

    /**
     * item展示顺序
     */
    public String order;
    /**
     * item的关键字
     */
    public String key;
    /**
     * item展示的标签
     */
    public String label;
    /**
     * item展示的信息
     */
    public ArrayList<KKStringPair> stringPairs;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String actionType;
    /**
     * item类型
     */
    public int itemType;

    public UserDetailItem(int itemType, String order, String key, ArrayList<KKStringPair> stringPairs, String label, String actionType, String modif) {
        this.order = order;
        this.stringPairs = stringPairs;
        this.label = label;
        this.itemType = itemType;
        this.actionType = actionType;
        this.modif = modif;
        this.key = key;
    }

    public String getModif() {
        return modif;
    }

    public void setModif(String modif) {
        this.modif = modif;
    }

    public String modif;


    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public String getOrder() {
        return order;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<KKStringPair> getStringPairs() {
        return stringPairs;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStringPairs(ArrayList<KKStringPair> stringPairs) {
        this.stringPairs = stringPairs;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public CharSequence getName() {
        // Both stringPairs and key must be non-null once the list has entries, since both are
        // dereferenced in the loop; an empty list skips the loop and yields the fallback text.
        // Values are appended with no separator, so pairs with values "a" and "b" give "ab".
        StringBuffer infoBuffer = new StringBuffer();
        for (int i = 0; i < stringPairs.size(); i++) {
            String tempShow = stringPairs.get(i).getValue();
            // 手机号按开关决定是否打码
            if (key.equals("user_info.mobile") && !FeatureSwitches.isUserInfoSensitive()) {
                tempShow = TextHelper.maskMiddle(tempShow);
            }
            infoBuffer.append(tempShow);
        }
        // StringBuffer turns a null value into the text "null", so only an empty list or all-empty
        // values reach this fallback.
        if (TextUtils.isEmpty(infoBuffer.toString())) {
            return AppGlobals.application.getString(R.string.never_edit);
        }
        return infoBuffer.toString();
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public CharSequence getSubText() {
        return null;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public boolean showCorp() {
        return true;
    }

    @Override
    public boolean showLetter() {
        return true;
    }

    @Override
    public CharSequence getSideBarName() {
        return null;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public String toString() {
        return "order = " + order + ",label = " + label
                + ",itemType = " + itemType + ",actionType = "
                + actionType + ",modif =" + modif;
    }
}
