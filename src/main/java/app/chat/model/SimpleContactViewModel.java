/*
 * Binds a given name view and avatar view to one target in a single constructor call. The views
 * are assigned before bind so that any refresh bind triggers can render into them. showUnavailable
 * does nothing.
 */
package app.chat.model;

import android.widget.TextView;

import com.zallavo.view.avatar.AvatarImageView;

public class SimpleContactViewModel extends DefaultInfoView {

    @Override
    public long getTargetId() {
        return targetId;
    }

    @Override
    public ContactType getType() {
        return type;
    }

    public SimpleContactViewModel( TextView nameView, AvatarImageView avatarImageView,
                                   ContactType type, long targetId) {
        this.nameView=nameView;
        this.avatarView=avatarImageView;
        bind(type,targetId);
    }

    @Override
    public void showUnavailable(ContactType userinfo) {
    }
}
