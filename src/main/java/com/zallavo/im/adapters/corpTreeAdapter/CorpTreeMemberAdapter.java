/*
 * Binds a mixed list of header, department and member rows for an org tree. The constructor maps
 * each item type constant to a layout, and convert sends each row to a bind method by its view
 * type. Department rows show a name and a member count. Member rows set the appointment, admin and
 * divider views, then pass the avatar and name view ids and the uid to CorpTreeViewHolder. The
 * nested item classes carry the model objects and the type constants that decide which layout and
 * binder a row gets.
 */
package com.zallavo.im.adapters.corpTreeAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.adapters.contact.CorpTreeViewHolder;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptMember;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;

import java.util.List;

public class CorpTreeMemberAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, CorpTreeViewHolder> {

    public CorpTreeMemberAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        // The four type constants must stay distinct; TYPE_STICKY and TYPE_DEPT both use
        // item_head, so those two differ only in how bindHeader fills the label.
        addItemType(MemberItem.TYPE_MSG, R.layout.kk_item_person);
        addItemType(DeptItem.TYPE_ITEM, R.layout.item_corp);
        addItemType(HeadItem.TYPE_STICKY, R.layout.item_head);
        addItemType(HeadItem.TYPE_DEPT, R.layout.item_head);
    }

    @Override
    public void convert(CorpTreeViewHolder helper, MultiItemEntity item) {
        // The switch goes by the holder's view type, which the base adapter derives from the
        // item's getItemType, so the casts inside the binders rely on that pairing.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case HeadItem.TYPE_STICKY:
            case HeadItem.TYPE_DEPT:
                bindHeader(helper, item);
                break;
            case DeptItem.TYPE_ITEM:
                bindDept(helper, item);
                break;
            case MemberItem.TYPE_MSG:
                // The cast holds as long as MemberItem is the only entity returning TYPE_MSG.
                bindMember(helper, (MemberItem) item);
                break;
            default:
                // Unknown types bind nothing, leaving the row's previous content in place.
                break;
        }
    }

    public void reset() {

    }

    public final void bindHeader(BaseViewHolder holder, MultiItemEntity data) {
        // Only TYPE_DEPT headers get the kk_dept label; any other header text is cleared to an
        // empty string.
        if (data.getItemType() == HeadItem.TYPE_DEPT) {
            holder.setText(R.id.head_name, R.string.kk_dept);
        } else {
            holder.setText(R.id.head_name, "");
        }
    }

    public final void bindDept(BaseViewHolder holder, MultiItemEntity data) {
        DeptItem deptItem = (DeptItem) data;
        KKDept dept = deptItem.getDept();
        holder.setText(R.id.tv_org_name, dept.getmSName());
        int memberCount = dept.getmUMemberCount();
        // A positive count passes true to setGone and formats dept_people_num with the count, so
        // 12 members fills the template with 12. Zero or a negative count passes false and leaves
        // the text unset.
        if (memberCount > 0) {
            Context context = holder.getConvertView().getContext();
            holder.setGone(R.id.tv_org_member_count, true);
            holder.setText(R.id.tv_org_member_count, String.format(context.getString(R.string.dept_people_num),
                    memberCount));
        } else {
            holder.setGone(R.id.tv_org_member_count, false);
        }
    }

    public final void bindMember(CorpTreeViewHolder holder, MemberItem memberItem) {
        KKDeptMember member = memberItem.getMember();
        // Both labels are first passed true, then each is decided again below, so the later calls
        // win.
        holder.setGone(R.id.tv_user_appointment, true);
        holder.setGone(R.id.tv_user_authority, true);
        // Only admins get the admin text on tv_user_authority; non-admins pass false for that
        // view.
        if (member.isAdmin()) {
            holder.setText(R.id.tv_user_authority, R.string.admin);
            holder.setGone(R.id.tv_user_authority, true);
        } else {
            holder.setGone(R.id.tv_user_authority, false);
        }
        String appointment = memberItem.getAppointment();
        // A null or empty appointment passes false; otherwise the label is passed true and shows
        // the appointment.
        if (TextUtils.isEmpty(appointment)) {
            holder.setGone(R.id.tv_user_appointment, false);
        } else {
            holder.setGone(R.id.tv_user_appointment, true);
            holder.setText(R.id.tv_user_appointment, memberItem.getAppointment());
        }
        // The avatar and name view ids are handed to the holder before setData, which loads the
        // contact as a user by uid.
        holder.setAvatarId(R.id.img_user);
        holder.setNameId(R.id.tv_user);
        holder.setData(ContactType.user, member.getUlUid(), true);

        // Divider rule, traced: with 5 items at position 2, targetPos is 3, and the view types at
        // 3 and 2 are compared. Equal types pass true to setGone and different types pass false. A
        // position equal to the data size passes false straight away.
        int position = holder.getAdapterPosition();

        int size = getData().size();
        if (size == position) {
            holder.setGone(R.id.img_user_divider, false);
        } else {
            // the divider shows only while the next row has the same type
            int targetPos = position + 1;
            int targetType = getItemViewType(size >= targetPos ? targetPos : size);
            int dataItemType = getItemViewType(position);
            if (targetType != dataItemType) {
                holder.setGone(R.id.img_user_divider, false);
            } else {
                holder.setGone(R.id.img_user_divider, true);
            }
        }
    }

    /**
     * Member row entity; appointment is optional and set after construction, and a null or empty
     * appointment leaves the label passed false.
     */
    public static class MemberItem implements MultiItemEntity {

        public static final int TYPE_MSG = 2;
        public String appointment;
        public KKDeptMember member;

        public MemberItem(KKDeptMember member) {
            this.member = member;
        }

        public KKDeptMember getMember() {
            return member;
        }

        @Override
        public int getItemType() {
            return TYPE_MSG;
        }

        public String getAppointment() {
            return appointment;
        }

        public void setAppointment(String appointment) {
            this.appointment = appointment;
        }
    }

    /**
     * Department row entity wrapping a KKDept; bindDept reads its name and member count.
     */
    public static class DeptItem implements MultiItemEntity {

        public static final int TYPE_ITEM = 3;
        public KKDept dept;

        public DeptItem(KKDept dept) {
            this.dept = dept;
        }

        public KKDept getDept() {
            return dept;
        }

        @Override
        public int getItemType() {
            return TYPE_ITEM;
        }
    }

    /**
     * Header row entity. getItemType returns TYPE_DEPT in all cases, so a HeadItem binds as a
     * department header. getLevel returns 0, which places it at the top level of the expandable
     * tree.
     */
    public static class HeadItem extends AbstractExpandableItem implements MultiItemEntity {


        public static final int TYPE_STICKY = 0;
        public static final int TYPE_DEPT = 1;

        @Override
        public int getItemType() {
            return TYPE_DEPT;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }


    /**
     * Looks up the avatar and name views once at construction, using the same img_user and tv_user
     * ids that bindMember passes to setAvatarId and setNameId.
     */
    public static class ViewHolder extends BaseViewHolder {
        /*------------------------View-----------------------*/
        public AvatarImageView headView;
        public TextViewFit nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            headView = itemView.findViewById(R.id.img_user);
            nameView = itemView.findViewById(R.id.tv_user);

        }
    }
}
