/*
 * Renders an image chat message into an ImageViewHolder, showing either the picture or a "file
 * cleared" placeholder. showMessage first sizes the image view, then branches on the cached
 * imageStatus. The initial unknown state (-1) waits for getAttachmentErrCode and caches the
 * outcome. While the image loads, a download-state listener can switch the row to the placeholder
 * and store the error code with setAttachmentErrCode. showWidth and showHeight are computed once
 * from the element's dimensions and reused on later binds.
 */
package com.zallavo.im.model.chatmessage;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatImagePreviewActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKImageMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.ImageViewHolder;
import app.common.density.DensityUtil;
import app.common.image.ImageSizeUtil;
import com.zallavo.im.manager.SafetyDataManager;

import io.reactivex.functions.Consumer;

import java.io.File;

public class ImageMessage extends Message {
    /**
     * Dp sizes converted to pixels once, when the class is initialised.
     */
    public static final int WIDTH = DensityUtil.dpToPx(100f);
    public static final int HEIGH = DensityUtil.dpToPx(150f);
    public static final int MIN_WIDTH = DensityUtil.dpToPx(50f);
    public static final int MIN_HIGHT = DensityUtil.dpToPx(70f);
    public static final int IMAGE_STATUS_NORMAL = 0;
    public static final int IMAGE_STATUS_ERROR = 1;
    /**
     * Display size in pixels. Both stay 0 until calculateShowSize fills them, and once both are
     * nonzero they are not recomputed.
     */
    public int showWidth;
    public int showHeight;
    /**
     * -1 means not yet determined, which makes showMessage look up the stored attachment error
     * code. It becomes IMAGE_STATUS_NORMAL or IMAGE_STATUS_ERROR afterwards, so later binds of the
     * same wrapper skip the lookup.
     */
    public int imageStatus = -1;

    /**
     * Builds a new outgoing image message through the factory. The watermark flag is read from
     * SafetyDataManager at construction time, so later changes to that setting do not affect this
     * message.
     */
    public ImageMessage(EConvType eConvType, long destId, String uppath, String dir, String url, String thumbUrl, boolean isOri) {
        this.message = KKIMMessageFactory.createImgMsg(eConvType, destId, uppath, dir, url, thumbUrl, isOri, SafetyDataManager.getInstance().isPreviewWaterMark());
    }

    /**
     * Same as the constructor above, but also passes the mark type and an optional mark text (may
     * be null) to the factory.
     */
    public ImageMessage(EConvType eConvType, long destId, String uppath, String dir, String url, String thumbUrl, boolean isOri, int marktype, @Nullable String marktxt) {
        this.message = KKIMMessageFactory.createImgMsg(eConvType, destId, uppath, dir, url, thumbUrl, isOri, SafetyDataManager.getInstance().isPreviewWaterMark(),marktype,marktxt);
    }

    /**
     * Keeps the given reference, so state changes made through this wrapper (ext data, status)
     * land on the same IMMessage.
     */
    public ImageMessage(IMMessage content) {
        this.message = content;
    }


    /**
     * Applies the computed display size to the view's layout params before any loading starts. The
     * view must already have layout params, or the field writes throw a NullPointerException.
     */
    private void PreCalculateShowSize(View image) {
        calculateShowSize();
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = showWidth;
        layoutParams.height = showHeight;
        image.setLayoutParams(layoutParams);
    }

