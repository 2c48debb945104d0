/*
 * A collection row for a file message, shown as a card with an icon picked from the file extension
 * and the file name.
 */
package app.collection.item;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.file.FileTypes;

public class FileCardItem extends CollectionItemBase {


    public IMMessage message;
    public FileCardItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getExtraLayoutId() {
        // The adapter places this card layout inside the base layout's content frame.
        return R.layout.item_card;
    }
    
    @Override
    public IMMessage getMessage() {
        return message;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);

        // The first element must be a KKAttachment; any other element type throws
        // ClassCastException during binding.
        KKAttachment attachment = (KKAttachment) message.getFirstElement();

        AvatarImageView other_icon = (AvatarImageView) holder.getView(R.id.other_icon);
        // The icon resource depends only on the attachment's extension.
        other_icon.setImageResource(FileTypes.getFileIconRes(attachment.getExt()));
        holder.setText(R.id.other_name,attachment.getName());

    }
}
