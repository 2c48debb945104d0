/*
 * Renders a location chat message into a LocationViewHolder: it shows place and address, loads a
 * map snapshot image, and switches to a "file cleared" notice when the attachment is known to be
 * gone. showMessage first asks getAttachmentErrCode for a stored error code. If that code is
 * 10001013, the notice is shown at once; otherwise the image URL is built and getImageStatus
 * fetches it through Fresco. A fetch that reports 10001013 stores the code on the message via
 * setAttachmentErrCode and evicts the image from the disk cache, so later bindings take the short
 * path.
 */
package com.zallavo.im.model.chatmessage

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.chat.message.BaseMessageViewHolder
import app.chat.message.LocationViewHolder
import app.common.density.DensityUtil
import app.media3.FrescoUtils2
import app.location2.LocationPickerBridge
import com.quaralia.ccim.R
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zallavo.config.KKVersionConfig
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKImageMsgExtData
import com.zallavo.sdk.wrapper.msg.model.element.KKLocationElement

class LocationMessage(message: IMMessage) : Message(message) {

    override fun getReferenceInfo(context: Context?): String {
        // String concatenation turns a null context into the text "null", giving a "[null]"
        // prefix.
        return "[" + context?.getString(R.string.location) + "]" + super.getReferenceInfo(context)
    }

    override fun showMessage(msgDelegate: IChatMsgDelegate, baseHolder: BaseMessageViewHolder) {
        showBaseMsg(baseHolder, msgDelegate)
        val location = message.firstElement as KKLocationElement
        val locaionHolder = baseHolder as LocationViewHolder
        // The ext data is replaced on every bind, so any ext data already set on this message
        // object is dropped before the error code is read.
        message.extData = KKImageMsgExtData()
        getAttachmentErrCode(message).subscribe { code ->
            if (!TextUtils.isEmpty(code) && 10001013 == code.toInt()) {
                showClearLocation(locaionHolder, msgDelegate)
            } else {
                locaionHolder.placeText.text = location.place
                locaionHolder.addressText.text = location.address
                val imgUrl = KKVersionConfig.webUrl.buildFileGetShortUrl(location.mediaId,
                        message.msg.originalUid)
                getImageStatus(imgUrl, msgDelegate.context, locaionHolder, msgDelegate)
            }
        }
        locaionHolder.msgRootView.setOnLongClickListener {
            showMsgLongClickDialog(msgDelegate, baseHolder)
            true
        }
        //限制宽度
        locaionHolder.msgRootView.layoutParams = locaionHolder.msgRootView.layoutParams.apply {
            // Overrides the holder's width on every bind with getMaxWidth, which adds 8dp to the
            // base bubble width.
            this.width = getMaxWidth(isRight())
        }
        locaionHolder.msgRootView.setOnClickListener {
            LocationPickerBridge.Companion().showLocationPreview(msgDelegate.context, message.clone())
        }
    }

    //改变地图图片状态
    fun getImageStatus(path: String, context: Context, locaionHolder: LocationViewHolder, msgDelegate: IChatMsgDelegate) {
        // FULL_FETCH as the lowest permitted level lets the request go to the network when no
        // cached copy exists.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()
        FrescoUtils2.fetchEncodedWithErrorCode(imageRequest, context, object : FrescoUtils2.DownloadStateListener {
            override fun onImageDownLoadStateListener(errorCode: Long) {
                // Only this exact code counts as cleared; any other code, success included, falls
                // through to the normal map display.
                if (errorCode == 10001013L) {
                    showClearLocation(locaionHolder, msgDelegate)
                    //标记本地数据已被清除，下次直接显示题示文字
                    val imgExtData = KKImageMsgExtData()
                    imgExtData.imageErrcode = errorCode.toString()
                    message.extData = imgExtData
                    // A fixed state mask is set together with the new ext data before
                    // setAttachmentErrCode persists it.
                    message.updateStateMask = 1073741824
                    setAttachmentErrCode(message)
                    // Evicting the cached file stops a stale map image from being shown for this
                    // URL later.
                    FrescoUtils2.evictFromDiskCache2(path)

                }else{
                    showNoranlLocation(path,locaionHolder)
                }
            }
        })
    }


    fun showClearLocation(locaionHolder: LocationViewHolder, msgDelegate: IChatMsgDelegate) {
        locaionHolder.clearLocationText.visibility = View.VISIBLE
        var text = String.format(msgDelegate.context.resources.getString(R.string.chat_files_is_cleared),
                msgDelegate.context.resources.getString(R.string.location))
        locaionHolder.clearLocationText.text = text
        locaionHolder.locationLayout.visibility = View.GONE
        locaionHolder.mapImage.visibility = View.GONE
        // Every time the notice is shown, the underlying message's sending status is also set to
        // 4.
        message.msg.setmSendingStatus(4.toShort())
    }

    fun showNoranlLocation(path: String,locaionHolder: LocationViewHolder){
        locaionHolder.clearLocationText.visibility = View.GONE
        locaionHolder.locationLayout.visibility = View.VISIBLE
        locaionHolder.mapImage.visibility = View.VISIBLE
        locaionHolder.mapImage.setImageURI(path)
    }

    override fun canSingleReadStatusClick(): Boolean {
        return true
    }
    //重写最大宽度
    override fun getMaxWidth(isRight: Boolean): Int {
        return if (isRight) {
            // Example: with a base right width of 600px and dp2px(8f) returning 24 on a 3x screen,
            // the bubble is 624px wide.
            Message.getMaxRightWidth() + DensityUtil.dp2px(8f)
        } else {
            Message.getMaxLeftWidth() + DensityUtil.dp2px(8f)
        }
    }
}
