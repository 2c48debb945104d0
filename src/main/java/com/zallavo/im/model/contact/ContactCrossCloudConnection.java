/*
 * Contact-list row that adds a connection name, a peer cloud id and a share user count to the same
 * user-style fields as a contact row. The type from the constructor is the item type, uid is the
 * id, and name, group id, attach, sub text and click listener pass straight through the row
 * interface. Corp and letter display read the isShowCorp and isShowLetter fields, which direct
 * writes and setters share. setUid and setName return the instance for chained setup.
 */
package com.zallavo.im.model.contact;

import android.view.View;

public class ContactCrossCloudConnection implements ContactItemEntity {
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
    public boolean showBadge;

    /**
     * Both display flags default to true, so corp and letter are shown unless a setter or direct
     * write turns them off.
     */
    public boolean isShowCorp = true;

    public boolean isShowLetter = true;

    public View.OnClickListener onClickListener;
    public String mConnectionName;

    public void setConnectionName(String connectionName) {
        this.mConnectionName = connectionName;
    }


    public int getPeerCloudId() {
        return mPeerCloudId;
    }

    /**
     * Plain int that is 0 until setPeerCloudId is called; getPeerCloudId returns it unchanged.
     */
    public int mPeerCloudId;

    public void setPeerCloudId(int peerCloudId) {
        this.mPeerCloudId = peerCloudId;
    }

    /**
     * Stored and returned unchanged; nothing in this class validates or derives it, so any int,
     * negative included, passes through.
     */
    public int mShareUserNum;

    public int getShareUserNum() {
        return mShareUserNum;
    }

    public void setShareUserNum(int shareUserNum) {
        this.mShareUserNum = shareUserNum;
    }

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

    public ContactCrossCloudConnection(int type) {
        this.type = type;
    }

    /**
     * Returns uid, which stays 0 until setUid is called.
     */
    @Override
    public long getId() {
        return uid;
    }

    /**
     * Returns this so calls chain, e.g. new ContactCrossCloudConnection(t).setUid(5).setName("x").
     */
    public ContactCrossCloudConnection setUid(long uid) {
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

    public String getConnectionName() {
        return mConnectionName;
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

    @Override
    public String getSideBarName() {
        return null;
    }

    /**
     * Null when no listener was set, which the interface's nullable contract allows.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public ContactCrossCloudConnection setName(String name) {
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
