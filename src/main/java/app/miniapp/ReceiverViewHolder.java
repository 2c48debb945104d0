/*
 * Reuses the contact row holder, pointing it at the avatar and name views of the receiver item
 * layout. After the base dataChange runs, it shows or hides the name according to showName, which
 * the adapter sets before each bind.
 */
package app.miniapp;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactItemViewHolder;
import app.chat.model.ContactType;

public class ReceiverViewHolder extends ContactItemViewHolder {
    public boolean showName;

    public ReceiverViewHolder(View itemView) {
        super(itemView);
        setAvatarView((AvatarImageView) itemView.findViewById(R.id.avatar));
        setNameView((TextView) itemView.findViewById(R.id.tv_name));
    }

    @Override
    public void dataChange(Object id, ContactType type) {
        super.dataChange(id, type);
        if (showName) {
            getTvName().setVisibility(View.VISIBLE);
        } else {
            getTvName().setVisibility(View.GONE);
        }
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }


}
