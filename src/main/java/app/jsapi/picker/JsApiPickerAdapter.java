/*
 * Shows a two-level picker list of section headers and users in a RecyclerView. Each entity
 * reports its own view type, 0 for HeadItem and 1 for UserItem, and the constructor maps those
 * same numbers to layouts. convert reads the type back and casts the entity to the matching class
 * before binding. A header binds only its title, while a user row gives the holder the avatar and
 * name view ids plus the user id tagged as ContactType.user.
 */
package app.jsapi.picker;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import app.chat.model.ContactType;

import java.util.List;

public class JsApiPickerAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HandsomeViewHolder> {

    public JsApiPickerAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_jsapi_head_item);
        addItemType(1, R.layout.item_jsapi_user_item);
    }

    @Override
    public void convert(HandsomeViewHolder helper, MultiItemEntity item) {
        // The cast below relies on type 1 coming only from UserItem, and the one after it on type
        // 0 coming only from HeadItem; an entity of any other type binds nothing.
        if (item.getItemType() == 1) {
            bindUserItem(helper, (UserItem) item);
        } else if (item.getItemType() == 0) {
            bindHeadItem(helper, (HeadItem) item);
        }
    }

    public final void bindHeadItem(HandsomeViewHolder helper, HeadItem item) {
        helper.setText(R.id.head_item_name, item.getTitle());
    }

    public final void bindUserItem(HandsomeViewHolder helper, UserItem item) {
        helper.setAvatarId(R.id.img_user);
        helper.setNameId(R.id.tv_user_name);
        helper.setData(ContactType.user, item.getUserId());
    }

    public static class UserItem implements MultiItemEntity {

        public long userId;

        public UserItem(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }


    public static class HeadItem extends AbstractExpandableItem<UserItem> implements MultiItemEntity {
        public String title;

        public HeadItem(String t) {
            this.title = t;
        }


        public String getTitle() {
            return title;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        /**
         * Level 0 places headers at the top of the expandable hierarchy, above the UserItem
         * children this class can hold.
         */
        @Override
        public int getLevel() {
            return 0;
        }
    }

}
