/*
 * A collection row for a text message that renders the message's text as rich text. When the
 * message quotes another one, it also shows the quoted content together with a divider line.
 */
package app.collection.item;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.emoji.StickerText;
import app.helper.TextHelper;

public class TextItem extends CollectionItemBase {

    public IMMessage message;

    public TextItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_text_complete;
    }

    @Override
    public IMMessage getMessage() {
        return message;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);
        KKElement element = message.getFirstElement();
        // Recycled holders may still show a quote from a previous row, so both branches set the
        // visibility of the quote view and its divider explicitly.
        if (element instanceof KKReferenceElement) {
            KKReferenceElement reference = (KKReferenceElement) element;
            holder.getView(R.id.tv_reference_text).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
            // The quoted original content goes through StickerText.applyStickersSized rather than
            // plain setText.
            StickerText.applyStickersSized(holder.itemView.getContext(), ((TextView) holder.getView(R.id.tv_reference_text)), reference.getOrigContent(), 0);
        } else {
            holder.getView(R.id.tv_reference_text).setVisibility(View.GONE);
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        }
        TextView expand_text_view = (TextView) holder.getView(R.id.expand_text_view);
        // The null check lets a layout without this view bind without crashing; the text shown
        // comes from the message content, not from the quote.
        if (expand_text_view != null) {
            TextHelper.setRichText(expand_text_view, message.getMsg().getContentText(), holder.itemView.getContext());
        }
    }
}