    @Override
    @SuppressLint("CheckResult")
    public void showMessage(IChatMsgDelegate baseActivity, BaseMessageViewHolder baseMessageViewHolder) {
        // The holder must be an ImageViewHolder; any other holder type throws ClassCastException
        // here.
        final ImageViewHolder imageViewHolder = (ImageViewHolder) baseMessageViewHolder;
        showBaseMsg(baseMessageViewHolder, baseActivity);
        KKImageMsgExtData extData = new KKImageMsgExtData();
        message.setExtData(extData);
        PreCalculateShowSize(imageViewHolder.imageView);
        // Cached outcomes render at once without waiting on the lookup; each branch ends with
        // setLoadingUI so the progress overlay matches the chosen view.
        if (imageStatus == IMAGE_STATUS_NORMAL) {
            showNormalImage(imageViewHolder, baseActivity, baseMessageViewHolder);
            setLoadingUI(imageViewHolder);
        } else if (imageStatus == IMAGE_STATUS_ERROR) {
            showClearImage(imageViewHolder, baseActivity, baseMessageViewHolder);
            setLoadingUI(imageViewHolder);
        } else {
            // Status still unknown: rendering waits for the stored error code. The subscription
            // result is not kept, hence the CheckResult suppression. Example: an emitted
            // "10001013" gives the placeholder and IMAGE_STATUS_ERROR; an empty string or any
            // other code gives the normal image.
            getAttachmentErrCode(message).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // The emptiness check runs first, so an empty code never reaches
                    // Integer.parseInt.
                    if (!TextUtils.isEmpty(s) && 10001013 == Integer.parseInt(s)) {
                        showClearImage(imageViewHolder, baseActivity, baseMessageViewHolder);
                        imageStatus = IMAGE_STATUS_ERROR;
                    } else {
                        showNormalImage(imageViewHolder, baseActivity, baseMessageViewHolder);
                        imageStatus = IMAGE_STATUS_NORMAL;
                    }
                    setLoadingUI(imageViewHolder);
                }
            });
        }

    }

    /**
     * Hides the progress overlay first, so rows on the left never show it. Right-side rows show it
     * at "0%" only while the message is sending.
     */
    private void setLoadingUI(ImageViewHolder imageViewHolder) {
        imageViewHolder.progressContainer.setVisibility(View.GONE);
        if (isRight()) {
            if (this.message.isSending()) {
                imageViewHolder.progressContainer.setVisibility(View.VISIBLE);
                imageViewHolder.progressText.setText("0%");
            }
            // Registered for every right-side row, whether or not it is still sending.
            imageViewHolder.registerListener();
        }
    }

    private void showNormalImage(ImageViewHolder imageViewHolder, IChatMsgDelegate baseActivity, BaseMessageViewHolder baseMsgViewHolder) {
        // Requires the first element to be a KKImageElement, otherwise the cast throws.
        final KKImageElement firstElement = (KKImageElement) getMessage().getFirstElement();
        String filePath = firstElement.getLocalPath();
        imageViewHolder.imageView.setChatImageBgResId(getMsgBackgroundResId(isRight()));
        // Keys the holder's progress to the local file path of this image.
        imageViewHolder.progressKey = filePath;
        calculateShowSize();
        Uri uri = null;
        // The local file is preferred only for messages sent from this device, and only if it
        // still exists. Otherwise the element's image URI is used. Example: sent here but later
        // deleted locally leads to the remote URI.
        if (this.message.getMsg().isThisDevSend()) {
            File file = new File(filePath);
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }
        }

        if (uri == null) {
            uri = Uri.parse(firstElement.getImageUri());
        }

        imageViewHolder.imageView.setChat_bg(baseActivity.getContext().getResources().getColor(R.color.chat_bg));
        // GIFs are left unclipped; every other image is clipped.
        imageViewHolder.imageView.setClipImage(!firstElement.isGif());
        // Loads at the precomputed size, with the thumbnail URL passed alongside the main URI.
        imageViewHolder.imageView.loadImage(uri, firstElement.getThumbImageUrl(), showWidth, showHeight);
        imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty if the first element is not a KKImageElement when the tap happens.
                String mediaId = "";
                if (message.getFirstElement() instanceof KKImageElement) {
                    KKImageElement imageElement = (KKImageElement) message.getFirstElement();
                    mediaId = imageElement.getMediaId();
                }
                ChatImagePreviewActivity.start3(v.getContext(), message.getChatTargetId(), message.getConvType(), message.getClientMsgId(), mediaId);
            }
        });
        imageViewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(baseActivity, baseMsgViewHolder);
                return true;
            }
        });
        imageViewHolder.imageView.setImageDownLoadStateListener(errCode -> {
            // error code for an image whose file has been cleared
            if (errCode == 10001013L) {
                showClearImage(imageViewHolder, baseActivity, baseMsgViewHolder);
                // The cleared code is written into new ext data and the message gets an update
                // mask before setAttachmentErrCode is called. The status flips to ERROR, so a
                // rebind of this wrapper goes straight to the placeholder.
                KKImageMsgExtData extData = new KKImageMsgExtData();
                extData.setImageErrcode(String.valueOf(errCode));
                message.setExtData(extData);
                message.setUpdateStateMask(1073741824);
                setAttachmentErrCode(message);
                imageStatus = IMAGE_STATUS_ERROR;
            }
        });
        // Explicitly restores visibility because a reused holder may have shown the cleared
        // placeholder last time.
        imageViewHolder.imageView.setVisibility(View.VISIBLE);
        imageViewHolder.clearImage.setVisibility(View.GONE);
    }

    /**
     * Swaps the image for a text placeholder whose bubble side follows isRight. The placeholder
     * keeps the long-press menu but has no click-to-preview.
     */
    private void showClearImage(ImageViewHolder imageViewHolder, IChatMsgDelegate baseActivity, BaseMessageViewHolder baseMsgViewHolder) {
        imageViewHolder.imageView.setVisibility(View.GONE);
        imageViewHolder.progressContainer.setVisibility(View.GONE);
        imageViewHolder.clearImage.setVisibility(View.VISIBLE);
        // The cleared-file string is formatted with the localized "image" label as its argument.
        imageViewHolder.clearImage.setText(String.format(baseActivity.getContext().getResources().getString(R.string.chat_files_is_cleared), baseActivity.getContext().getResources().getString(R.string.image)));
        if (isRight()) {
            imageViewHolder.clearImage.setBackgroundResource(R.drawable.chatto_right_bg);
        } else {
            imageViewHolder.clearImage.setBackgroundResource(R.drawable.chat_left_bg);
        }
        // Also changes the underlying message's sending status, not just the view.
        this.message.getMsg().setmSendingStatus((short) 4);
        imageViewHolder.clearImage.setOnLongClickListener(v -> {
            showMsgLongClickDialog(baseActivity, baseMsgViewHolder);
            return true;
        });
    }

    @Override
    public int getMsgBackgroundResId(boolean isRight) {
        int resId;
        if (isRight) {
            resId = R.drawable.chat_cut_img_right;
        } else {
            resId = R.drawable.chat_cut_img_left;
        }
        return resId;
    }

    public void calculateShowSize() {
        final KKImageElement firstElement = (KKImageElement) getMessage().getFirstElement();

        // Computes only while either side is 0, so the second call from showNormalImage is a no-op
        // after PreCalculateShowSize. ImageSizeUtil returns width at index 0 and height at index
        // 1.
        if (showHeight == 0 || showWidth == 0) {
            int[] integers = ImageSizeUtil.getShowSize(firstElement.getWidth(), firstElement.getHeight());
            showWidth = integers[0];
            showHeight = integers[1];
        }
    }

    @Override
    public boolean canStore() {
        // Locked messages and messages not in a success state cannot be stored.
        if (message.isMsgWithLock()) {
            return false;
        }
        if (!message.isSuccess()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isShowSendingProgress() {
        // Reports no generic sending progress; the progress overlay for this type is set in
        // setLoadingUI.
        return false;
    }
}
