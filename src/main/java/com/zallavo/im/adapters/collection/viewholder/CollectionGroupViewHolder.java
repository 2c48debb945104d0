/*
 * Holds the avatar and name views of a group row in the collection list, plus the group id that
 * getTargetId reports; callers fill these fields through the setters before showDefult or
 * showGroupInfo draws into them.
 */
package com.zallavo.im.adapters.collection.viewholder;

import android.view.View;

import com.zallavo.im.ui.cacheView.GroupViewHolder;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.model.ContactType;
import app.chat.model.ContactViews;

public class CollectionGroupViewHolder extends GroupViewHolder {
    public AvatarImageView imageView;
    public TextViewFit userName;
    public long id;

    public CollectionGroupViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    public long getTargetId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageView(AvatarImageView imageView) {
        this.imageView = imageView;
    }

    public void setUserName(TextViewFit userName) {
        this.userName = userName;
    }

    @Override
    public void showDefult(ContactType type) {
        // The type argument is ignored: the stored id is loaded as a user avatar, with an empty
        // string as the third argument.
        ContactViews.loadUserAvatarById(imageView, id, "");
    }

    @Override
    public void showGroupInfo(KKGroupInfo groupInfo) {
        // Null group info leaves both views as they were.
        if (groupInfo != null) {

            ContactViews.loadGroupAvatarForced(imageView, groupInfo);
            ContactViews.setGroupName(userName, groupInfo);
        }
    }
}
