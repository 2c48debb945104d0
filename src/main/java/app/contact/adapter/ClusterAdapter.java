/*
 * Shows header rows with an icon, name and number, and member rows with a name, a number and a
 * badge tied to selection. Each of the two nested entity classes reports its own view type.
 * convert uses that type to cast the item and pick the matching bind method, so each entity must
 * return only its own constant.
 */
package app.contact.adapter;

import android.view.View;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.view.avatar.AvatarImageView;
import com.zallavo.view.textview.IconTextView;

import app.common.density.DensityUtil;
import app.media3.ResourceUriUtil;

public class ClusterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, ItemViewTagRHolder> {
    /**
     * These values serve only as keys linking entities to layouts, so HEAD and MEMBER must stay
     * distinct.
     */
    private static final int HEAD = 11114;
    private static final int MEMBER = 11113;

    public ClusterAdapter() {
        // Starts with no data; rows are supplied later through the base adapter.
        super(null);
        addItemType(HEAD, R.layout.item_cluster_head);
        addItemType(MEMBER, R.layout.item_cluster_member);
    }

    @Override
    public void convert(ItemViewTagRHolder helper, MultiItemEntity item) {
        // Types other than HEAD and MEMBER fall through without binding.
        switch (item.getItemType()) {
            case HEAD:
                bindHead(helper, (ClusterHeadEntity) item);
                break;
            case MEMBER:
                bindMember(helper, (ClusterMemberEntity) item);
                break;
        }
    }

    public final void bindHead(ItemViewTagRHolder holder, ClusterHeadEntity item) {
        AvatarImageView avatarImageView = (AvatarImageView) holder.getView(R.id.cluster_icon);
        // Every header uses the same drawable, converted to a URI string for the avatar view.
        String uri = ResourceUriUtil.fromRes(R.drawable.icon_shard_org);
        avatarImageView.setImageURI(uri);
        holder.setText(R.id.cluster_name, item.getName());
        holder.setText(R.id.cluster_pnum, item.getNumber());
    }

    public final void bindMember(ItemViewTagRHolder holder, ClusterMemberEntity item) {
        // The badge's flag follows the member's selection state, which stays false until
        // setSelected is called.
        holder.setGone(R.id.tv_badge, item.isSelected());
        TextView textView = (TextView) holder.getView(R.id.item_name);
        textView.setText(item.getName());
        // Caps the name width at 60% of the screen width, truncated to int; for example, a 1080 px
        // wide screen gives 648 px.
        textView.setMaxWidth((int) (DensityUtil.getScreenWidth() * 0.6));
        holder.setText(R.id.item_name, item.getName());
        holder.setText(R.id.item_number, item.getNumber());
        // The disconnect icon is assigned, but the view is set to GONE on every bind.
        IconTextView iconTextView = (IconTextView) holder.getView(R.id.iv_disable);
        iconTextView.setIcon(iconTextView.getContext().getString(R.string.icon_nav_disnet));
        iconTextView.setVisibility(View.GONE);
    }

    public static class ClusterHeadEntity implements MultiItemEntity {
        public String name;
        public String number;

        public ClusterHeadEntity(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int getItemType() {
            return HEAD;
        }
    }

    public static class ClusterMemberEntity implements MultiItemEntity {
        public String name;
        public String number;
        public long memberId;
        public boolean selected;

        /**
         * Selection is not taken here and starts false.
         */
        public ClusterMemberEntity(long id, String name, String number) {
            this.memberId = id;
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public long getId() {
            return memberId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getItemType() {
            return MEMBER;
        }


    }
}
