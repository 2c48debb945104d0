package app.contact.tree;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.adapters.contact.CorpTreeViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;

import app.chat.model.ContactType;

import java.util.List;

/**
 * The "my departments" list: a section title per group (my departments, visible departments and
 * people) with its departments and members as expandable children. Rows use the org tree's
 * layouts; a member row fills its avatar and name from the user cache like the org tree does.
 */
public class ContactAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, CorpTreeViewHolder> {

    public ContactAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TipItem.TYPE_TIP, R.layout.item_head);
        addItemType(MemberItem.TYPE_MEMBER, R.layout.kk_item_person);
        addItemType(DeptItem.TYPE_DEPT, R.layout.item_corp);
    }

    @Override
    public void convert(CorpTreeViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TipItem.TYPE_TIP:
                helper.setText(R.id.head_name, ((TipItem) item).getTitle());
                break;
            case DeptItem.TYPE_DEPT:
                helper.setText(R.id.tv_org_name, ((DeptItem) item).getName());
                helper.setGone(R.id.tv_org_member_count, false);
                break;
            case MemberItem.TYPE_MEMBER:
                helper.setGone(R.id.tv_user_appointment, false);
                helper.setGone(R.id.tv_user_authority, false);
                helper.setGone(R.id.img_user_divider, true);
                helper.setAvatarId(R.id.img_user);
                helper.setNameId(R.id.tv_user);
                helper.setData(ContactType.user, ((MemberItem) item).getUserId(), true);
                break;
            default:
                break;
        }
    }

    /**
     * A section title; its departments and members are its sub items.
     */
    public static class TipItem extends AbstractExpandableItem<Object> implements MultiItemEntity {
        public static final int TYPE_TIP = 0;
        public String title;

        public TipItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int getItemType() {
            return TYPE_TIP;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    /**
     * One department; the second id is the corp it belongs to, which the org tree opens with.
     */
    public static class DeptItem implements MultiItemEntity {
        public static final int TYPE_DEPT = 3;
        public String name;
        public long deptId2;
        public KKUserDept.Dept dept;

        public DeptItem(String name, long deptId2, KKUserDept.Dept dept) {
            this.name = name;
            this.deptId2 = deptId2;
            this.dept = dept;
        }

        public String getName() {
            return name;
        }

        public long getDeptId2() {
            return deptId2;
        }

        public KKUserDept.Dept getDept() {
            return dept;
        }

        @Override
        public int getItemType() {
            return TYPE_DEPT;
        }
    }

    public static class MemberItem implements MultiItemEntity {
        public static final int TYPE_MEMBER = 2;
        public long userId;

        public MemberItem(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        @Override
        public int getItemType() {
            return TYPE_MEMBER;
        }
    }
}
