/*
 * Shows a collected video as a thumbnail with its duration. bindView sizes the thumbnail through
 * calculateThumbSize, which stores the result in videoWidth and videoHeight. It then loads the
 * thumbnail URI built from the video element at that size. Finally it sets the duration text and,
 * through setGone, the progress, play icon and time views.
 */
package app.chat.collection.item;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;
import com.zallavo.view.ChatImageView;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.common.AppGlobals;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.common.image.ImageSizeUtil;

import java.util.List;

/**
 * <pre>
 *     desc  : 收藏视频的item
 * </pre>
 */
public class VideoItem extends CollectionItemBase {
    /**
     * Cached display size in pixels. A value of 0 means the size is not yet computed, and
     * calculateThumbSize fills both on its first run.
     */
    public int videoHeight;
    public int videoWidth;
    /**
     * 视频item显示的最大宽高。
     */
    public static final int MAX_WIDTH = DensityUtil.dp2px(100f);
    public static final int MAX_HEIGHT = DensityUtil.dp2px(150f);
    public static final int MIN_WIDTH = DensityUtil.dp2px(50f);
    public static final int MIN_HEIGHT = DensityUtil.dp2px(70f);

    public VideoItem(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        super(collectId, senderId, sourceType, createTime, messages);
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.item_message_content_video;
    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        super.bindView(holder, entry, listener);
        //视频数据
        IMMessage message = getMessages().get(0);
        KKVideoElement element = (KKVideoElement) message.getFirstElement();

        // This must run before loadImage below, which reads the cached fields.
        calculateThumbSize(message);
        ChatImageView video_thumb_img = (ChatImageView) holder.getView(R.id.imageView);
        video_thumb_img.setClipImage(false);
        // The background color is resolved from the application context rather than from the
        // holder's view.
        video_thumb_img.setChat_bg(ContextCompat.getColor(AppGlobals.appContext,R.color.chat_bg));

        video_thumb_img.loadImage(VideoMessage.getThumbUri(element), null,videoWidth,videoHeight);

        // The duration is divided by 1000 and truncated to an int before formatting; for example,
        // 65400 becomes 65.
        holder.setText(R.id.tv_video_time, TimeFormatUtils.formatClock((int) (element.getDuration() / 1000))).setGone(R.id.ll_progress, false)
                .setGone(R.id.iv_play_icon, true)
                .setGone(R.id.tv_video_time, true);

    }


    //计算比例
    public void calculateThumbSize(IMMessage iMMessage) {

        KKVideoElement element = (KKVideoElement) iMMessage.getFirstElement();
        // The size is computed only when either cached side is 0, so the size found on the first
        // bind is reused on later binds, whatever message is passed.
        if (videoHeight == 0 || videoWidth == 0) {
            // The source size is first fitted within 100dp wide by 150dp tall.
            int[] imageSize = ImageSizeUtil.scaleToMax(element.getWidth(), element.getHeight(), MAX_WIDTH, MAX_HEIGHT);
            videoWidth = imageSize[0];
            videoHeight = imageSize[1];
            // If the result is under 50dp wide or 70dp tall, it is scaled toward those minimums
            // and the width is then capped at the screen width less 30dp; the cap is applied only
            // on this path.
            if (videoHeight < MIN_HEIGHT || videoWidth < MIN_WIDTH) {
                int[] imageSize2 = ImageSizeUtil.scaleToMin(videoWidth, videoHeight, MIN_WIDTH, MIN_HEIGHT);
                videoWidth = imageSize2[0];
                videoHeight = imageSize2[1];
                int windowWidth = DensityUtil.screenWidth - DensityUtil.dp2px(30f);// 屏幕宽度减去左右边距
                if (videoWidth > windowWidth)
                    videoWidth = windowWidth;
            }

        }

    }
}
