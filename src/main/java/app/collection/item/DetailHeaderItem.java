/*
 * A header row for the collection detail list that shows only the sender's avatar, name and
 * collection time. It uses its own head layout with no extra layout, so the adapter inflates it
 * without wrapping. It attaches no click handlers and carries no messages.
 */
package app.collection.item;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.common.TimeFormatUtils;

import java.util.List;

public class DetailHeaderItem implements CollectionEntry {

    @Override
    public List<IMMessage> getMessages() {
        // Returns null rather than an empty list, so callers of getMessages must check for it.
        return null;
    }

    @Override
    public int getExtraLayoutId() {
        // -1 tells the adapter not to look for a content frame in the head layout.
        return -1;
    }

    public long timestamp;
    public ContactType dataType;

    public DetailHeaderItem(long id, long userId, ContactType dataType, long timestamp) {
        this.id = id;
        this.userId = userId;
        this.timestamp = timestamp;
        this.dataType = dataType;
    }

    public long id; //收藏ID
    public long userId;

    @Override
    public int getItemType() {
        // Type 5 differs from the types the message items return, so the adapter resolves the head
        // layout for this row.
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_collection_detail_head;
    }


    public final void bindHeader(HandsomeViewHolder holder, CollectionEntry item) {
        bindUser(holder, userId, item.getDataType());
        holder.setText(R.id.tv_time, (TimeFormatUtils.formatChatTime(timestamp)));
    }

    public final void bindUser(HandsomeViewHolder holder, long userId, ContactType dataType) {
        holder.setAvatarId(R.id.avatar_user);
        holder.setNameId(R.id.tv_user_name);
        holder.setData(dataType, userId);
    }

    @Override
    public ContactType getDataType() {
        return dataType;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        bindHeader(holder, item);
    }
}
