/*
 * A collection row for a shared link, shown as a card with the link's icon and its title or URL.
 * The link element is cast and cached when the item is created. Binding shows a placeholder until
 * the icon loads, and falls back to a bundled link icon when the element has no icon URL.
 */
package app.collection.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.media3.ResourceUriUtil;

public class LinkCardItem extends CollectionItemBase {


    public IMMessage message;
    public KKLinkCardElement linkElement;
    public LinkCardItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;
        // Casting here means a message whose first element is not a link card fails in create
        // rather than at bind time.
        this.linkElement = (KKLinkCardElement) message.getFirstElement();
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_card;
    }


    @Override
    public IMMessage getMessage() {
        return message;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);
        AvatarImageView imageView = (AvatarImageView) (holder.getView(R.id.other_icon));

        // The placeholder covers the time before the icon URI loads, and the same bundled drawable
        // also serves as the fallback icon.
        imageView.getHierarchy().setPlaceholderImage(holder.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_link));
        imageView.setImageURI(getIconUri(holder.getConvertView().getContext(), linkElement));

        // An empty or null title falls back to showing the URL.
        if (TextUtils.isEmpty(linkElement.getTitle())) {
            holder.setText(R.id.other_name, linkElement.getUrl());
        } else {
            holder.setText(R.id.other_name, linkElement.getTitle());
        }

    }

    public KKLinkCardElement getLinkElement() {
        return linkElement;
    }

    public final Uri getIconUri(Context context, KKLinkCardElement element) {
        String iconUrl = element.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            return ResourceUriUtil.getResourceUri(R.drawable.icon_link);
        } else {
            return Uri.parse(iconUrl);
        }
    }


}
