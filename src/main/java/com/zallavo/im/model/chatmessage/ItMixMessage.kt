/*
 * Renders a chat message made of text, image and reference elements into one TextView. getContent
 * flattens the elements into a string in which each image becomes the mixImageSpace placeholder,
 * and records in indexMap where each placeholder starts. showMessage then looks up each image's
 * attachment error code and either rewrites the placeholders as a cleared-file notice or loads the
 * image and lays image and click spans over its placeholder range. Every path ends in showMsg,
 * which adds sticker, phone and URL spans, caps the height and wires the expand and long-click
 * handlers.
 */
package com.zallavo.im.model.chatmessage

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.chat.message.BaseMessageViewHolder
import app.chat.message.ItMixViewHolder
import app.common.ClickableLinkMovement
import app.common.Logger
import app.common.TextPatterns
import app.common.image.ImageSizeUtil
import app.emoji.StickerText
import app.media3.FrescoUtils2
import app.media3.UrlSpan
import app.text.span.AsyncImageSpan
import app.common.density.DensityUtil
import app.ui.utils.ActivityUtil
import com.quaralia.ccim.R
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zallavo.im.ui.chat.ChatImagePreviewActivity
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKImageMsgExtData
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement
import java.io.File

class ItMixMessage(val imMessage: IMMessage) : Message(imMessage) {
    /**
     * Height cap in dp, converted by dp2px in showMsg; the expand click sets it to Int.MAX_VALUE
     * so later showMsg calls keep the text expanded.
     */
    private var maxHeight = 250
    /**
     * Offsets count characters of the returned string, e.g. text "hi", an image and text "ok" with
     * a four-character placeholder map image 0 to offset 2 and return eight characters; element
     * types other than text, image and reference add nothing and do not move the offset.
     */
    override fun getContent(context: Context?): String {
        // Set here as well as in showMessage so the placeholder length used for offsets matches
        // the string that is built; with no context the literal fallback is used.
        mixImageSpace = context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        val textMsgBuffer = StringBuffer()
        var messageIndex = 0
        var imageIndex = 0
        imMessage.allElement.forEach { element ->
            var content =""
            when (element.type) {
                KKElemType.txt -> {
                    val e=element as KKTextElement
                    messageIndex += e.content.length
                    content=e.content
                }
                KKElemType.img -> {
                    // Recorded before messageIndex advances, so the value is the placeholder's
                    // start offset.
                    indexMap[imageIndex] = messageIndex
                    imageIndex++
                    messageIndex += mixImageSpace.length
                    content=mixImageSpace
                }
                KKElemType.reference -> {
                    val e=element as KKReferenceElement
                    messageIndex += e.content.length
                    content=e.content
                }
                else -> {}
            }
            textMsgBuffer.append(content)
        }

        return textMsgBuffer.toString()
    }

    override fun getReferenceInfo(context: Context?): String {
       return super.getReferenceInfo(context).replace("\n", "")

    }

