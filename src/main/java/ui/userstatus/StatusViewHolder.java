/*
 * Holds one row of the user-status list: it finds the avatar and name views, hands them to the
 * contact holder base, and keeps the status text view for the adapter to fill.
 */
package ui.userstatus;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactItemViewHolder;

public class StatusViewHolder extends ContactItemViewHolder {
    public TextView statusView;

    public StatusViewHolder(View view) {
        super(view);
        AvatarImageView avatarView = view.findViewById(R.id.iv_avatar);
        TextView nameView = view.findViewById(R.id.tv_name);
        setAvatarView(avatarView);
        setNameView(nameView);
        statusView = view.findViewById(R.id.tv_status);
    }

}
