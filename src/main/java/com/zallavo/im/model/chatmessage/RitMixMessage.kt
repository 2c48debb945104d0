/*
 * Renders a chat message made of text, image and quoted-reference elements as one span string in a
 * ReferenceQuoteHolder. getContent flattens the elements into text, putting a placeholder where
 * each image goes and recording each placeholder's start offset in indexMap. showMessage builds a
 * SpannableString from that text and then checks each image's attachment error code
 * asynchronously. Depending on the code, it lays image spans over the placeholder or rewrites the
 * text as a cleared notice. Both paths end in showMsg, which adds links, caps the height and wires
 * the expand button, but only while the shared holderOwners map still binds the holder to this
 * message.
 */
package com.zallavo.im.model.chatmessage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import com.quaralia.ccim.R
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zallavo.im.ui.chat.ChatActivity
import com.zallavo.im.ui.chat.ChatImagePreviewActivity
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKImageMsgExtData
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement
import app.chat.message.BaseMessageViewHolder
import app.chat.message.ReferenceQuoteHolder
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
import java.io.File
import java.util.regex.Matcher
import kotlin.math.max
import kotlin.math.min

class RitMixMessage(imMessage: IMMessage) : Message(imMessage) {
    /**
     * Placeholder text for each image, assigned in getContent and showMessage; showNormalImage and
     * showClearItem read it, so they must run after one of those.
     */
    private lateinit var mixImageSpace: String
    /**
     * Collapsed height cap in dp; tapping the expand button sets it to Int.MAX_VALUE on this
     * instance, so later rebinds stay expanded.
     */
    private var maxHeight = 250
    val imMessage: IMMessage = imMessage
    /**
     * Maps an image's ordinal among image elements (0, 1, ...) to the offset where its placeholder
     * starts in getContent's text.
     */
    val indexMap: MutableMap<Int, Int> = java.util.LinkedHashMap()

