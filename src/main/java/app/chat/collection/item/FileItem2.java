/*
 * Shows a collected file as a card, with an icon chosen by file extension and the file name, both
 * read from the first element of the single message it holds.
 */
package app.chat.collection.item;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKFileElement;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.file.FileTypes;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏的文件卡片item 得到的也只有一句消息，
 *             所以不应该有多个element
 * </pre>
 */
public class FileItem2 extends CollectionItemBase {

    public KKFileElement fileElement;

    public FileItem2(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
        // The cast happens once at construction, so the list must be non-empty and its first
        // element must be a KKFileElement, or the constructor throws.
        fileElement = (KKFileElement) messages.get(0).getFirstElement();
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_card;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);

        // The icon resource is looked up from the element's extension, and the file name goes into
        // the same other_name slot the link card uses.
        holder.setImageResource(R.id.other_icon, FileTypes.getFileIconRes(fileElement.getExt()));
        holder.setText(R.id.other_name,fileElement.getName());

    }
}
