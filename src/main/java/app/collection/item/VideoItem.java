/*
 * A collection row for a video message that shows a thumbnail sized to fixed dp bounds and the
 * clip's duration. The display size is computed once per item, cached in width and height, and
 * reused on later binds.
 */
package app.collection.item;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;
import com.zallavo.view.ChatImageView;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.common.AppGlobals;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.common.image.ImageSizeUtil;

public class VideoItem extends CollectionItemBase {

    /**
     * Bounds are converted from dp to pixels once, when the class loads, so they use the density
     * known at that moment.
     */
    public static final int MAX_WIDTH = DensityUtil.dpToPx(100f);
    public static final int MAX_HEIGHT = DensityUtil.dpToPx(150f);

    public static final int MIN_WIDTH = DensityUtil.dpToPx(50f);
    public static final int MIN_HEIGHT = DensityUtil.dpToPx(70f);

    public int height;
    public int width;
    public IMMessage message;

    public VideoItem(long id, IMMessage message) {
        super(id, message.getMsg().sender_uid, ContactType.user, message.getTimestamp());
        this.message = message;

    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_message_content_video;
    }

    @Override
    public IMMessage getMessage() {
        return message;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        super.bindView(holder, item, listener);

        KKVideoElement attachment = (KKVideoElement) message.getFirstElement();

        // Fills width and height, which loadImage below needs.
        computeSize(message);
        ChatImageView imageView = (ChatImageView) holder.getView(R.id.imageView);
        imageView.setClipImage(false);
        imageView.setChat_bg(AppGlobals.appContext.getResources().getColor(R.color.chat_bg));
        imageView.loadImage(VideoMessage.getThumbUri(attachment), null, width, height);
        // The duration is divided by 1000 with truncation before formatClock, e.g. 65500 becomes
        // 65.
        holder.setText(R.id.tv_video_time, TimeFormatUtils.formatClock((int) (attachment.getDuration() / 1000L)));
        holder.setGone(R.id.ll_progress, false)
                .setGone(R.id.iv_play_icon, true)
                .setGone(R.id.tv_video_time, true);

    }


    /**
     * Scales the video's stored size into MAX_WIDTH by MAX_HEIGHT. If either side then falls below
     * its minimum, it enlarges the size with ensureMinSize and then caps the width as noted below.
     */
    public void computeSize(IMMessage imMessage) {

        KKVideoElement element = (KKVideoElement) imMessage.getFirstElement();
        // Both fields stay 0 until the first run, so a nonzero pair means the size is already
        // cached; a result with a 0 side is recomputed on every bind.
        if (height != 0 && width != 0) {
            return;
        }
        int[] fitSize = ImageSizeUtil.fitSize(element.getWidth(), element.getHeight(), MAX_WIDTH, MAX_HEIGHT);
        int reSize_w = fitSize[0];
        int reSize_h = fitSize[1];
        width = reSize_w;
        height = reSize_h;
        if (reSize_h < MIN_HEIGHT || reSize_w < MIN_WIDTH) {
            int[] fitSize2 = ImageSizeUtil.ensureMinSize(reSize_w, reSize_h, MIN_WIDTH, MIN_HEIGHT);
            width = fitSize2[0];
            height = fitSize2[1];
            // 宽度不超过屏幕宽度减 30dp
            int screenWidth = DensityUtil.screenWidth - DensityUtil.dpToPx(30f);
            if (width > screenWidth) {
                width = screenWidth;
            }
        }
    }


}
