/*
 * Binds a contact row by giving the holder the self cloud id, the avatar, name and tag view ids,
 * and then the chat kind with the item id. The checkbox's visibility follows the adapter flag and
 * its selected state follows the item. Unlike ConversationItem, an expanded item is dimmed to half
 * opacity rather than disabled.
 */
package app.chat.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;
import app.chat.data.DataItem;
import app.chat.model.ContactType;

public class UserItem extends ChooseItemBase {

    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        helper.setSelfCloudId(selfCloudId);
        DataItem dataItem = (DataItem) item;
        ContactType chatType = ContactType.user;
        // Data type 3 and any unmatched value keep the user default; only 5 switches to a group
        // chat.
        if (item.getDataType() == 3) {
            chatType = ContactType.user;
        } else if (item.getDataType() == 5) {
            chatType = ContactType.group;
        }
        helper.setAvatarId(R.id.img_user);
        helper.setNameId(R.id.tv_user_name);
        helper.setTagId(R.id.tv_user_tag);
        helper.setData(chatType, item.getId());
        TextView view = helper.getView(R.id.checkbox);
        if (isNeedCheckbox) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // Alpha is set in both branches so a recycled row left at 0.5 returns to full opacity for
        // a non-expanded item; the row's enabled state is not touched here.
        if (dataItem.isExpanded()) {
            helper.getConvertView().setAlpha(0.5f);
        } else {
            helper.getConvertView().setAlpha(1f);
        }
        if (item.isSelected()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_user;
    }

    @Override
    public int getItemType() {
        return 10001;
    }
}
