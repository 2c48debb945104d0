/*
 * Holds the avatar and name views of a user row in the collection list, plus the target id and
 * contact type that getTargetId and getType return unchanged; the setters fill these fields before
 * showDefult or showUserInfo draws into the views.
 */
package com.zallavo.im.adapters.collection.viewholder;

import android.view.View;

import com.zallavo.im.ui.cacheView.UserViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;
import app.chat.model.ContactViews;

public class CollectionUserViewHolder extends UserViewHolder {
    public AvatarImageView imageView;
    public TextViewFit userName;
    public ContactType type;
    public long id;

    public CollectionUserViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    public long getTargetId() {
        return id;
    }

    @Override
    public ContactType getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageView(AvatarImageView imageView) {
        this.imageView = imageView;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public void setUserName(TextViewFit userName) {
        this.userName = userName;
    }

    @Override
    public void showDefult(ContactType type) {
        // Ignores the type argument and draws the avatar from the stored id alone, with empty
        // strings for the other two arguments.
        ContactViews.setUserAvatar(imageView, id, "", "");
    }

    @Override
    public void showUserInfo(KKUserInfo userInfo) {

        // Null user info returns early, so both views keep whatever they showed before.
        if (userInfo == null) {
            return;
        }
        ContactViews.showUserAvatar(imageView, userInfo);
        ContactViews.setUserName(userName, userInfo);
    }
}
