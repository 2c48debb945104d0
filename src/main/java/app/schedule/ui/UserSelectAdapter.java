package app.schedule.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import app.chat.model.ContactType;
import app.common.DefaultValueUtils;
import app.user.model.UserItem;

import java.util.ArrayList;
import java.util.List;

public class UserSelectAdapter extends BaseQuickAdapter<UserItem, HandsomeViewHolder> {
    public boolean checkable;
    public List<UserItem> users = new ArrayList<>();

    public UserSelectAdapter() {
        super(R.layout.layout_user_list_item, null);
    }

    @Override
    public void convert(HandsomeViewHolder holder, final UserItem item) {
        // The checkbox follows checkable and is checked for the items held in users, which its
        // changes update. The sub-name is hidden when the name is null or empty.
        holder.setAvatarId(R.id.avatar)
                .setNameId(R.id.textName)
                .setData(ContactType.user, item.uid)
                .setGone(R.id.checkbox, checkable)
                .setText(R.id.textSubName, DefaultValueUtils.orEmpty(item.name))
                .setGone(R.id.textSubName, !TextUtils.isEmpty(item.name))
                .setOnCheckedChangeListener(R.id.checkbox, null)
                .setChecked(R.id.checkbox, users.contains(item))
                .setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        users.remove(item);
                        if (isChecked) {
                            users.add(item);
                        }
                    }
                });
    }

    /**
     * Returns the list itself, not a copy, so caller changes are kept here and setCheckable clears
     * them.
     */
    public List<UserItem> getUsers() {
        return users;
    }

    /**
     * Every item is added to or removed from users. Rows for which getViewByPosition returns a
     * CheckBox are changed at once; all rows are then rebound, so cached ones follow users too.
     */
    public void setAllChecked(RecyclerView rv, boolean checked) {
        users.clear();
        if (checked) {
            users.addAll(getData());
        }
        for (int i = 0; i < getItemCount(); i++) {
            View view = getViewByPosition(rv, i, R.id.checkbox);
            if (view != null && view instanceof CheckBox) {
                ((CheckBox) view).setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Switching mode also empties users, which drops any earlier selection.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        users.clear();
    }
}
