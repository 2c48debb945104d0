/*
 * Binds contact member rows from one layout. Avatar and name view ids are registered on the holder
 * and filled using the user id. The optional attach label and sub text are shown only when they
 * are non-empty.
 */
package app.contact.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.model.ContactType;

/**
 * 通讯录成员列表
 */
public class ContactMemberAdapter extends BaseQuickAdapter<ContactItemEntity, ItemViewTagRHolder> {
    public ContactMemberAdapter() {
        super(R.layout.item_contact_member, null);
    }

    @Override
    public void convert(@NonNull ItemViewTagRHolder helper, ContactItemEntity item) {
        helper.setBackgroundRes(R.id.item_layout, R.drawable.item_default_transparent_bg);
        helper.setAvatarId(R.id.item_icon);
        helper.setNameId(R.id.item_name);
        // The avatar and name view ids are registered before setData receives the user type and
        // id.
        helper.setData(ContactType.user, item.getId());
        // An empty or null attach hides the label. Otherwise the label gets the text and is styled
        // on every bind as white text on the target_user_new_bg background.
        if (TextUtils.isEmpty(item.getAttach())) {
            helper.setGone(R.id.tv_attach, false);
        } else {
            helper.setText(R.id.tv_attach, item.getAttach());
            helper.setTextColor(R.id.tv_attach, Color.parseColor("#FFFFFF"));
            helper.setBackgroundRes(R.id.tv_attach, R.drawable.target_user_new_bg);
            helper.setGone(R.id.tv_attach, true);
        }

        if (TextUtils.isEmpty(item.getSubText())) {
            helper.setGone(R.id.item_sub, false);
        } else {
            helper.setText(R.id.item_sub, item.getSubText());
            helper.setGone(R.id.item_sub, true);
        }
    }
}
