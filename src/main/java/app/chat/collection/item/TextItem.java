/*
 * Shows a collected text message. When the first element is a quoted reply, its original content
 * is shown above a divider line. The message text is then rendered as rich text in the expandable
 * text view.
 */
package app.chat.collection.item;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.emoji.StickerText;
import app.helper.TextHelper;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏纯文本的展示
 * </pre>
 */
public class TextItem extends CollectionItemBase {
    public TextItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_text;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);
        IMMessage message = getMessages().get(0);
        // Only the first element is checked for a quote.
        KKElement element = message.getFirstElement();


        // Visibility is set on both branches, so a reused holder never keeps the quote from an
        // earlier bind.
        if (element instanceof KKReferenceElement) {
            KKReferenceElement rElement = (KKReferenceElement) element;
            holder.getView(R.id.tv_reference_text).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            // The quoted original content goes through sticker rendering, with 0 as the last
            // argument, the same way the merged previews do.
            StickerText.applyStickersSized(holder.itemView.getContext(), (TextView) holder.getView(R.id.tv_reference_text),
                    rElement.getOrigContent(), 0);
        } else {
            holder.getView(R.id.tv_reference_text).setVisibility(View.GONE);
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        }

        TextView contentView = (TextView) holder.getView(R.id.expand_text_view);
        // The null check lets a layout without expand_text_view skip the body instead of throwing.
        if (contentView != null) {
            // The raw content text is used here, not getDisplayText, so unknown-message
            // placeholder tags are not replaced.
            TextHelper.setRichText(contentView, message.getMsg().getContentText(), holder.itemView.getContext());
        }
    }
}
