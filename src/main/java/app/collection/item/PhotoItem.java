/*
 * A collection row for an image message. It loads the full image from a web URL built from the
 * media id and the sender, passes the thumbnail URL alongside it, and displays it at a size fitted
 * to fixed bounds.
 */
package app.collection.item;

import android.net.Uri;

import com.quaralia.ccim.R;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.im.model.chatmessage.ImageMessage;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.view.ChatImageView;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.common.image.ImageSizeUtil;

public class PhotoItem extends CollectionItemBase {


    public IMMessage message;

    public PhotoItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_photo;
    }

    @Override
    public IMMessage getMessage() {
        return message;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);

        // The first element must be a KKImageElement; anything else throws ClassCastException when
        // the row is bound.
        KKImageElement attachment = (KKImageElement) message.getFirstElement();
        Uri uri = Uri.parse(KKVersionConfig.webUrl.getImageUrl(attachment.getMediaId(), message.getFromUid()));
        ChatImageView img_photo = (ChatImageView) holder.getView(R.id.img_photo);
        int[] size = computeSize(attachment);
        img_photo.setClipImage(false);
        // Passes the computed width and height to loadImage, with the thumbnail URL as the second
        // source.
        img_photo.loadImage(uri, attachment.getThumbImageUrl(), size[0], size[1]);
    }

    /**
     * Scales the stored image size into the ImageMessage WIDTH by HEIGH box. If either fitted side
     * is then smaller than ImageMessage.MIN_HIGHT, it enlarges the size with ensureMinSize, using
     * MIN_WIDTH and MIN_HIGHT.
     */
    public final int[] computeSize(KKImageElement attachment) {
        int[] fitSize = ImageSizeUtil.fitSize(attachment.getWidth(), attachment.getHeight(), ImageMessage.WIDTH, ImageMessage.HEIGH);
        int reSize_w = fitSize[0];
        int reSize_h = fitSize[1];
        if (reSize_h < ImageMessage.MIN_HIGHT || reSize_w < ImageMessage.MIN_HIGHT) {
            int[] fitSize2 = ImageSizeUtil.ensureMinSize(reSize_w, reSize_h, ImageMessage.MIN_WIDTH, ImageMessage.MIN_HIGHT);
            reSize_w = fitSize2[0];
            reSize_h = fitSize2[1];
        }

        return new int[]{reSize_w, reSize_h};
    }
}
