/*
 * Shows a collected image. bindView takes the first element of the single message as a
 * KKImageElement and loads the message's normal URI, together with the thumbnail URL, into a
 * ChatImageView. The view is sized by getImageSize, which fits the source size into the
 * ImageMessage bounds and then enforces a minimum.
 */
package app.chat.collection.item;

import android.net.Uri;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.ImageMessage;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.view.ChatImageView;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.common.image.ImageSizeUtil;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏图片的子项
 * </pre>
 */
public class PhotoItem extends CollectionItemBase {

    public PhotoItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);
        IMMessage message = getMessages().get(0);
        // Throws if the first element is not a KKImageElement.
        KKImageElement element = (KKImageElement) message.getFirstElement();


        Uri url = message.getImageNormalUri();

        ChatImageView imageView = (ChatImageView) holder.getView(R.id.img_photo);

        int[] imgSizeTrends = getImageSize(element);

        // Clipping is turned off before the image is loaded.
        imageView.setClipImage(false);
        imageView.loadImage(url, element.getThumbImageUrl(), imgSizeTrends[0], imgSizeTrends[1]);

    }

    public final int[] getImageSize(KKImageElement element) {
        // The source size is first shrunk to fit within ImageMessage.WIDTH by ImageMessage.HEIGH.
        int[] size = ImageSizeUtil.scaleToMax(element.getWidth(), element.getHeight(), ImageMessage.WIDTH, ImageMessage.HEIGH);
        int imageWidth = size[0];
        int imageHeight = size[1];

        // Both sides are compared with MIN_HIGHT; if either is smaller, the pair is scaled toward
        // MIN_WIDTH by MIN_HIGHT.
        if (imageHeight < ImageMessage.MIN_HIGHT || imageWidth < ImageMessage.MIN_HIGHT) { //过小时按最小尺寸放大
            int[] size2 = ImageSizeUtil.scaleToMin(imageWidth, imageHeight, ImageMessage.MIN_WIDTH, ImageMessage.MIN_HIGHT);
            imageWidth = size2[0];
            imageHeight = size2[1];
        }
        // Width is at index 0 and height at index 1, the order the loadImage call above reads them
        // in.
        return new int[]{imageWidth, imageHeight};
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_photo;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
