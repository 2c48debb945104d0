/*
 * Binds an avatar row. It sets the label from the name and gives the holder the avatar view id
 * plus the user id under ContactType.user. The right arrow is shown only when the item's modif
 * flag is "1".
 */
package app.user.detail.items;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserAvatarItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.model.ContactType;
import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class UserAvatarDelegate implements ContactItemDelegate {
    public int viewType;

    public UserAvatarDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_user_avatar;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, ContactItemEntity data, BaseQuickAdapter adapter) {
        // Entities that are not UserAvatarItem leave the row as last bound.
        if (!(data instanceof UserAvatarItem)) {
            return;
        }
        item.setText(R.id.tv_label, data.getName());
        item.setAvatarId(R.id.iv_avatar);
        item.setData(ContactType.user, data.getId());

        // TextUtils.equals accepts null, so a missing modif value hides the arrow.
        boolean showRight = TextUtils.equals(((UserAvatarItem) data).getModif(), "1");
        item.setGone(R.id.iv_right, showRight);

    }

}
