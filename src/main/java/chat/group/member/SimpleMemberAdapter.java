/*
 * Shows compact member rows of two kinds, user rows (type 1) and an add-member entry (type 2),
 * each with its own layout. convert dispatches by type. A user row passes the avatar view ID and
 * then the user ID to HandsomeViewHolder, which does the display. The add-member entry gets no
 * data and shows its layout as inflated.
 */
package chat.group.member;

import androidx.annotation.DrawableRes;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import app.chat.model.ContactType;

import java.util.List;

public class SimpleMemberAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HandsomeViewHolder> {

    public SimpleMemberAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_group_simple_member);
        addItemType(2, R.layout.item_group_member_add);
    }

    @Override
    public void convert(HandsomeViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                // The cast requires every type-1 item to be a UserMemberItem; any other class
                // throws ClassCastException.
                bindUser(helper, (UserMemberItem) item);
                break;
            case 2:
                bindAddMember(helper, item);
                break;
        }
    }

    public final void bindAddMember(HandsomeViewHolder helper, MultiItemEntity item) {

    }

    public final void bindUser(HandsomeViewHolder helper, UserMemberItem item) {
        helper.setAvatarId(R.id.img_user);

        // getUserId is static and reads the field of the item passed in, so a null item throws
        // NullPointerException here.
        helper.setData(ContactType.user, UserMemberItem.getUserId(item));
    }


    public static class UserMemberItem implements MultiItemEntity {
        public long userId;

        public UserMemberItem(long uid) {
            this.userId = uid;
        }

        public static long getUserId(UserMemberItem item) {
            return item.userId;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public static class AddMemberItem implements MultiItemEntity {

        @Override
        public int getItemType() {
            return 2;
        }

        public AddMemberItem(@DrawableRes int icon) {
        }
    }
}
