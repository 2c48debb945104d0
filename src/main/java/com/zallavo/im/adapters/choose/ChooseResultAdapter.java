/*
 * Lists chosen entries as a multi-type list of TreeItem rows. Item types 10001, 10004 and 10008
 * use the item_choose_result layout and 10006 uses item_head, and convert routes each row by type
 * to a filler method. Selectable rows hand their avatar and name view ids, a contact type and an
 * id to HandsomeViewHolder. User rows set the name directly and register the remove click.
 * ItemViewHolder is a DataObserver that redraws its avatar and name when user info for its uid
 * arrives, and HeaderItem is a constant TreeItem for header rows.
 */
package com.zallavo.im.adapters.choose;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.data.DataItem;
import app.chat.data.TreeItem;
import app.chat.model.ContactType;
import app.chat.model.ContactViews;
import app.chat.model.DataObserver;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChooseResultAdapter extends BaseMultiItemQuickAdapter<TreeItem, HandsomeViewHolder> {
    public ChooseResultAdapter(List<TreeItem> data) {
        super(data);
        addItemType(10001, R.layout.item_choose_result);
        addItemType(10004, R.layout.item_choose_result);

        addItemType(10008, R.layout.item_choose_result);
        addItemType(10006, R.layout.item_head);

    }

    @Override
    public void convert(HandsomeViewHolder helper, TreeItem item) {
        // Types 10001, 10004 and 10008 are cast to DataItem and 10006 to HeaderItem. Any other
        // type is left unbound, and a row whose type matches but whose class does not fails the
        // cast.
        switch (item.getItemType()) {
            case 10001: {
                convertSelectableItem(helper, (DataItem) item);
                break;
            }
            case 10004: {
                convertUserItem(helper, (DataItem) item);
                break;
            }

            case 10008: {
                convertSelectableItem(helper, (DataItem) item);
                break;
            }

            case 10006: {
                convertHeader(helper, (HeaderItem) item);
                break;
            }
        }
    }

    /**
     * The id is truncated to int for showDept, so ids beyond the int range wrap. Only these rows
     * register tv_remove as a child click.
     */
    public final void convertUserItem(HandsomeViewHolder helper, DataItem item) {

        TextView textView = helper.getView(R.id.tv_user_name);
        textView.setText(item.getName());
        helper.setGone(R.id.img_user, false);
        helper.showDept(R.id.tv_user_name, (int) item.getId(), item.getName());
        helper.addOnClickListener(R.id.tv_remove);
    }

    public final void convertSelectableItem(HandsomeViewHolder helper, DataItem item) {
        View convertView = helper.getConvertView();

        helper.setAvatarId(R.id.img_user);
        helper.setNameId(R.id.tv_user_name);

        helper.setGone(R.id.img_user, true);
        // Data type 3 maps to user, 5 to group and anything else to unknow; for example, a
        // DataItem with type 5 and id 42 is passed as (group, 42).
        helper.setData(item.getDataType() == 3 ? ContactType.user :
                item.getDataType() == 5 ? ContactType.group : ContactType.unknow, item.getId());

        // Both branches set alpha and remove visibility because recycled views keep the previous
        // row's state.
        if (item.isFixed()) {
            convertView.setAlpha(0.5f);
            helper.setVisible(R.id.tv_remove, false);
        } else {
            convertView.setAlpha(1.0f);
            helper.setVisible(R.id.tv_remove, true);
        }
    }

    public final void convertHeader(HandsomeViewHolder helper, HeaderItem item) {
    }

    public static class ItemViewHolder extends BaseViewHolder implements DataObserver {
        @BindView(R.id.img_user)
        public AvatarImageView userIcon;
        @BindView(R.id.tv_user_name)
        public TextView nameView;
        /**
         * Nothing in this class assigns uId, so it stays 0 until a caller sets it. accept,
         * dataChange and showDefult all key on it.
         */
        public long uId;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public String getKey() {
            return this.toString();
        }

        @Override
        public boolean accept(Object inValue, ContactType type) {
            // Accepts only user-type updates that carry a KKUserInfo whose uid equals uId; any
            // other type or value class is rejected.
            if (type != ContactType.user) {
                return false;
            }

            if (inValue instanceof KKUserInfo) {
                KKUserInfo userInfo = (KKUserInfo) inValue;
                return userInfo.getmUlUid() == uId;
            }
            return false;
        }

        @Override
        public ContactType getType() {
            return ContactType.user;
        }

        @Override
        public long getTargetId() {
            return uId;
        }

        @Override
        public void dataChange(Object inValue, ContactType type) {
            // Casts without a check, so the value must be a KKUserInfo, as accept ensures; info
            // for a different uid is ignored.
            KKUserInfo userInfo = (KKUserInfo) inValue;
            if (userInfo.getmUlUid() == uId) {
                showUserInfo(userInfo);
            }
        }

        @Override
        public void showDefult(ContactType type) {
            ContactViews.setUserAvatar(userIcon, uId, "", "");
        }

        public void showUserInfo(KKUserInfo userInfo) {
            if (userInfo != null) {
                ContactViews.showUserAvatar(userIcon, userInfo);
                ContactViews.setUserName(nameView, userInfo);
            }
        }
    }

    /**
     * Item type 10006 matches the header registration in the constructor, so convert sends it to
     * convertHeader, which draws nothing. Ids, counts and flags are fixed at 0 or empty and the
     * setters do nothing, so only name varies.
     */
    public static class HeaderItem extends AbstractExpandableItem implements TreeItem {
        public String name = "";

        @Override
        public String getName() {
            return name;
        }

        @Override
        public long getPid() {
            return 0;
        }

        @Override
        public void setPid(long pid) {

        }

        @Override
        public void setCid(long id) {

        }

        @Override
        public long getCid() {
            return 0;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 10006;
        }

        @Override
        public int getDataType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getFlag() {
            return 0;
        }

        @NotNull
        @Override
        public String getMemberCount() {
            return "";
        }

        @Override
        public boolean isLocked() {
            return false;
        }

        @Override
        public boolean hasChildren() {
            return false;
        }

        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public void setFixed(boolean fixed) {
        }

        @Override
        public void setSelected(boolean selected) {
        }

        @Override
        public boolean isSelected() {
            return false;
        }
    }
}
