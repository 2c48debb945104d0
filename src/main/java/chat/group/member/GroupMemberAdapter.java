/*
 * Shows a group's members as one flat list that mixes header rows (type 1) and member rows (type
 * 2), each inflated from its own layout. convert dispatches by type. A header row shows only its
 * name. A member row passes the viewer's cloud ID, the view IDs and then the user ID to
 * ItemViewTagRHolder, which handles avatar, name and tag. The member row also shows the member's
 * signature as a badge styled by role. It then sets the short divider according to whether the
 * next row has the same type. GroupHeadItem and GroupMemberItem are the two row models, and
 * headers order themselves by name.
 */
package chat.group.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.KKClient;

import app.chat.model.ContactType;
import app.cloud.service.CloudService;

import java.util.List;

/**
 * 描述:群成员
 */
public class GroupMemberAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, ItemViewTagRHolder> {

    public int selfCloudId;

    public GroupMemberAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_group_member_head);
        addItemType(2, R.layout.item_group_member);
        selfCloudId = KKClient.getService(CloudService.class).getCloudId();
    }

    @Override
    public void convert(ItemViewTagRHolder helper, MultiItemEntity item) {
        // Any item type other than 1 or 2 falls through and binds nothing.
        switch (item.getItemType()) {
            case 2:
                bindMember(helper, item);
                break;
            case 1:
                bindHeader(helper, item);
                break;
        }
    }

    public final void bindHeader(BaseViewHolder helper, MultiItemEntity item) {
        // The cast assumes every type-1 item is a GroupHeadItem; any other class reporting type 1
        // throws ClassCastException.
        GroupHeadItem group = (GroupHeadItem) item;
        helper.setText(R.id.item_head_name, group.getName());
    }

    public final void bindMember(ItemViewTagRHolder helper, MultiItemEntity item) {
        helper.setSelfCloudId(selfCloudId);
        helper.setBackgroundRes(R.id.item_layout, R.drawable.item_default_bg);
        helper.setAvatarId(R.id.item_icon);
        helper.setNameId(R.id.item_name);
        helper.setTagId(R.id.item_sub);
        GroupMemberItem member = (GroupMemberItem) item;
        helper.setData(ContactType.user, member.getId());

        String sub = member.getSignature();
        TextView subTv = (TextView) helper.getView(R.id.tv_attach);

        // A null or empty signature hides the badge. Otherwise the text is shown, and role 104 or
        // 109 selects its background and text colour.
        if (TextUtils.isEmpty(sub)) {
            subTv.setVisibility(View.GONE);
        } else {
            subTv.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_attach, sub);
            if (member.getRole() == 104) {
                subTv.setBackgroundResource(R.drawable.host_role_bg);
                subTv.setTextColor(ContextCompat.getColor(mContext, R.color.role_host));
            } else if(member.getRole() == 109) {
                helper.getView(R.id.tv_attach).setBackgroundResource(R.drawable.admin_role_bg);
                subTv.setTextColor(ContextCompat.getColor(mContext, R.color.role_admin));
            }
        }

        // The divider is set by comparing this row's type with the next row's type. For rows
        // header, member, member, header, the member at position 1 sees a member at 2 and takes
        // the first branch. The member at 2 sees a header at 3 and takes the else branch. Math.min
        // keeps the probed position no greater than the item count.
        int pos = helper.getAdapterPosition();
        int size = getItemCount();
        if (pos != size && getItemViewType(Math.min(size, pos + 1)) ==
                getItemViewType(pos)) {
            helper.setGone(R.id.line_short, true);
        } else {
            helper.setGone(R.id.line_short, false);
        }
    }

    /**
     * Header row model: an expandable item over member rows at level 0, with type 1 and a natural
     * order by name.
     */
    public static class GroupHeadItem extends AbstractExpandableItem<GroupMemberItem> implements
            MultiItemEntity, Comparable<GroupHeadItem> {

        public String name;
        public String tag;
        public String avatarUrl;

        /**
         * tag starts null and is set only through setTag.
         */
        public GroupHeadItem(long id, String name, String avatar) {
            super();
            this.name = name;
            this.avatarUrl = avatar;
        }

        public String getName() {
            return name;
        }

        @Override
        public int compareTo(GroupHeadItem o) {
            // String.compareTo is case-sensitive by UTF-16 code unit, so "Zed" sorts before
            // "adam". A null name on this item throws NullPointerException.
            return this.name.compareTo(o.getName());
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * Member row model. isHost and isAdmin test the same role values, 104 and 109, that bindMember
     * uses to style its badge.
     */
    public static class GroupMemberItem implements MultiItemEntity {

        public long userId;
        public String signature;
        public int role;
        public int contactStatus;

        public GroupMemberItem(long userId, String signature) {
            this.userId = userId;
        }

        public String getSignature() {
            return signature;
        }

        public int getRole() {
            return role;
        }

        public long getId() {
            return userId;
        }

        public boolean isAdmin() {
            return role == 109;
        }

        public boolean isHost() {
            return role == 104;
        }

        /**
         * Until this is given a non-empty value, bindMember hides the badge for this member.
         */
        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setRole(int role) {
            this.role = role;
        }

        /** The member's contact status (inner member or external contact), as the group lists it. */
        public void setContactStatus(int contactStatus) {
            this.contactStatus = contactStatus;
        }

        @Override
        public int getItemType() {
            return 2;
        }

        public void setOrder(int order) {
        }
    }
}
