/*
 * Expandable group header in a contact list, ordered by name and labelled in a side bar by an
 * explicit string or, when none is set, by the first character of its name. The constructor throws
 * on a null or empty name. Level, id and group id are always zero, and attach is an empty string
 * rather than null.
 */
package com.zallavo.im.model.contact;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;

public class ContactGroup extends AbstractExpandableItem implements ContactItemEntity, Comparable<ContactGroup> {
    public int type;
    public String mGroupName;
    public String mSideBarName;
    public boolean isShowLetter = true;

    public ContactGroup(int type, String groupName, String sideBarName) {
        if (TextUtils.isEmpty(groupName)) {
            throw new RuntimeException("contact group name can not is empty");
        }
        this.type = type;
        this.mGroupName = groupName;
        this.mSideBarName = sideBarName;
    }

    @Override
    public String getAttach() {
        return "";
    }

    @Override
    public String getSubText() {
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
        return isShowLetter;
    }


    public boolean isShowLetter() {
        return isShowLetter;
    }

    public void setShowLetter(boolean showLetter) {
        isShowLetter = showLetter;
    }

    @Override
    public int compareTo(@NonNull ContactGroup o) {
        // Uses String.compareTo, so ordering is case-sensitive by UTF-16 code units: "B" (66)
        // sorts before "a" (97). A null name on either side throws.
        return mGroupName.compareTo(o.getName());
    }

    @Override
    public String getName() {
        return mGroupName;
    }

    @Override
    public String getSideBarName() {
        // 未设置时取分组名首字符
        if (TextUtils.isEmpty(mSideBarName)) {
            // The derived character is cached in mSideBarName, so a later setmGroupName leaves it
            // unchanged unless setmSideBarName is also called; for "Friends" the label becomes
            // "F".
            mSideBarName = String.valueOf(mGroupName.charAt(0));
        }
        return mSideBarName;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Skips the constructor's empty-name check; callers must keep the name non-empty because
     * getSideBarName reads its first character.
     */
    public ContactGroup setmGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
        return this;
    }

    public ContactGroup setmSideBarName(String mSideBarName) {
        this.mSideBarName = mSideBarName;
        return this;
    }
}
