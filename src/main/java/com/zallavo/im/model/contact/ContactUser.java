/*
 * Contact row for one user: uid serves as the id, the constructor's type as the item type, and
 * name, group id, attach, sub text and click listener go straight to the row interface. Avatar,
 * corp, status, cid and the badge flag are extra state read through their own accessors. Corp and
 * letter display follow two public flags that default to true.
 */
package com.zallavo.im.model.contact;

import android.view.View;

public class ContactUser implements ContactItemEntity {
    public int type;

    public long uid;
    public long groupId;
    public String name;
    public String corp;
    public String avatar;
    public String attach;
    public String subText;

    public String status;//用户界面状态

    public long cid;
    /**
     * False by default; only isShowBadge and setShowBadge read or change it here.
     */
    public boolean showBadge;

    /**
     * Shared by showCorp and isShowCorp, so a direct field write and setShowCorp have the same
     * effect.
     */
    public boolean isShowCorp = true;

    public boolean isShowLetter = true;

    public View.OnClickListener onClickListener;


    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public ContactUser(int type) {
        this.type = type;
    }

    /**
     * uid defaults to 0, so rows built without setUid all report id 0.
     */
    @Override
    public long getId() {
        return uid;
    }

    /**
     * Returns this so setup chains, e.g. new ContactUser(t).setUid(7).setName("x").
     */
    public ContactUser setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public String getAttach() {
        return attach;
    }

    @Override
    public String getSubText() {
        return subText;
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public boolean showCorp() {
        return isShowCorp;
    }

    public boolean isShowCorp() {
        return isShowCorp;
    }

    public void setShowCorp(boolean showCorp) {
        isShowCorp = showCorp;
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

    /**
     * Always null; unlike group rows, no side bar label is derived from the name.
     */
    @Override
    public String getSideBarName() {
        return null;
    }

    /**
     * Null unless setOnClickListener or a direct field write supplied one.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ContactUser setName(String name) {
        this.name = name;
        return this;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }
}
