/*
 * Shows a collected link card. The first element of the first message is kept as a
 * KKLinkCardElement, and bindView fills the shared card layout with the link's icon and its title,
 * falling back to the URL when no title is set. getLinkIconUri turns the element's icon URL into
 * the URI the avatar view loads.
 */
package app.chat.collection.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.media3.ResourceUriUtil;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏的链接卡片item 得到的也只有一句消息，
 *             所以不应该有多个element
 * </pre>
 */
public class LinkCardItem extends CollectionItemBase {
    public KKLinkCardElement linkElement;

    public LinkCardItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
        // Construction throws unless the list is non-empty and its first element is a
        // KKLinkCardElement.
        linkElement = (KKLinkCardElement) messages.get(0).getFirstElement();
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_card;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);

        AvatarImageView url_icon_img = (AvatarImageView) holder.getView(R.id.other_icon);
        // The bundled link icon is set as the placeholder, shown until the image at the URI below
        // is loaded.
        url_icon_img.getHierarchy().setPlaceholderImage(holder.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_link));
        url_icon_img.setImageURI(getLinkIconUri(holder.getConvertView().getContext(), linkElement));
        // An empty or null title shows the raw URL instead.
        if (TextUtils.isEmpty(linkElement.getTitle()))
            holder.setText(R.id.other_name, linkElement.getUrl());
        else
            holder.setText(R.id.other_name, linkElement.getTitle());

    }

    /**
     * 获得链接卡片图标地址
     */
    public final Uri getLinkIconUri(Context context, KKLinkCardElement element) {
        Uri icon_uri;
        // An empty or null icon URL maps to a resource URI for the same bundled link icon, so the
        // view never gets a null URI; otherwise the string is parsed as it is.
        String iconUrl = element.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            icon_uri = ResourceUriUtil.fromResource(R.drawable.icon_link);
        } else {
            icon_uri = Uri.parse(iconUrl);
        }
        return icon_uri;
    }
}
