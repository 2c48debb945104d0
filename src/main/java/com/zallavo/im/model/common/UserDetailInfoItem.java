/*
 * Basic user information row with uid, name, avatar, gender, role and two int statuses. It reports
 * item type 1 with uid as its id. The status ints are stored as given, and nothing in this class
 * interprets their values.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

/**
 * 用户基本信息Model
 *
 */
public class UserDetailInfoItem implements ContactItemEntity {
    public long uid;
    public String name;
    public String avatar;
    public String gender;
    public String role;

    public int userStatus;

    public int contactStatus;


    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public long getGroupId() {
        return 0L;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    /**
     * The id is uid, so it is 0 until setUid is called.
     */
    @Override
    public long getId() {
        return uid;
    }

    /**
     * Narrows the return type to String, which the interface's CharSequence allows, so callers
     * holding this class get a String directly.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public CharSequence getAttach() {
        return null;
    }

    @Override
    public boolean showLetter() {
        return true;
    }

    @Override
    public boolean showCorp() {
        return true;
    }

    @Override
    public CharSequence getSubText() {
        return null;
    }

    @Override
    public CharSequence getSideBarName() {
        return null;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getUid() {
        return uid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    /**
     * userStatus and contactStatus are 0 when never set.
     */
    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }
}
