/*
 * Shows a collection entry that merges two or more messages. After the shared header, it previews
 * only the first two messages, each as its sender name plus a getSummary preview. Each preview is
 * rendered with stickers and limited to two lines, with an ellipsis at the end.
 */
package app.chat.collection.item;

import android.text.TextUtils;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.emoji.StickerText;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏多条信息的item，单条消息和多条消息区分开
 * </pre>
 */
public class MultiMessageItem extends CollectionItemBase {

    /**
     * fromCollectGroup only builds this with at least two messages; bindView reads index 1 and
     * would throw on a shorter list.
     */
    public MultiMessageItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_multi;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);

        //第一条数据
        IMMessage message = getMessages().get(0);
        holder.setText(R.id.tv_first_user, message.getName());
        TextView first_content = holder.getView(R.id.tv_first_content);
        StickerText.applyStickersSized(holder.itemView.getContext(), first_content, getSummary(message, first_content.getContext()), 0);
        first_content.setMaxLines(2);
        first_content.setEllipsize(TextUtils.TruncateAt.END);

        //第二条数据
        IMMessage message2 = getMessages().get(1);
        holder.setText(R.id.tv_second_user, message2.getName());
        TextView second_content = holder.getView(R.id.tv_second_content);
        // Auto-link detection is cleared on the second preview only; the first preview keeps
        // whatever its layout defines.
        second_content.setAutoLinkMask(0);
        second_content.setMaxLines(2);
        second_content.setEllipsize(TextUtils.TruncateAt.END);
        StickerText.applyStickersSized(holder.itemView.getContext(), second_content, getSummary(message2, second_content.getContext()), 0);

    }
}
