/*
 * Row holder that lets callers supply its name, avatar and follow-icon views. Every setter, and
 * getTvName, forwards to the inherited delegate, which does the actual rendering.
 */
package app.chat.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavo.view.avatar.AvatarImageView;

public class ContactItemViewHolder extends ContactViewHolder {

    public void setAvatarView(AvatarImageView avatarView) {
        delegate.setAvatarView(avatarView);
    }

    public TextView getTvName() {

        return delegate.getNameView();
    }

    public void setNameView(TextView nameView) {
        delegate.setNameView(nameView);
    }

    public void setFollowIcon(ImageView followIcon) {
        delegate.setFollowIcon(followIcon);
    }

    public ContactItemViewHolder(View itemView) {
        super(itemView);
    }

}