    /**
     * Locked messages that are neither sent by self nor recalled show the lock string, unless the
     * message is locally secret; all other cases return the flattened content.
     */
    override fun getSummary(context: Context?): String {
        val isEncryptMsg =message.msg.isLocalSecret
        if(!isEncryptMsg&& message.isLockedMsg && !(message.isFromSelf || message.isRecallMsg)) {
            return context!!.resources.getString(R.string.chat_msg_lock)
        } else {
            return getContent(context)
        }
    }
    // image number among the images -> start offset of its placeholder in the content
    private val indexMap = mutableMapOf<Int, Int>()
    override fun showMessage(chatMsgDelegate: IChatMsgDelegate?, holder: BaseMessageViewHolder?) {
        Logger.debugRaw("显示消息")
        showBaseMsg(holder, chatMsgDelegate)
        mixImageSpace =chatMsgDelegate?.context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        val vh=holder as ItMixViewHolder
        val maxWidth = getMaxWidth(isRight())
        // The trailing space is appended after all placeholders, so indexMap offsets still point
        // into this string.
        val s = getContent(chatMsgDelegate?.context)+" "
        vh.text.maxWidth = maxWidth
        val spannableString = SpannableString(s)
        var hasImage = false
      // The forEachIndexed index is the image's position among image elements only, matching the
      // imageIndex keys in indexMap.
      val list=  message.allElement.filter { it.type==KKElemType.img }
      list.forEachIndexed{ index, element ->
            hasImage = true
          message.extData = KKImageMsgExtData()
            // Each image subscribes on its own, so showMsg can run once per image, each time on
            // the same spannableString with the spans added so far.
            getAttachmentErrCode(message).subscribe { errCode ->
                if (!TextUtils.isEmpty(errCode)) {
                    // A non-numeric errCode makes toInt throw NumberFormatException.
                    val errorCode: Int = errCode.toInt()
                    // the image file has been cleared
                    if (10001013 == errorCode) {
                        showClearItem(s, vh,chatMsgDelegate)
                        return@subscribe
                    }
                }
                val imageElement = element as KKImageElement
                showNormalImage(spannableString, s, imageElement, index,vh, chatMsgDelegate)
            }
        }
        // Text-only messages render at once; with images, showMsg runs only from the error-code
        // and download callbacks.
        if (!hasImage) {
            showMsg(spannableString, chatMsgDelegate,vh)

        }
    }

    lateinit var  mixImageSpace: String
    /**
     * Replaces every placeholder in s with the bracketed cleared notice, colors the whole text in
     * the tips color, stores the cleared code in the message's ext data and saves it through
     * setAttachmentErrCode before rendering at the smaller text size.
     */
    private fun showClearItem(s: String, vh: ItMixViewHolder, chatMsgDelegate: IChatMsgDelegate?) {
        val imageTips = chatMsgDelegate!!.context.resources.getString(R.string.chat_files_is_cleared)
        val typeDesc = String.format(imageTips,chatMsgDelegate!!.context.resources.getString(R.string.image))
        val replaceStr = s.replace(mixImageSpace, "【$typeDesc】")
        val inputAsString = SpannableString(replaceStr)
        inputAsString.setSpan(ForegroundColorSpan(chatMsgDelegate.context.resources.getColor(R.color.msg_tips_text_color)), 0, replaceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val data = KKImageMsgExtData()
        data.setImageErrcode(10001013.toString())
        message.setExtData(data)
        // update mask for the attachment error code
        message.updateStateMask=1073741824
        setAttachmentErrCode(message)
        showMsg(inputAsString, chatMsgDelegate,vh)
        vh.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,chatMsgDelegate!!.context.resources.getDimension(R.dimen.text_size_14))
    }

