/*
 * Binds a conversation row by giving the holder the self cloud id, the avatar, name and tag view
 * ids, and then the chat kind with the item id through setData. It then sets the checkbox's
 * visibility from the adapter-wide flag and its selected state from the item. The row is disabled
 * while the item is expanded.
 */
package app.chat.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;
import app.chat.data.DataItem;
import app.chat.model.ContactType;

public class ConversationItem extends ChooseItemBase {
    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        helper.setSelfCloudId(selfCloudId);
        DataItem dataItem = (DataItem) item;
        // Data type 5 maps to a group chat; 3 and every other value leave the user default in
        // place.
        ContactType chatType = ContactType.user;
        if (item.getDataType() == 5) {
            chatType = ContactType.group;
        } else if (item.getDataType() == 3) {
            chatType = ContactType.user;
        }
        helper.setAvatarId(R.id.conversation_icon);
        helper.setNameId(R.id.conversation_name);
        helper.setTagId(R.id.tv_conversation_tag);
        helper.setData(chatType, item.getId());
        View view = helper.getView(R.id.checkbox);
        // Visibility follows the flag passed to bind, while selection follows this item, so a
        // hidden checkbox still carries the current selection.
        if (isNeedCheckbox) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        if (item.isSelected()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        // Reapplied on every bind so a recycled row does not keep the previous item's disabled
        // state.
        helper.getConvertView().setEnabled(!dataItem.isExpanded());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_conversation;
    }

    @Override
    public int getItemType() {
        return 10008;
    }
}
