/*
 * Renders a mixed list of contact rows: headers, people, departments, companies, group tips, a
 * nested category grid, a search row, dividers and cross-cloud connections. Each nested entity
 * class reports a fixed view type, and the constructor maps every type to a layout. convert
 * switches on the type, casts the item and calls the matching bind method. Header rows also decide
 * their divider line by comparing their view type with the next row's through
 * setDividerVisibility.
 */
package app.contact.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.adapters.contact.CorpTreeViewHolder;
import com.zallavo.im.model.contact.ContactClassifyItem;
import com.zallavo.im.model.crosscloud.CrossCloudConnItemEntity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;
import app.media3.ResourceUriUtil;

import java.util.LinkedList;
import java.util.List;

public class CorpTreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, CorpTreeViewHolder> {
    /**
     * The nine view type constants run from 1 to 9 and must stay unique, since each maps to
     * exactly one layout and one cast in convert.
     */
    private static final int HEAD = 1;
    private static final int PERSON = 2;
    private static final int DEPT = 3;
    private static final int DIVIDER = 4;
    private static final int CORP = 5;
    private static final int TIP = 6;
    private static final int CLASSIFY = 7;
    private static final int SEARCH = 8;
    private static final int CROSSCLOUD = 0x09;

    public CorpTreeAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(HEAD, R.layout.item_contact_head);//头部
        addItemType(PERSON, R.layout.kk_item_contact_child);//员工
        addItemType(DEPT, R.layout.item_contact_new_child);//部门
        addItemType(DIVIDER, R.layout.item_contact_divider);//分割线
        addItemType(CORP, R.layout.item_contact_corp);//企业
        addItemType(TIP, R.layout.item_contact_tip);//分组名称
        addItemType(CLASSIFY,R.layout.item_contact_classify);//分类
        addItemType(SEARCH,R.layout.item_contact_search);//搜索
        addItemType(CROSSCLOUD,R.layout.item_contact_cross_cloud_connection);//跨云连接部门
    }

    @Override
    public void convert(CorpTreeViewHolder helper, MultiItemEntity item) {
        // Each cast relies on an item's type matching its class, so items reporting 9 must be
        // CrossCloudConnItemEntity instances. DIVIDER items are passed uncast because their binder
        // reads nothing.
        switch (item.getItemType()) {
            case HEAD:
                bindHead(helper, (HeadEntity) item);
                break;
            case PERSON:
                bindPerson(helper, (PersonEntity) item);
                break;
            case DEPT:
                bindDept(helper, (DeptEntity) item);
                break;
            case DIVIDER:
                bindDivider(helper, item);
                break;
            case CORP:
                bindCorp(helper, (CorpEntity) item);
                break;
            case TIP:
                bindTip(helper, (TipEntity) item);
                break;
            case CLASSIFY:
                bindClassify(helper, (ClassifyEntity) item);
                break;
            case SEARCH:
                bindSearch(helper);
                break;
            case CROSSCLOUD:
                bindCrossCloud(helper,(CrossCloudConnItemEntity) item);
                break;
        }
    }

    /**
     * Nothing is bound for the search row; it shows its layout as inflated.
     */
    public final void bindSearch(CorpTreeViewHolder helper) {
    }

    public final void bindPerson(CorpTreeViewHolder holder, PersonEntity item) {
        holder.setAvatarId(R.id.iv_avatar);
        holder.setNameId(R.id.tv_name);
        // Registers the avatar and name view ids, then passes the user type, the id and a true
        // flag to setData.
        holder.setData(ContactType.user, item.getId(),true);
        // An empty or null position hides tv_pos; otherwise the position text is set and shown.
        if (TextUtils.isEmpty(item.getPosition())) {
            holder.setGone(R.id.tv_pos, false);
        } else {
            holder.setText(R.id.tv_pos, item.getPosition());
            holder.setGone(R.id.tv_pos, true);
        }
    }

    public final void bindDept(CorpTreeViewHolder holder, DeptEntity item) {
        holder.setText(R.id.tv_name, DeptEntity.getName(item));
        // The count is wrapped in parentheses; for example, a count of 12 shows as (12).
        holder.setText(R.id.tv_number, "(" + DeptEntity.getCount(item) + ")");
    }

    public final void bindClassify(CorpTreeViewHolder holder, ClassifyEntity item) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_classify);
        final Context context = holder.itemView.getContext();
        // A new 4-column grid manager and a new ClassifyAdapter are created on every bind, so the
        // grid always reflects the entity's current list.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        ClassifyAdapter adapter=new ClassifyAdapter(item.getItems());
        recyclerView.setAdapter(adapter);
    }

    public final void bindCorp(CorpTreeViewHolder holder, CorpEntity item) {
        holder.setText(R.id.tv_name, item.getName());
    }

    public final void bindCrossCloud(CorpTreeViewHolder holder,CrossCloudConnItemEntity entity) {
        holder.setText(R.id.tv_name, entity.getMConnectionName());
        // The shared user count is shown in parentheses, as for departments.
        holder.setText(R.id.tv_number, "("+entity.getMShareUserNum()+")");
    }

    public final void bindHead(CorpTreeViewHolder holder, HeadEntity item) {
        holder.setText(R.id.tv_name, item.name);
        AvatarImageView avatarImageView = (AvatarImageView) holder.getView(R.id.iv_avatar);
        // avatarRes is a drawable id, converted to a URI string for the avatar view.
        String avatarUri = ResourceUriUtil.fromRes(item.avatarRes);
        avatarImageView.setImageURI(avatarUri);
        // -1 means there is no separate last divider to toggle.
        setDividerVisibility(holder, R.id.divider_line, -1);
        // The badge's flag follows the header's selection state, which is false until setSelected
        // is called.
        holder.setGone(R.id.tv_badge, item.isSelected());
    }

    public final void bindTip(CorpTreeViewHolder holder, TipEntity item) {
        holder.setText(R.id.tv_name, item.getText());
    }

    // Shows the divider while the next item has the same view type; otherwise shows the optional last divider
    public void setDividerVisibility(CorpTreeViewHolder holder, @IdRes int id, @IdRes int lastDividerId) {
        int adapterPosition = holder.getAdapterPosition();
        int size = getData().size();
        // This is the index of the following row, capped at the data size. For example, with 5
        // items, position 2 compares with position 3, and position 4 compares with position 5, one
        // past the data.
        int existPosition = size >= (adapterPosition + 1) ? (adapterPosition + 1) : size;
        int existItemType = getItemViewType(existPosition);
        int itemViewType = getItemViewType(adapterPosition);
        // Example: two HEAD rows at 0 and 1 are followed by a TIP row. Row 0 sees type 1 next and
        // shows its divider, while row 1 sees a different type next and hides it.
        if ((size == adapterPosition) || existItemType != itemViewType) {
            holder.setGone(id, false);
            if (lastDividerId != -1) {
                holder.setGone(lastDividerId, true);
            }
        } else {
            holder.setGone(id, true);
            if (lastDividerId != -1) {
                holder.setGone(lastDividerId, false);
            }
        }
    }


    /**
     * Divider rows need no data binding.
     */
    public final void bindDivider(CorpTreeViewHolder holder, MultiItemEntity item) {
    }

    /**
     * count is stored, but bindHead shows only the name, the avatar and the badge.
     */
    public static class HeadEntity implements MultiItemEntity {
        public String name;
        public int count;
        public int avatarRes;
        public boolean selected;

        public HeadEntity(String name, int count, @DrawableRes int avatarRes) {
            this.name = name;
            this.count = count;
            this.avatarRes = avatarRes;
        }

        public int getCount() {
            return count;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getItemType() {
            return HEAD;
        }
    }

    public static class ClassifyEntity implements MultiItemEntity {
        public List<ContactClassifyItem> items;

        /**
         * Keeps the list reference passed in; bindClassify hands it to a new ClassifyAdapter.
         */
        public ClassifyEntity(List<ContactClassifyItem> items) {
            this.items = items;
        }

        public List<ContactClassifyItem> getItems() {
            return items;
        }

        @Override
        public int getItemType() {
            return CLASSIFY;
        }
    }

    public static class PersonEntity implements MultiItemEntity {

        public long id;
        public String position;

        /**
         * Note the argument order: the position comes first, then the user id.
         */
        public PersonEntity(String position, long id) {
            this.position = position;
            this.id = id;
        }


        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public long getId() {
            return id;
        }

        @Override
        public int getItemType() {
            return PERSON;
        }
    }

    public static class DeptEntity implements MultiItemEntity {
        public String name;
        public long id;
        public int count;
        public LinkedList<KKUserDept.Dept> depts;

        /**
         * Static accessors that take the entity; bindDept reads the name and count through them.
         */
        public static String getName(DeptEntity item) {
            return item.name;
        }

        public static int getCount(DeptEntity item) {
            return item.count;
        }

        /**
         * Replaces depts with a new one-element list holding only this department's id and name.
         */
        public void resetDepts(int deptId, String deptName) {
            LinkedList<KKUserDept.Dept> list = new LinkedList<>();
            KKUserDept.Dept dept = new KKUserDept.Dept();
            dept.setDeptId(deptId);
            dept.setDeptName(deptName);
            list.add(dept);
            this.depts = list;
        }

        public long getId() {
            return id;
        }

        public LinkedList<KKUserDept.Dept> getDepts() {
            return depts;
        }

        public void setDepts(LinkedList<KKUserDept.Dept> depts) {
            this.depts = depts;
        }

        public DeptEntity(String name, long id, long deptId, @DrawableRes int avatarRes, int count) {
            this.name = name;
            this.id = id;
            this.count = count;
            // The name doubles as the department name in depts. deptId is narrowed to int, so ids
            // beyond the int range lose their high bits.
            resetDepts((int) deptId, name);
        }

        public DeptEntity(String name, long id, long deptId, int count) {
            // Supplies the default department drawable as the avatar argument.
            this(name, id, deptId, R.drawable.avatar_contact_corp_dept, count);
        }

        @Override
        public int getItemType() {
            return DEPT;
        }
    }

    public static class CorpEntity implements MultiItemEntity {
        public String name;

        /**
         * Only the name is kept; the id argument is not stored.
         */
        public CorpEntity(long id, String name) {
            this.name = name;
        }


        public String getName() {
            return name;
        }

        @Override
        public int getItemType() {
            return CORP;
        }
    }

    public static class TipEntity implements MultiItemEntity {
        public String text;

        public TipEntity(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public int getItemType() {
            return TIP;
        }
    }

    /**
     * Marker row with no fields; convert binds nothing for it.
     */
    public static class SearchEntity implements MultiItemEntity{

        @Override
        public int getItemType() {
            return SEARCH;
        }
    }

}