    private fun showNormalImage(spannableString: SpannableString, content: String, imageElement: KKImageElement, index: Int, vh: ItMixViewHolder, chatMsgDelegate: IChatMsgDelegate?) {
        val kkMsg = message.msg
        // Only messages sent from this device try the local file; if it is missing, the remote
        // imageUri is loaded instead.
        val localFile = if (kkMsg.isThisDevSend) File(imageElement.localPath) else null
        //本机发的直接展示图片
        val uri = if (localFile != null && localFile.exists()) {
            Uri.fromFile(localFile)
        } else {
            Uri.parse(imageElement.imageUri)
        }
        // The cast throws if indexMap has no entry for this image index.
        val imageStartIndex = indexMap[index] as Int
        // With a start of 2 and a four-character placeholder the spans cover offsets 2 to 6.
        val imageEndIndex = imageStartIndex + mixImageSpace.length
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()
        // A cleared-file code from the download falls back to showClearItem; any other code lays
        // the click span and then the image span over the same placeholder range and re-renders.
        FrescoUtils2.fetchEncodedWithErrorCode(imageRequest, chatMsgDelegate?.context, object : FrescoUtils2.DownloadStateListener {
            override fun onImageDownLoadStateListener(requestCode: Long) {
                if (10001013 == requestCode.toInt()) {
                    showClearItem(content, vh,chatMsgDelegate)
                    return
                } else {
                    spannableString.setSpan(ClickSpan(chatMsgDelegate!!.context, message.chatTargetId, message.convType, message.clientMsgId, imageElement.mediaId), imageStartIndex, imageEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    val size = ImageSizeUtil.fitImageSize(imageElement.width, imageElement.height)
                    spannableString.setSpan(AsyncImageSpan(chatMsgDelegate!!.context, vh.text, uri, size[0], size[1]), imageStartIndex, imageEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    showMsg(spannableString, chatMsgDelegate,vh)
                }

            }
        })
        // Runs right after the fetch starts, before the callback, so showMsg sees the 16-unit size
        // when it scales stickers.
        vh.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,chatMsgDelegate!!.context.resources.getDimension(R.dimen.text_size_16))
    }

    fun showMsg(spannableString: SpannableString?, chatMsgDelegate: IChatMsgDelegate?, vh: ItMixViewHolder?) {
        var spannableString1 = spannableString
        // Sticker scale follows the TextView's current text size, so the size set by the caller
        // must already be applied.
        val scale = StickerText.scaleForText(vh!!.text.textSize)
        // The cast throws ClassCastException if buildStickerSpannable returns any other
        // CharSequence type.
        spannableString1 = StickerText.buildStickerSpannable(chatMsgDelegate!!.context, spannableString1,scale,0) as SpannableString
        val phoneMatcher = TextPatterns.PHONE_PATTERN.matcher(spannableString1)
        // find runs once, so only the first phone number and, below, the first URL become links.
        if (phoneMatcher.find()) {
            val phoneNumber = spannableString1.subSequence(phoneMatcher.start(), phoneMatcher.end()).toString()
            val phoneLink = "tel:$phoneNumber"
            spannableString1.setSpan(UrlSpan(phoneLink), phoneMatcher.start(), phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        val urlMatcher = TextPatterns.URL_PATTERN.matcher(spannableString1.toString())
        if (urlMatcher.find()) {
            val url = spannableString1.subSequence(urlMatcher.start(), urlMatcher.end()).toString()
            spannableString1.setSpan(UrlSpan(url), urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        vh.text.maxHeight = DensityUtil.dp2px(chatMsgDelegate.context, maxHeight)
        vh.text.setText(spannableString1)
        vh.text.highlightColor = Color.TRANSPARENT
        vh.text.movementMethod = ClickableLinkMovement.getInstance()
        // The expand button's visibility is decided after the next layout pass, once the capped
        // height is known.
        showExpandableText(vh.text, vh.opText, spannableString1, chatMsgDelegate.context)


        val longClickListener = View.OnLongClickListener {
            showMsgLongClickDialog(chatMsgDelegate, vh)
            true
        }
        vh.msgRoot.setOnLongClickListener(longClickListener)
        vh.text.setOnLongClickListener(longClickListener)

        // Setting the field as well as the view keeps later re-renders of this message expanded.
        vh.opText.setOnClickListener {
            maxHeight = Int.MAX_VALUE
            vh.text.maxHeight = Int.MAX_VALUE
            vh.opText.visibility = View.GONE
        }
    }

    /**
     * The listener removes itself on its first call, so each showMsg call checks the height once;
     * reaching maxHeight means the text is clipped and the expand button is shown.
     */
    private fun showExpandableText(textView: TextView, opTextView: TextView, sequence: CharSequence, context: Context) {
        textView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        if (textView.viewTreeObserver.isAlive) {
                            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        Logger.debugRaw("-->> 高度" + textView.height)
                        if (textView.height >= textView.maxHeight) {

                            opTextView.visibility = View.VISIBLE
                        } else {
                            opTextView.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Opens the image preview for the message identified by target id, conversation type and
     * client message id, at the image given by mediaId.
     */
    class ClickSpan(val context: Context, private val chatTargetId: Long, private val convType: EConvType, private val clientMsgId: Long, private val mediaId: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            ChatImagePreviewActivity.start3(context, chatTargetId, convType, clientMsgId, mediaId)
        }
    }
    override fun canSingleReadStatusClick(): Boolean {
        return true
    }
}
