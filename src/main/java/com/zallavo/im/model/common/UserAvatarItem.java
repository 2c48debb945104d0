/*
 * Avatar row of the user detail list, which reports uid as its id and name as its display name;
 * all other ContactItemEntity answers are fixed.
 */
package com.zallavo.im.model.common;

import android.view.View;

import com.zallavo.im.model.contact.ContactItemEntity;

/**
 * 用户头像显示Model
 *
 */
public class UserAvatarItem implements ContactItemEntity {
    public long uid;
    public String name;
    public String avatar;
    public String modif;
    public String uName;

    /**
     * The avatar argument is stored in modif, not avatar, so getModif returns it while getAvatar
     * returns null until setAvatar is called.
     */
    public UserAvatarItem(long uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.modif = avatar;
    }

    @Override
    public int getItemType() {
        return 7; //7是头像item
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
     * Returns uid, so avatar rows for different users have different ids instead of the shared 0.
     */
    @Override
    public long getId() {
        return uid;
    }

    @Override
    public CharSequence getName() {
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

    public void setModif(String modif) {
        this.modif = modif;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getModif() {
        return modif;
    }

    /**
     * uName is separate from name: getName shows name only, and uName is reached only through this
     * getter and its setter.
     */
    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