    /**
     * Tap target over an image placeholder that opens the preview for this message's media id.
     */
    internal class ClickSpan(
        val context: Context,
        val chatTargetId: Long,
        val convType: EConvType,
        val clientMsgId: Long,
        val mediaId: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            ChatImagePreviewActivity.start3(context, chatTargetId, convType, clientMsgId, mediaId)
        }
    }

    /**
     * Draws one image into its placeholder once the fetch reports a result; the cleared-file code
     * switches the whole message to the cleared notice instead.
     */
    internal fun showNormalImage(
        finalStringBuffer: SpannableString?,
        referContent: String,
        imageElement: KKImageElement,
        index: Int,
        holder: ReferenceQuoteHolder,
        delegate: IChatMsgDelegate?
    ) {
        // The local file is used only for messages sent from this device whose file still exists;
        // otherwise the remote URI is fetched.
        val uri = if (message.msg.isThisDevSend && File(imageElement.localPath).exists()) {
            Uri.fromFile(File(imageElement.localPath))
        } else {
            Uri.parse(imageElement.imageUri)
        }
        // index matches the counter used in getContent, and the cast fails if no offset was
        // recorded for it. Example: text "Hi " then an image gives start 3, and with a
        // four-character placeholder end 7.
        val startIndex = indexMap.get(index) as Int
        val endIndex = startIndex + mixImageSpace.length
        FrescoUtils2.fetchEncodedWithErrorCode(
            ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build(),
            delegate?.context,
            object : FrescoUtils2.DownloadStateListener {
                override fun onImageDownLoadStateListener(errorCode: Long) {
                    // 10001013: the file was cleared from the server
                    if (10001013 == errorCode.toInt()) {

                        showClearItem(referContent, holder, delegate)
                    } else {
                        if (finalStringBuffer != null) {
                            // The click span and the image span cover the same placeholder range,
                            // so the shown image also opens the preview.
                            finalStringBuffer.setSpan(
                                ClickSpan(
                                    delegate!!.context,
                                    message.chatTargetId,
                                    message.convType,
                                    message.clientMsgId,
                                    imageElement.mediaId
                                ), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }

                        // The display size comes from the element's stored width and height, not
                        // from the fetched bitmap.
                        val imageSize = ImageSizeUtil.getImageSize(
                            imageElement.width,
                            imageElement.height
                        )
                        if (finalStringBuffer != null) {
                            finalStringBuffer.setSpan(
                                AsyncImageSpan(
                                    delegate!!.context,
                                    holder.text,
                                    uri,
                                    imageSize[0],
                                    imageSize[1]
                                ), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        // The holder may have been rebound to another message while the fetch ran;
                        // this identity check stops a stale callback from overwriting that
                        // message's text.
                        if (holderOwners[holder] === this@RitMixMessage) {
                            showMsg(finalStringBuffer, delegate, holder)
                        }

                    }
                }
            })
    }

    /**
     * Replaces image placeholders with a cleared notice, colors the whole text as a tip and
     * records the cleared code on the message.
     */
    internal fun showClearItem(
        referContent: String,
        holder: ReferenceQuoteHolder,
        delegate: IChatMsgDelegate?
    ) {
        val msgClearStr =
            delegate!!.context.resources.getString(R.string.chat_files_is_cleared)
                .format(delegate.context.resources.getString(R.string.image))
        // String.replace swaps every occurrence, so all images in the text show the notice.
        var newStr = referContent.replace(
            mixImageSpace,
            "【" + msgClearStr + "】"
        )
        var cleared = SpannableString(newStr)
        cleared.setSpan(
            ForegroundColorSpan(
                    (delegate.context.resources.getColor(
                        R.color.msg_tips_text_color
                    ))
                ),
            0,
            newStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The cleared code goes into the ext data, then the update mask is set and the message is
        // passed to setAttachmentErrCode.
        var exTData = KKImageMsgExtData()
        exTData.setImageErrcode(
            10001013.toString()
        )
        this.message.setExtData(exTData)
        this.message.setUpdateStateMask(1073741824)
        this.setAttachmentErrCode(this.message)
        if (holderOwners[holder] === this) {
            showMsg(cleared, delegate, holder)
        }
    }

    /**
     * Concatenates each element's contribution: text and reference content as-is, the placeholder
     * for images, nothing for other types. Example with a four-character placeholder: "Hi ",
     * image, "ok" gives indexMap {0=3} and a 9-character result.
     */
    override fun getContent(mContext: Context?): String {
        mixImageSpace = mContext?.getString(R.string.chat_ids_pic) ?: "[图片]"
        var content: String = ""
        var length: Int = 0

        var imgIndex = 0
        var arrayList = ArrayList<String>(imMessage.allElement.size)
        for (element in imMessage.allElement) {
            content = when {
                element.type == KKElemType.txt -> {
                    val textElement = element as KKTextElement
                    length += textElement.content.length
                    textElement.content
                }
                element.type == KKElemType.img -> {
                    // remember where each image placeholder starts in the text
                    indexMap.put(imgIndex++, length)
                    // length is the running text length, so the next image's start offset is
                    // correct.
                    length += mixImageSpace.length
                    mixImageSpace
                }
                element.type == KKElemType.reference -> {
                    val referenceElement = element as KKReferenceElement
                    length += referenceElement.content.length
                    referenceElement.content
                }

                else -> ""
            }
            arrayList.add(content)
        }

        return arrayList.joinToString("")
    }

    override fun getReferenceInfo(mContext: Context?): String {
        // Line breaks are removed so the quote shows as one line.
        return super.getReferenceInfo(mContext).replace("\n", "")

    }

    override fun getSummary(mContext: Context?): String {
        // The lock notice appears only for a locked message from someone else that is not recalled
        // and not a local secret; every other case shows the full content.
        return if (message.getMsg().isLocalSecret || !(message.isLockedMsg && !message.isFromSelf && !message.isRecallMsg)) {
            getContent(mContext)
        } else {
            mContext!!.resources.getString(R.string.chat_msg_lock)
        }
    }

    override fun showMessage(
        msgDelegate: IChatMsgDelegate?,
        viewHolder: BaseMessageViewHolder?
    ) {
        showBaseMsg(viewHolder, msgDelegate)
        mixImageSpace = msgDelegate?.context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        val holder = viewHolder as ReferenceQuoteHolder
        // Claims the holder so callbacks from a message previously bound to it are ignored.
        holderOwners[holder] = this
        val maxWidth = getMaxWidth(isRight)
        holder.text.maxWidth = maxWidth
        (viewHolder as ReferenceQuoteHolder).referenceText.maxWidth = maxWidth
        var referenceElement: KKReferenceElement? = null
        // Each reference element sets the quote text; with several, the last one wins and is the
        // one the click handler uses.
        message.allElement.filter { i -> i.type == KKElemType.reference }
            .forEach { i ->
                referenceElement = (i as KKReferenceElement)
                holder.referenceText.setText(
                    StickerText.buildStickerSpannable(
                        msgDelegate!!.context,
                        referenceElement!!.origContent,
                        StickerText.scaleForText(holder.referenceText.textSize),
                        0
                    )
                )
            }
        referenceElement?.run {
            viewHolder.referenceText.setOnClickListener {
                // A quote without its original conversation type shows the low-version toast and
                // stops.
                if (origConvType == null) {
                    Toast.makeText(
                        msgDelegate!!.context,
                        R.string.chat_reference_low_version,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                var targetConvId =
                    message.chatTargetId.toString()
                if (message.convType == EConvType.ECONV_TYPE_SINGLE) {
                    var authSer =
                        KKClient.getService(AuthService::class.java)
                    var mineId = authSer.uid
                    // Single-chat ids are ordered smaller first, e.g. target 42 and own id 7 give
                    // "7_42", so they can match origConvId.
                    targetConvId =
                        "${min(message.chatTargetId, mineId)}_${max(
                            message.chatTargetId,
                            mineId
                        )}"
                }
                // Jumps to the quoted server message only within this same conversation;
                // FLAG_ACTIVITY_SINGLE_TOP reuses the chat screen if it is already on top.
                if (origConvType == message.convType && targetConvId == origConvId) {
                    ChatActivity.startAtMessage(
                        msgDelegate!!.context,
                        message.chatTargetId,
                        message.convType,
                        "",
                        srvMsgId,
                        0,
                        20,
                        20,
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                } else {
                    Toast.makeText(
                        msgDelegate!!.context,
                        R.string.chat_reference_diff_conversation,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // The trailing space sits at the end, so indexMap offsets stay valid in finalStringBuffer.
        val mixMessage: String = getContent(msgDelegate?.context) + " "
        val finalStringBuffer = SpannableString(mixMessage)
        var hasImage =false;
        // Each image resolves on its own asynchronous path and each path calls showMsg, so the
        // text can be set several times.
        message.allElement.filter { i -> i.type == KKElemType.img }
            .forEachIndexed { index, item ->
                hasImage =true;
                // The ext data is replaced with a fresh KKImageMsgExtData before each error-code
                // lookup.
                this.message.extData = KKImageMsgExtData()
                getAttachmentErrCode(message)
                    .subscribe { code ->

                        if (!TextUtils.isEmpty(code) && 10001013 == code.toInt()) {
                            // Passes the full text so every placeholder becomes the cleared
                            // notice.
                            showClearItem(mixMessage, holder, msgDelegate)
                        } else {

                            showNormalImage(
                                finalStringBuffer,
                                mixMessage,
                                item as KKImageElement,
                                index,
                                holder,
                                msgDelegate
                            )
                        }
                    }
            }
        // Without images nothing waits on a fetch, so the text is drawn right away.
        if(!hasImage) {
            showMsg(finalStringBuffer, msgDelegate, holder)
        }


    }

    /**
     * Links phone numbers and URLs, applies the height cap, sets the text and attaches long-press
     * and expand handlers.
     */
    fun showMsg(
        finalStringBuffer: SpannableString?,
        msgDelegate: IChatMsgDelegate?,
        holder: ReferenceQuoteHolder?
    ) {
        val phoneMatcher: Matcher =
            TextPatterns.PHONE_PATTERN.matcher(finalStringBuffer!!)
        // find runs once, so only the first phone number gets a tel: link.
        if (phoneMatcher.find()
        ) {
            val phoneStart: Int = phoneMatcher.start()
            val phoneEnd: Int = phoneMatcher.end()
            val phone =
                finalStringBuffer.subSequence(phoneStart, phoneEnd).toString()
            finalStringBuffer.setSpan(
                UrlSpan("tel:$phone"),
                phoneMatcher.start(), phoneMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

        }

        // Only the first URL is linked; matching runs on a plain-string copy whose offsets equal
        // the span string's.
        val urlMatcher: Matcher =
            TextPatterns.URL_PATTERN.matcher(finalStringBuffer.toString())

        if (urlMatcher.find()) {
            val phoneStart: Int = urlMatcher.start()
            val phoneEnd: Int = urlMatcher.end()
            val phone =
                finalStringBuffer.subSequence(phoneStart, phoneEnd).toString()

            finalStringBuffer.setSpan(
                UrlSpan(phone),
                urlMatcher.start(), urlMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        holder?.text?.maxHeight =
            DensityUtil.dp2px(msgDelegate?.context, maxHeight)
        holder?.text?.text = finalStringBuffer
        // Zero alpha, so tapping a link shows no visible highlight.
        holder?.text?.highlightColor = 0x000000
        holder?.text?.movementMethod = ClickableLinkMovement.getInstance()
        // Must follow setting maxHeight and text, because the layout check compares measured
        // height with maxHeight.
        showExpandableText(holder!!.text, holder.opText, finalStringBuffer, msgDelegate?.context)
        // One handler serves both the message root and the text view, so long-pressing either
        // opens the message menu.
        var longClickListener = object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                showMsgLongClickDialog(msgDelegate!!, holder)
                return true
            }
        }
        holder.msgRoot.setOnLongClickListener(longClickListener)
        holder.text.setOnLongClickListener(longClickListener)

        holder.opText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Also stored on the message, so showMsg on a later rebind uses it instead of the
                // default cap.
                maxHeight = Int.MAX_VALUE

                holder.text.maxHeight = Int.MAX_VALUE
                holder.opText.visibility = View.GONE

            }
        })

    }

    /**
     * Decides after the next layout whether the expand button is needed.
     */
    private fun showExpandableText(
        txtContent: TextView,
        expBtn: TextView,
        text: CharSequence,
        context: Context?
    ) {

        txtContent.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on first layout, so the check runs once per call.
                if (txtContent.viewTreeObserver.isAlive) {
                    txtContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                Logger.debugRaw("-->> 高度" + txtContent.height)
                // show the expand button only when the text reaches its height limit
                if (txtContent.height >= txtContent.maxHeight) {
                    // Height reaching maxHeight means the text was clipped, so the expand button
                    // appears.
                    expBtn.visibility = View.VISIBLE
                } else {
                    expBtn.visibility = View.GONE
                }
            }
        })

    }

    override fun canSingleReadStatusClick(): Boolean {
        return true
    }

    /**
     * Weak keys let holders that are no longer referenced elsewhere drop out without explicit
     * removal.
     */
    companion object {
        // Records which message each holder was last bound to.
        private val holderOwners = java.util.WeakHashMap<ReferenceQuoteHolder, RitMixMessage>()
    }

}
