/*
 * Avatar grid adapter over user ids. The id 0 is a placeholder rendered as a plus icon, and any
 * other id is loaded as a user contact avatar.
 */
package app.main.im.ui.widget;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;

public class AvatarAdapter extends BaseQuickAdapter<Long, HandsomeViewHolder> {

    public AvatarAdapter() {
        super(R.layout.layout_avatar_item, null);
    }

    @Override
    public void convert(HandsomeViewHolder helper, Long item) {
        // The Long is unboxed for this comparison, so the list must not contain null.
        if (item == 0) {
            AvatarImageView view = helper.getView(R.id.avatar);
            view.setImageResource(R.drawable.cc_icon_plus);
        } else {
            helper.setAvatarId(R.id.avatar);
            helper.setData(ContactType.user, item);
        }
    }
}
