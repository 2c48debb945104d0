/*
 * Wraps a video IMMessage for the chat list and binds it to a VideoMessageHolder. showMessage
 * first sizes the thumbnail view from the cached showWidth and showHeight. It then reads the
 * stored attachment error code asynchronously and shows either the normal video tile or a
 * cleared-file notice. The normal path loads a thumbnail chosen by getThumbUri, shows the duration
 * and sending progress, and opens VideoPlayerActivity on tap. It also saves a cleared-file error
 * reported by the download listener.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;
import com.zallavo.im.view.video.VideoPlayerActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKImageMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.VideoMessageHolder;
import app.common.TimeFormatUtils;
import app.common.image.ImageSizeUtil;
import app.common.density.DensityUtil;
import app.conference.ConferenceCreator;

import io.reactivex.functions.Consumer;

import java.io.File;

public class VideoMessage extends Message {
    /**
     * Bubble bounds in pixels, converted from dp once when the class loads: at most 130x180 dp and
     * at least 50x70 dp. They are passed to ImageSizeUtil.calculateFitSize.
     */
    public static final int WIDTH = DensityUtil.dpToPx(130.0F);
    public static final int HEIGH = DensityUtil.dpToPx(180.0F);
    public static final int MIN_WIDTH = DensityUtil.dpToPx(50.0F);
    public static final int MIN_HIGHT = DensityUtil.dpToPx(70.0F);
    /**
     * Cached display size. 0 in either field means not computed yet, so calculateShowSize fills it
     * on first use and then keeps it.
     */
    public int showHeight;
    public int showWidth; //为了是正在发送的logo 居中显示，需要预先算出图片的宽度及高度

    public VideoMessage(IMMessage message) {
        // Assigns message directly rather than through super(message).
        this.message = message;
    }

    public VideoMessage(EConvType convType, long targetId, String path, String thumb, String
            thumbUrl, String md5,
            String ext, String mediaId, long duration, int width, int height) {
        // Builds an outgoing video message from local file, thumbnail and media metadata;
        // showNormalVideo treats duration as milliseconds.
        message = KKIMMessageFactory.createVideoMsg(convType, targetId, path, thumb,
                thumbUrl, md5, ext, mediaId, duration,
                width, height);
    }

    @Override
    public String getReferenceInfo(Context context) {
        // Reference and summary text both use the fixed video_msg_summary string, whatever the
        // message content.
        return context.getString(R.string.video_msg_summary);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.video_msg_summary);
    }

    @Override
    public void showMessage(final IChatMsgDelegate msgDelegate, final
    BaseMessageViewHolder holder) {
        // The holder is cast without a type check.
        final VideoMessageHolder imageViewHolder = (VideoMessageHolder) holder;
        showBaseMsg(holder, msgDelegate);
        // A fresh KKImageMsgExtData replaces the message's extension data before the error code is
        // read.
        KKImageMsgExtData extData = new KKImageMsgExtData();
        message.setExtData(extData);
        // The layout size is fixed before the asynchronous lookup, so the view already has its
        // final dimensions while the callback is pending.
        PreCalculateShowSize(imageViewHolder.imageView);
        getAttachmentErrCode(message).subscribe(new Consumer<String>() {
            @Override
            public void accept(String errcode) throws Exception {
                // 10001013: 附件文件已被清理
                if (!TextUtils.isEmpty(errcode) && 10001013 ==
                        Integer.parseInt(errcode)) {
                    showClearVideo(imageViewHolder, msgDelegate, holder);
                } else {
                    showNormalVideo(imageViewHolder, msgDelegate, holder);
                }
            }
        });
    }

    private void showNormalVideo(final VideoMessageHolder holder, final IChatMsgDelegate
            msgDelegate, final BaseMessageViewHolder holder2) {
        final KKVideoElement element = (KKVideoElement) getMessage().getFirstElement();
        calculateShowSize();//计算显示的图片真实大小
        holder.imageView.setChatImageBgResId(getMsgBackgroundResId(isRight()));
        // fileKey records the local video path this holder is bound to.
        holder.fileKey = element.getLocalPath();
        final Uri uri = getThumbUri(element);
        holder.imageView.setChat_bg(msgDelegate.getContext().getResources().getColor(R
                .color.chat_bg));
        holder.imageView.loadImage(uri, null, showWidth, showHeight);
        // 视频长度
        holder.videoTime.setText(TimeFormatUtils.formatClock((int) Math.ceil(element.getDuration
                () / 1000.0)));
        // Every visibility is reset here because a recycled holder may still show the cleared or
        // sending state of another message.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.contentLayout2.setVisibility(View.VISIBLE);
        holder.clearImage.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.videoTime.setVisibility(View.VISIBLE);
        // Right-side messages that are still sending show the progress bar from 0 and hide the
        // play icon and duration. registerListener is called for every right-side message, sending
        // or not.
        if (isRight()) {
            // 发送中
            if (message.isSending()) {
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
                holder.playIcon.setVisibility(View.GONE);
                holder.videoTime.setVisibility(View.GONE);
            }
            holder.registerListener();// 注册发送监听
        }

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(msgDelegate, holder2);
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is blocked while checkNotInCall reports a call. Otherwise the player
                // gets the media id, paths, md5, thumbnail URI, the message itself as a
                // Parcelable, and whether it was sent successfully.
                if (!ConferenceCreator.checkNotInCall()) {
                    return;
                }
                Intent intent = new Intent(msgDelegate.getContext(), VideoPlayerActivity.class);
                intent.putExtra("VIDEO_MEDIA_ID", element.getMediaId());
                intent.putExtra("VIDEO_PATH", element.getLocalPath());
                intent.putExtra("VIDEO_MD5", element.getMd5());
                intent.putExtra("VIDEO_THUMB_URI", getThumbUri(element).toString());
                intent.putExtra("VIDEO_MESSAGE", (Parcelable) message);
                intent.putExtra("VIDEO_EXT", element.getExt());
                intent.putExtra("VIDEO_HAS_ACTION", message.isSuccess());
                intent.putExtra("VIDEO_MEDIA_FUID", message.getMsg().getOriginalUid());
                msgDelegate.getContext().startActivity(intent);
            }
        });
        // 第一次下载报错走这里 第二次从缓存里获取走上面的设置错误标签的方式
        holder.imageView.setImageDownLoadStateListener(code -> {
            // On 10001013 the cleared view is shown at once. The code is then saved as ext data
            // with update mask 1073741824 and persisted through setAttachmentErrCode.
            if (code == 10001013L) {
                showClearVideo(holder, msgDelegate, holder2);
                KKImageMsgExtData extData = new KKImageMsgExtData();
                extData.setImageErrcode(code + "");
                message.setExtData(extData);
                message.setUpdateStateMask(1073741824);
                setAttachmentErrCode(message);
            }
        });
    }

    private void showClearVideo(VideoMessageHolder holder, IChatMsgDelegate msgDelegate,
            BaseMessageViewHolder holder2) {
        // Replaces the tile with a notice formatted from chat_files_is_cleared and the video
        // label, on a side-specific bubble background. It sets the message's sending status to 4,
        // and the notice keeps the long-press menu.
        holder.imageView.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);
        holder.contentLayout2.setVisibility(View.GONE);
        holder.clearImage.setVisibility(View.VISIBLE);
        holder.clearImage.setText(String.format(msgDelegate.getContext().getResources()
                .getString(R.string.chat_files_is_cleared), msgDelegate.getContext()
                .getResources().getString(R.string.video)));
        if (isRight()) {
            holder.clearImage.setBackgroundResource(R.drawable.chatto_right_bg);
        } else {
            holder.clearImage.setBackgroundResource(R.drawable.chat_left_bg);
        }
        message.getMsg().setmSendingStatus((short) 4);
        holder.clearImage.setOnLongClickListener(v -> {
            showMsgLongClickDialog(msgDelegate, holder2);
            return true;
        });
    }

    private void PreCalculateShowSize(View imageView) {
        // Applies the cached size to the view's layout params, so the view must already have
        // layout params.
        calculateShowSize();
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = showWidth;
        layoutParams.height = showHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 计算图片应该显示的宽及高
     */
    public void calculateShowSize() {
        KKVideoElement element = (KKVideoElement) getMessage().getFirstElement();

        // Computed once per instance; a fit size that comes back as 0 in either dimension is
        // recomputed on the next call.
        if (showHeight == 0 || showWidth == 0) {
            int[] showSize = ImageSizeUtil.calculateFitSize(element.getWidth(), element
                    .getHeight(), WIDTH, HEIGH, MIN_WIDTH, MIN_HIGHT);
            showWidth = showSize[0];
            showHeight = showSize[1];
        }
    }

    public static Uri getThumbUri(KKVideoElement element) {
        // Prefers an existing local thumbnail file, then a non-empty thumbnail URL, and finally
        // falls back to the local video file itself.
        File thumbFile = new File(element.getLocalThumb());
        if (thumbFile.exists()) {
            return Uri.fromFile(thumbFile);
        }
        if (!TextUtils.isEmpty(element.getThumbUrl())) {
            return Uri.parse(element.getThumbUrl());
        }
        return Uri.fromFile(new File(element.getLocalPath()));
    }

    @Override
    public boolean isShowSendingProgress() {
        // This class draws its own sending progress in the holder's progressContainer.
        return false;
    }

    @Override
    public boolean canStore() {
        // Only successfully sent videos can be stored.
        if (message.isSuccess()) {
            return true;
        }
        return false;
    }

    @Override
    public int getMsgBackgroundResId(boolean isRight) {
        // Uses the cut-image bubble backgrounds, chosen by side, instead of the normal chat
        // bubbles.
        if (isRight) {
            return R.drawable.chat_cut_img_right;
        }
        return R.drawable.chat_cut_img_left;
    }
}
