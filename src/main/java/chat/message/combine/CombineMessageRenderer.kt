/*
 * Binds each row of a merged-forward message list. bindItem fills the shared header, maps the
 * message's SDK type to a combine item type with getCombineType, and calls the matching bind
 * function. That function fills the row's content views and attaches a click listener from this
 * package. Row views come from the registry: createViewHolder looks up a CombineItem by combine
 * type and inflates the shared frame with that item's content layout inside, so the holder type
 * and the bind function must agree. The singleton also holds imagePositions, which getPlainText
 * writes and the two mixed-text binders read straight after, so those calls must not interleave.
 */
package chat.message.combine

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import image.avatar.AvatarLoader
import app.chat.message.MessageLabelHelper
import app.chat.model.ContactType
import app.common.AppGlobals
import app.common.ClickableLinkMovement
import app.common.FileCopier
import app.common.TextPatterns
import app.common.TimeFormatUtils
import app.common.density.DensityUtil
import app.common.density.NetworkUtils
import app.common.image.ImageSizeUtil
import app.emoji.StickerText
import app.file.FileTypes
import app.hash.TextMeasureUtils
import app.helper.TextHelper
import app.media3.UrlSpan
import app.text.span.AsyncImageSpan
import com.torlaren.library.adapter.base.BaseViewHolder
import com.torlaren.library.adapter.base.entity.MultiItemEntity
import com.quaralia.ccim.R
import com.facebook.drawee.view.SimpleDraweeView
import com.zallavo.config.KKVersionConfig
import com.zallavo.im.model.chatmessage.Message
import com.zallavo.im.model.chatmessage.VideoMessage
import com.zallavo.im.ui.chat.ChatCombineImagePreviewActivity
import com.zallavo.im.view.audio.AudioView
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory
import com.zallavo.sdk.wrapper.msg.model.KKMsg
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType
import com.zallavo.sdk.wrapper.msg.model.element.KKElement
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement
import com.zallavo.sdk.wrapper.msg.model.element.KKLocationElement
import com.zallavo.sdk.wrapper.msg.model.element.KKNameCardElement
import com.zallavo.sdk.wrapper.msg.model.element.KKReferenceElement
import com.zallavo.sdk.wrapper.msg.model.element.KKTextElement
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement
import com.zallavo.view.ChatImageView
import com.zallavo.view.avatar.AvatarImageView
import com.zallavo.view.fresco.StateDraweeView
import com.zallavo.view.util.MediaUtil
import java.io.File

// ==================== 主渲染器 ====================

/**
 * 合并转发消息统一渲染器
 * 策略模式 + 注册制：每种消息类型对应一个渲染器，支持动态注册
 */
object CombineMessageRenderer {

    /** 默认布局资源 */
    var defaultLayoutRes = R.layout.item_message_combine_base

    /** 渲染器注册表 */
    val itemRenderers = HashMap<Int, CombineItem>()

    /** 图片位置映射：图片索引 -> 字符偏移量 */
    val imagePositions = mutableMapOf<Int, Int>()

    /** 文本最大高度（dp），超过显示展开按钮 */
    var maxTextLength = 250


    /**
     * Registers one CombineItem for each combine type from 0 to 13. The map is keyed by type, so
     * the listing order does not matter. Types 0 and 1 share the text layout, and type 0 is also
     * the fallback for unmapped types.
     */
    init {
        // 注册所有消息类型渲染器
        registerRenderer(CombineItemEntry(0, R.layout.item_message_combine_text))
        registerRenderer(CombineItemEntry(1, R.layout.item_message_combine_text))
        registerRenderer(CombineItemEntry(2, R.layout.item_message_combine_audio))
        registerRenderer(CombineItemEntry(3, R.layout.item_message_content_image))
        registerRenderer(CombineItemEntry(4, R.layout.item_message_content_video))
        registerRenderer(CombineItemEntry(5, R.layout.item_message_combine_file))
        registerRenderer(CombineItemEntry(6, R.layout.item_message_combine_history))
        registerRenderer(CombineItemEntry(7, R.layout.item_message_combine_link_card))
        registerRenderer(CombineItemEntry(8, R.layout.item_message_combine_namecard))
        registerRenderer(CombineItemEntry(9, R.layout.item_message_combine_reference))
        registerRenderer(CombineItemEntry(10, R.layout.item_message_combine_itmix))
        registerRenderer(CombineItemEntry(13, R.layout.item_message_combine_rit_mix))
        registerRenderer(CombineItemEntry(12, R.layout.item_message_combine_force))
        registerRenderer(CombineItemEntry(11, R.layout.item_message_combine_location))
    }

    /**
     * 注册消息渲染器
     */
    fun registerRenderer(renderer: CombineItem) {
        // A second registration for the same type replaces the first.
        itemRenderers[renderer.type] = renderer
    }

    /**
     * 绑定合并消息项：头部信息 + 按类型渲染内容
     */
    @JvmStatic
    fun bindItem(
        context: Context?,
        message: IMMessage,
        helper: BaseViewHolder,
        rootMessage: IMMessage,
        showAvatar: Boolean
    ) {
        // The header is bound first so every type gets the same name, time and avatar, and the
        // content binder then fills the type-specific views.
        bindHeader(context, message, helper, showAvatar)
        // The raw message type is mapped first; for example, msgType 19 becomes 10 and goes to
        // bindMixedText. An unmapped type becomes 0, which has no branch here and falls through to
        // bindUnknown.
        when (getCombineType(message.msg.getmMsgType().toInt())) {
            1 -> bindText(message, helper)
            2 -> bindAudio(context, message, helper)
            3 -> bindImage(context, message, helper, rootMessage)
            4 -> bindVideo(context, message, helper, rootMessage)
            5 -> bindFile(context, message, helper, rootMessage)
            6 -> bindChatHistory(context, message, helper, rootMessage)
            7 -> bindLinkCard(context, message, helper)
            8 -> bindNameCard(context, message, helper)
            9 -> bindReference(context, message, helper)
            10 -> bindMixedText(context, message, helper, rootMessage)
            11 -> bindLocation(context, message, helper)
            12 -> bindTextMessage(context, message, helper)
            13 -> bindReferenceMix(context, message, helper, rootMessage)
            else -> bindUnknown(message, helper)
        }
    }

    /** 将消息类型映射为合并消息项类型 */
    fun getCombineType(msgType: Int): Int {
        // Translates SDK message types into this renderer's item types, which also key
        // itemRenderers. Any type not listed, including a new SDK type, returns 0.
        return when (msgType) {
            1 -> 1
            4 -> 3
            5 -> 2
            6 -> 4
            7 -> 11
            8 -> 7
            10 -> 8
            13 -> 5
            14 -> 9
            15 -> 12
            17 -> 6
            19 -> 10
            20 -> 13
            else -> 0
        }
    }

    /** 渲染发送者名称、时间和头像 */
    fun bindHeader(context: Context?, message: IMMessage, helper: BaseViewHolder, showAvatar: Boolean) {
        val msg = message.msg
        // The name and avatar are first set from the sender fields stored in the message.
        // UserShowCallback may later replace them with current user info for the same uid.
        helper.setText(R.id.tv_name, msg.getSender_name())
        helper.setText(R.id.tv_time, TimeFormatUtils.formatChatTime(message.timestamp))
        val avatarView = helper.getView<View>(R.id.iv_avatar) as AvatarImageView
        avatarView.setAvatarInfo(msg.getSender_name(), msg.getSender_mediaId(), msg.getmFromUid())
        UserShowCallback(message, avatarView, helper).bind(ContactType.user, message.fromUid)
        helper.setVisible(R.id.iv_avatar, showAvatar)
        if (showAvatar) {
            // The click listener is attached only when the avatar is shown.
            avatarView.setOnClickListener(AvatarClickListener(message, context))
        }
    }

    /**
     * 混合文本（text_img）处理
     * 混合元素：文本（txt）和图片（img）
     * 富文本代码
     */
    fun bindMixedText(
        context: Context?,
        message: IMMessage,
        helper: BaseViewHolder,
        rootMessage: IMMessage
    ){

        // This must be the same placeholder that getPlainText inserts, because the span ranges
        // below are computed from its length.
        var imgText = context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        var textView = helper.getView<TextView>(R.id.tv_text)

        //获取文本
        var textMessage = getPlainText(context, message) + " "

        // 创建SpannableString
        val spannableString = SpannableString(textMessage)
        //获取消息中的图片
        val images = ArrayList<KKElement>()
        // Images are collected in element order, the same order in which getPlainText numbered
        // them, so the n-th image here matches imagePositions[n] filled by the getPlainText call
        // above. For example, elements txt "hi", img, txt "ok" with a 4-character placeholder
        // record image 0 at offset 2, and it is spanned from 2 to 6.
        for (element in message.allElement) {
            if (element.type == KKElemType.img) {
                images.add(element)
            }
        }

        //设置span
        for ((index, element) in images.withIndex()) {
            //图片element
            val imageElement = element as KKImageElement
            //图片
            KKIMMessageFactory.initAttachment(message)
            val msg: KKMsg = message.msg
            // Images sent from this device use the local file while it still exists. Every other
            // image, and a local file that is gone, falls back to imageUri.
            val uri = if (msg.isThisDevSend()) {
                // 本机发送的图片优先使用本地文件路径
                val localFile = File(imageElement.localPath)
                if (localFile.exists()) {
                    Uri.fromFile(localFile)
                } else {
                    Uri.parse(imageElement.imageUri)
                }
            } else {
                Uri.parse(imageElement.imageUri)
            }
            // 起始位置
            val start = imagePositions.get(index)
            //结束位置
            val end = start!! + imgText.length
            // 设置图片点击事件
            val combineImagePreviewList: List<IMMessage>? = (rootMessage.firstElement as KKChatHistoryElement).msgs
            // Requires the root message's first element to be a chat history with a non-null msgs
            // list; the copy gives the click span every message of that history. The context!!
            // below throws on a null context once any image exists.
            val messages = ArrayList(combineImagePreviewList!!)
            spannableString.setSpan(
                CombineImageSpan(context!!, messages, imageElement.mediaId),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            //获取尺寸
            val imgSize = ImageSizeUtil.calcImageSize(imageElement.getWidth(), imageElement.getHeight())
            // calcImageSize returns the width at index 0 and the height at index 1, which become
            // the image span's size.
            val width = imgSize[0]
            val height = imgSize[1]
            // The image span covers the same placeholder range as the click span, so both act on
            // one placeholder.
            spannableString.setSpan(
                AsyncImageSpan(context, textView, uri, width, height),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        //可能的表情
        var charSequence = StickerText.buildStickerSpannable(
            context,
            spannableString,
            StickerText.scaleForText(textView.textSize),
            0
        )

        // The cast requires buildStickerSpannable to return a SpannableString here; any other
        // CharSequence throws ClassCastException.
        val builder = charSequence as SpannableString
        //电话匹配：使用 UrlSpan
        val m = TextPatterns.phonePattern.matcher(builder)
        // Only the first phone-number match gets a tel: link, because find is called once and not
        // looped.
        if (m.find()) {
            val url = "tel:" + builder.subSequence(m.start(), m.end()).toString()
            builder.setSpan(
                UrlSpan(url),
                m.start(),
                m.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        textView.text = builder
        // The cap is maxTextLength dp converted to pixels; for example, 250dp is 750px at density
        // 3. The expand toggle compares the laid-out height with this cap.
        textView.maxHeight = DensityUtil.dpToPx(maxTextLength.toFloat())
        //取消文本默认选择背景色
        textView.setHighlightColor(0)
        // The movement method routes taps to the ClickableSpan and UrlSpan ranges; without it they
        // do not respond to clicks.
        textView.movementMethod = ClickableLinkMovement.getInstance()

        //展开按钮事件
        val opTextView = helper.getView<TextView>(R.id.tv_op_text)
        // The layout listener sets the button's first visibility after layout. The click below
        // removes the cap for good and hides the button.
        bindExpandToggle(textView, opTextView)
        opTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textView.maxHeight = Int.MAX_VALUE
                opTextView.visibility = View.GONE
            }
        })
    }

    //  获取文本（图片用[图片]占位）
    fun getPlainText(context: Context?, message: IMMessage): String {
        // Walks every element in order and concatenates text, placeholders and reference content.
        // pos tracks the running length so each image's start offset can be stored under its image
        // index. Other element types add nothing to the text or to pos. Keys left from an earlier
        // message with more images stay in the map but are not read for this message.
        var imgText = context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        //每段字符串
        val spannedStrings: MutableList<CharSequence> = ArrayList()
        var pos = 0
        var picIndex = 0
        for (kkElement in message.allElement) {
            val charSequence: CharSequence
            //  文本：
            if (kkElement.type == KKElemType.txt) {
                val textElement = kkElement as KKTextElement
                pos += textElement.content.length
                charSequence = textElement.content
            } else if (kkElement.type == KKElemType.img) {
                // The offset is recorded before pos advances, so it is the placeholder's first
                // character.
                imagePositions[picIndex] = pos
                picIndex++
                // 替换为图片占位文本
                pos += imgText.length
                charSequence = imgText
            } else if (kkElement.type == KKElemType.reference) {
                val cele = kkElement as KKReferenceElement
                pos += cele.content.length
                charSequence = cele.content
            } else {
                charSequence = ""
            }
            spannedStrings.add(charSequence)
        }

        return spannedStrings.joinToString("")
    }

    /** 获取渲染器（未注册类型使用文本渲染器） */
    fun getRenderer(type: Int): CombineItem? = itemRenderers[type] ?: itemRenderers[0]

    /** 根据类型创建ViewHolder */
    fun createViewHolder(type: Int, context: Context?): BaseViewHolder {
        // getRenderer falls back to the type 0 renderer for unknown types, so the !! throws only
        // if neither the given type nor type 0 is registered.
        val item = getRenderer(type)!!
        // The holder wraps the frame with this type's content already inside it.
        return item.createHolder(item.inflateView(context))
    }

    /** 图片点击事件 */
    class CombineImageSpan(
        private val context: Context,
        private val messages: ArrayList<IMMessage>?,
        private val mediaId: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Opens the preview over the outer history's messages, starting at this image's media
            // id.
            ChatCombineImagePreviewActivity.start4(context, messages,mediaId)
        }
    }

    /**
     * 计算图片尺寸
     */
    fun getImageSize(message: IMMessage): Pair<Int, Int> {
        // Requires the first element to be an image. The pair is the display width and height that
        // ImageSizeUtil derives from the stored dimensions.
        val imageElement = message.firstElement as KKImageElement
        val imgSize = ImageSizeUtil.calcImageSize(imageElement.getWidth(), imageElement.getHeight())
        return Pair(imgSize[0], imgSize[1])
    }

    /**
     * 计算视频尺寸
     */
    fun getVideoSize(message: IMMessage): Pair<Int, Int> {
        val videoElement = message.firstElement as KKVideoElement
        // Works like getImageSize but is bounded by the VideoMessage default and minimum width and
        // height.
        val imgSize = ImageSizeUtil.calcVideoSize(videoElement.getWidth(), videoElement.getHeight(), VideoMessage.WIDTH, VideoMessage.HEIGH, VideoMessage.MIN_WIDTH, VideoMessage.MIN_HIGHT)
        return Pair(imgSize[0], imgSize[1])
    }

    /** 合并消息项基类 */
    abstract class CombineItem {
        /**
         * The combine item type; it is the key into itemRenderers and the value that bindItem
         * switches on.
         */
        abstract val type: Int
        /**
         * The layout placed inside the frame's ll_content for this type.
         */
        abstract val contentLayout: Int

        fun createHolder(view: View?): BaseViewHolder = BaseViewHolder(view)

        open fun inflateView(context: Context?): View {
            // The frame comes from getDefaultLayout, so changing defaultLayoutRes changes the
            // frame for every type. That frame must contain a FrameLayout with the id ll_content.
            val view = LayoutInflater.from(context).inflate(getDefaultLayout(), null)
            // inflated without its list, the row takes the list's width here
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val flContent = view.findViewById<FrameLayout>(R.id.ll_content)
            // Inflating with flContent as the parent but attachToRoot false gives the content view
            // FrameLayout params from its XML, and addView then attaches it once.
            flContent.addView(LayoutInflater.from(context).inflate(contentLayout, flContent, false))
            return view
        }
    }

    /**
     * A concrete registry entry that also serves as an adapter item, reporting its combine type as
     * the item type.
     */
    open class CombineItemEntry(
        override val type: Int,
        override val contentLayout: Int
    ) : CombineItem(), MultiItemEntity {
        override fun getItemType(): Int = type
    }

    /** 获取默认布局资源ID */
    fun getDefaultLayout(): Int = defaultLayoutRes

    // ==================== 分类绑定函数 ====================

    /** 渲染文本消息 */
    fun bindText(message: IMMessage, helper: BaseViewHolder) {
        val textView: TextView = helper.getView(R.id.tv_text)
        val text = message.msg.contentText
        // The line check waits for a global layout because lineCount is only known once the text
        // has been laid out.
        TextHelper.setRichText(textView , text , helper.itemView.context)
        // 行数达到20行时才显示展开按钮
        val opTextView: TextView = helper.getView(R.id.tv_op_text)
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the 20-line check runs once
                // per bind.
                if (textView.viewTreeObserver.isAlive) {
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                // 强制限制20行：如果实际行数≥20，设置maxLines=20
                if (textView.lineCount >= 20) {
                    // For example, text of 25 lines is cut to 20 and shows the button, while text
                    // of 19 lines keeps its length and hides the button.
                    textView.maxLines = 20
                    opTextView.visibility = View.VISIBLE
                } else {
                    opTextView.visibility = View.GONE
                }
            }
        })

        opTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textView.maxLines=Int.MAX_VALUE
                opTextView.visibility = View.GONE
            }
        })
    }

    /** 渲染语音消息 */
    fun bindAudio(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        // Requires the first element to be audio. The element's local path is stored as the tag of
        // ll_audio.
        val audioElement = message.firstElement as KKAudioElement
        KKIMMessageFactory.initAttachment(message)
        val llAudio = helper.getView<View>(R.id.ll_audio)
        val audioView = helper.getView<AudioView>(R.id.audio_view)
        llAudio.tag = audioElement.localPath
        audioView.setAudioMessage(message)
        val audioDur: Int = audioView.durTime

        val llLabel = helper.getView<View>(R.id.ll_label)
        val tvNote = helper.getView<TextView>(R.id.tv_note)
        var audioWidth: Int
        // The width is computed from the duration only when isDownloaded reports false. Otherwise
        // the bubble wraps its content and the remark label is hidden.
        if (!audioView.isDownloaded(message)) {
            audioWidth = getAudioWidth(audioDur)
            val msgExt = message.extData as KKMsgAudioExtData?
            if (msgExt != null && !TextUtils.isEmpty(msgExt.audioRemark)) {
                llLabel.visibility = View.VISIBLE
                tvNote.setText(msgExt.audioRemark)
                // The remark width is the measured text plus 24dp. The bubble takes the larger of
                // that and the duration width, capped at the left bubble maximum. For example, a
                // 500px duration width and a 620px note give 620, or the cap if the cap is
                // smaller.
                val noteWidth = (TextMeasureUtils.measureText(msgExt.audioRemark,tvNote.textSize)+DensityUtil.dpToPx(24f))
                if (audioWidth>noteWidth){

                }else{
                    audioWidth=noteWidth.toInt()
                }

                if (audioWidth>getMaxBubbleWidth(false)){
                    audioWidth=getMaxBubbleWidth(false)
                }
                llLabel.layoutParams.width = audioWidth
            } else {
                llLabel.visibility = View.GONE
            }
        } else {
            llLabel.visibility = View.GONE
            audioWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        val lp = llAudio.layoutParams
        lp.width = audioWidth
        llAudio.layoutParams = lp

        // Each bind sets a new listener that holds this row's message and view.
        audioView.setOnClickListener(
            AudioClickListener(
                message,
                audioView,
                context
            )
        )
    }

    /** 从指定进度播放语音，本地文件不可用且有网络时使用网络地址 */
    fun playAudio(audioView: AudioView, context: Context?, message: IMMessage, progress: Double) {
        // Requires the first element to be audio.
        val attachment: KKAttachment = message.firstElement as KKAudioElement
        try {
            var localPath = attachment.localPath
            val file = File(localPath)
            // The web URL is used only when the local file is missing or shorter than the attachment
            // size, and a network is available. It is also written back into attachment.localPath.
            if ((!file.exists() || file.length() < attachment.size) && NetworkUtils.isNetworkAvailable(AppGlobals.getApplication())) {
                attachment.localPath = attachment.fullWebUrl
                localPath = attachment.localPath
            }
            // Playback starts at the given fraction and is tagged with the client message id,
            // which AudioClickListener later uses to recognise this message as playing.
            MediaUtil.getInstance().playWithProgress(localPath, message.clientMsgId.toString(), progress)
            // The stop listener is set after playback starts and resyncs this view when playback
            // ends.
            MediaUtil.getInstance().setStopListener(AudioStopListener(audioView, message))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception from the file checks or the player is printed and swallowed, and the view
        // is still resynced with the player state.
        audioView.syncPlayback(message)
    }

    /** 渲染图片消息 */
    fun bindImage(context: Context?, message: IMMessage, helper: BaseViewHolder, rootMessage: IMMessage) {
        val imageElement = message.firstElement as KKImageElement
        val imageSize = getImageSize(message)
        val imageWidth = imageSize.first
        val imageHeight = imageSize.second

        KKIMMessageFactory.initAttachment(message)
        val imgUri = Uri.parse(imageElement.imageUri)

        helper.getView<ChatImageView>(R.id.imageView).setClipImage(false)
        helper.getView<ChatImageView>(R.id.imageView).loadImage(imgUri, imageElement.thumbImageUrl, imageWidth, imageHeight)

        //进度条隐藏
        val progressView: View = helper.getView<View>(R.id.ll_progress)
        progressView.visibility = View.GONE

        // Tapping anywhere on the row opens the preview of all images in the outer history,
        // starting at this image.
        helper.getView<View>(R.id.ll_msg_root).setOnClickListener(
            ImageCombineClickListener(
                rootMessage,
                context,
                message
            )
        )
    }

    /** 渲染视频消息 */
    fun bindVideo(
        context: Context?,
        message: IMMessage,
        helper: BaseViewHolder,
        rootMessage: IMMessage
    ) {
        val videoElement = message.firstElement as KKVideoElement
        KKIMMessageFactory.initAttachment(message)
        //取得尺寸
        val videoSize = getVideoSize(message)
        val videoWidth = videoSize.first
        val videoHeight = videoSize.second
        //显示图片
        val imageView = helper.getView<ChatImageView>(R.id.imageView)
        imageView.setChatImageBgResId(R.drawable.chat_cut_img_left)
        val thumbUri = VideoMessage.getThumbUri(videoElement)
        imageView.loadImage(thumbUri, null, videoWidth, videoHeight)
        //显示播放时长、播放按钮，隐藏进度条
        helper.setText(R.id.tv_video_time, TimeFormatUtils.formatClock((videoElement.getDuration() / 1000).toInt()))
        helper.setGone(R.id.tv_video_time, true)
        helper.setGone(R.id.ll_progress, false)
        helper.setGone(R.id.iv_play_icon, true)
        helper.setGone(R.id.tv_video_time, true)

        // Only the thumbnail is clickable, and it opens the player unless a call is active.
        imageView.setOnClickListener(
            VideoClickListener(
                message,
                rootMessage,
                context,
                videoElement
            )
        )
    }

    /** 渲染文件消息 */
    fun bindFile(context: Context?, message: IMMessage, helper: BaseViewHolder, rootMessage: IMMessage) {
        // Requires the first element to be an attachment. Its name, formatted size and an icon
        // chosen by extension fill the row.
        val kkAttachment = message.firstElement as KKAttachment
        KKIMMessageFactory.initAttachment(message)

        helper.getView<TextView>(R.id.tv_title).setText(kkAttachment.name)
        //文件大小
        val sizeStr = FileCopier.formatFileSize(
            kkAttachment.size,
            FileCopier.SizeUnit.Auto,
            AppGlobals.getAppContext()
        )
        //显示文件大小
        helper.getView<TextView>(R.id.tv_desc).visibility = View.VISIBLE
        helper.getView<TextView>(R.id.tv_desc).text = sizeStr
        helper.getView<SimpleDraweeView>(R.id.iv_icon).setImageURI(
            ("res://" + AppGlobals.getAppContext().packageName) + "/" + FileTypes.getFileIconRes(
                kkAttachment.ext
            )
        )

        val llRoot = helper.getView<View>(R.id.ll_msg_root)
        setFullWidth(llRoot)
        llRoot.setOnClickListener(
            FileClickListener(
                message,
                context,
                rootMessage
            )
        )
    }

    /** 获取最大气泡宽度 */
    fun getMaxBubbleWidth(isMine: Boolean): Int {
        // Subtracts 16dp from the left or right maximum message width. Only the left side (false)
        // is requested in this renderer.
        val maxWidth =
            if (isMine) Message.getMaxRightWidth() - DensityUtil.dpToPx(16f) else Message.getMaxLeftWidth() - DensityUtil.dpToPx(
                16f
            )
        return maxWidth
    }

    /** 渲染链接卡片消息 */
    fun bindLinkCard(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        val kkLinkCardElement = message.firstElement as KKLinkCardElement

        var title = kkLinkCardElement.title
        // An empty or null title falls back to the generic webpage string.
        if (TextUtils.isEmpty(title)) {
            title = helper.itemView.context.resources.getString(R.string.webpage)
            helper.setText(R.id.tv_title, title)
        } else {
            helper.setText(R.id.tv_title, title)
        }
        // The description shows the card content, or the URL when the content is null; empty but
        // non-null content is still shown.
        helper.setGone(R.id.tv_desc, true)
        //描述
        helper.setText(
            R.id.tv_desc,
            if (kkLinkCardElement.content != null) kkLinkCardElement.content else kkLinkCardElement.url
        )
        //图标
        helper.getView<SimpleDraweeView>(R.id.iv_icon).getHierarchy()
            .setPlaceholderImage(R.drawable.icon_link)
        val llRoot = helper.getView<View>(R.id.ll_msg_root)
        setFullWidth(llRoot)
        llRoot.setOnClickListener(
            LinkCardClickListener(
                context,
                kkLinkCardElement
            )
        )
    }

    /** 渲染名片消息 */
    fun bindNameCard(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        val nameCardElement = message.firstElement as KKNameCardElement
        helper.setText(R.id.tv_title, nameCardElement.getName())
        //头像
        val ivAvatar = helper.getView<SimpleDraweeView>(R.id.iv_icon)
        // The avatar is loaded from the card's name, media id and uid.
        AvatarLoader.instance.loadAvatar(
            ivAvatar,
            nameCardElement.getName(),
            nameCardElement.getMediaid(),
            nameCardElement.getUid()
        )
        // The position line (CName) is hidden when it is empty or null.
        if (TextUtils.isEmpty(nameCardElement.getCName())) {
            helper.setGone(R.id.tv_desc, false)
        } else {
            val positionName = nameCardElement.getCName()
            helper.setText(R.id.tv_desc, positionName)
            helper.setGone(R.id.tv_desc, true)
        }
        helper.setText(R.id.tv_label, MessageLabelHelper.getLabelRes(MessageLabelHelper.ShareType.NameCard))
        val llRoot = helper.getView<View>(R.id.ll_msg_root)
        setFullWidth(llRoot)
        llRoot.setOnClickListener(
            NameCardClickListener(
                context,
                nameCardElement
            )
        )
    }

    /** 渲染聊天记录消息 */
    fun bindChatHistory(
        context: Context?,
        message: IMMessage,
        helper: BaseViewHolder,
        rootMessage: IMMessage
    ) {
        val chatHistoryElement = message.firstElement as KKChatHistoryElement
        helper.setText(R.id.tv_title, chatHistoryElement.text)
        //摘要数量（增加非空检查）
        val size = chatHistoryElement.sums?.size ?: 0

        //第一行摘要
        if (size > 0) {
            // Up to four summaries are shown; for example, two sums fill summary1 and summary2 and
            // hide rows 3 and 4. Newlines are replaced with spaces only in rows 2 to 4.
            helper.setText(R.id.tv_summary1, chatHistoryElement.sums?.get(0))
        }
        helper.setGone(R.id.tv_summary1, size > 0)

        //第二行摘要，换行替换为空格
        if (size > 1) {
            helper.setText(R.id.tv_summary2, replaceNewlines(chatHistoryElement.sums?.get(1)))
        }
        helper.setGone(R.id.tv_summary2, size > 1)

        //第三行摘要，换行替换为空格
        if (size > 2) {
            helper.setText(R.id.tv_summary3, replaceNewlines(chatHistoryElement.sums?.get(2)))
        }
        helper.setGone(R.id.tv_summary3, size > 2)

        //第四行摘要，换行替换为空格
        if (size > 3) {
            helper.setText(R.id.tv_summary4, replaceNewlines(chatHistoryElement.sums?.get(3)))
        }
        helper.setGone(R.id.tv_summary4, size > 3)

        // The root gets a click listener only when the context is non-null, because
        // CombineForwardClickListener takes a non-null Context.
        if (null != context) {
            val root = helper.getView<View>(R.id.ll_msg_root)
            //宽度撑满
            setFullWidth(root)
            root.setOnClickListener(
                CombineForwardClickListener(
                    context,
                    helper,
                    message,
                    rootMessage,
                    chatHistoryElement
                )
            )
        }
    }

    /** 替换字符串中的换行符为空格 */
    fun replaceNewlines(text: String?): String? = text?.replace("\n", " ")

    /**
     * 强制设置视图宽度为match_parent
     */
    fun setFullWidth(view: View) {
        // The view must already have layout params, as a view inflated inside a parent does; a
        // view without them throws here.
        val lp = view.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.setLayoutParams(lp)
    }

    /** 渲染位置消息 */
    fun bindLocation(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        val locationElement = message.firstElement as KKLocationElement
        helper.setText(R.id.tv_place, locationElement.getPlace())
        helper.setText(R.id.tv_address, locationElement.getAddress())
        //地址图片
        val imgUrl = KKVersionConfig.webUrl.getImageUrl(locationElement.getMediaId(), message.msg.originalUid)
        val imageView = helper.getView<StateDraweeView>(R.id.mapImage)
        imageView.setImageURI(imgUrl)
        if (null != context) {
            val root = helper.getView<View>(R.id.ll_msg_root)
            //宽度撑满
            setFullWidth(root)
            root.setOnClickListener(
                ForwardClickListener(
                    context,
                    helper,
                    message
                )
            )
        }
    }

    /** 渲染文本消息消息 */
    fun bindTextMessage(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        // Fills tv_text the same way bindText does, but with no 20-line cap and no expand button.
        val textView = helper.getView<TextView>(R.id.tv_text)
        val text = message.msg.contentText
        TextHelper.setRichText(textView , text , helper.itemView.context)

        val root = helper.getView<View>(R.id.ll_msg_root)
        //宽度撑满
        setFullWidth(root)
    }

    /** 渲染未知消息 */
    fun bindUnknown(message: IMMessage, helper: BaseViewHolder) {
        // Wraps the unknown-message string in square brackets.
        val contentText =
            java.lang.String.format("[%s]", AppGlobals.getAppContext()
                .getResources().getString(R.string.message_unkonw))
        helper.setText(R.id.tv_text, contentText)
    }

    /** 根据语音时长计算宽度 */
    fun getAudioWidth(second: Int): Int {
        // The width grows linearly from minWidth at 0 seconds to maxWidth at 90 seconds, using
        // integer division. For example, a 1080px screen gives a minWidth of 415. With a maxWidth
        // of 800, a 30-second clip gets 415 + 385 * 30 / 90 = 543. Clips longer than 90 seconds go
        // past maxWidth.
        val maxWidth = getMaxBubbleWidth(false)
        val minWidth = (DensityUtil.screenWidth / 2.6f).toInt()


        val widthDiff = maxWidth - minWidth

        val targetWidth = minWidth + (widthDiff * second / 90)
        return targetWidth
    }


    // ==================== 引用标签处理 ====================

    /** 绑定引用消息内容 */
    fun bindReference(context: Context?, message: IMMessage, helper: BaseViewHolder) {
        // Requires the first element to be a reference. Its original quoted content is shown with
        // sticker images in tv_reference_text.
        val referenceElement = message.firstElement as KKReferenceElement
        val tvReferenceText = helper.getView<TextView>(R.id.tv_reference_text)
        StickerText.applyStickersSized(context, tvReferenceText, referenceElement.origContent, 0)
        // tv_text is set from the reference content here, but the later bindText call sets it
        // again from message.msg.contentText, so that value is what remains. bindText also adds
        // the 20-line expand behaviour.
        helper.setText(R.id.tv_text, referenceElement.getContent())

        val root = helper.getView<View>(R.id.ll_msg_root)
        //宽度撑满
        setFullWidth(root)

        //绑定正文文本及展开按钮
        bindText(message, helper)
    }

    /**
     * 绑定文本展开/收起切换逻辑
     *
     * @param textView 文本控件
     * @param opTextView 展开/收起按钮
     */
    fun bindExpandToggle(textView: TextView, opTextView: TextView) {
        // Adds a one-shot TextLayoutListener that shows opTextView only if the laid-out height
        // reaches the text view's maxHeight.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(TextLayoutListener(textView, opTextView))
    }

    /** 渲染图文混合消息（ref_text_img） */
    fun bindReferenceMix(
        context: Context?,
        message: IMMessage,
        helper: BaseViewHolder,
        rootMessage: IMMessage
    ) {
        // This must be the same placeholder that getPlainText inserts, because the span ranges
        // below depend on its length.
        val imgText = context?.getString(R.string.chat_ids_pic) ?: "[图片]"
        val textView = helper.getView<TextView>(R.id.tv_text)

        // 获取文本（图片用[图片]占位）
        val textMessage = getPlainText(context, message) + " "
        val spannableString = SpannableString(textMessage)

        //获取消息中的引用元素
        val referenceElement = mutableListOf<KKElement>()
        for (element in message.allElement) {
            if (element.type == KKElemType.reference) {
                referenceElement.add(element)
            }
        }
        // Every reference element writes to the same tv_reference_text, so when there are several,
        // only the last one's original content remains.
        for (element in referenceElement) {
            //引用element
            val imageElement = element as KKReferenceElement
            val tvReferenceText = helper.getView<TextView>(R.id.tv_reference_text)

            tvReferenceText.text = StickerText.buildStickerSpannable(
                context,
                imageElement.getOrigContent(),
                StickerText.scaleForText(tvReferenceText.textSize),
                0
            )
        }

        // 获取消息中的图片类元素
        val images = mutableListOf<KKElement>()
        // Images are handled as in bindMixedText. They are counted in element order to match the
        // imagePositions indices that getPlainText set above.
        for (element in message.allElement) {
            if (element.type == KKElemType.img) {
                images.add(element)
            }
        }

        // 设置图片span
        for ((index, element) in images.withIndex()) {
            val imageElement = element as KKImageElement
            KKIMMessageFactory.initAttachment(message)
            val msg = message.msg
            val uri = if (msg.isThisDevSend()) {
                val localFile = File(imageElement.localPath)
                if (localFile.exists()) Uri.fromFile(localFile) else Uri.parse(imageElement.imageUri)
            } else {
                Uri.parse(imageElement.imageUri)
            }

            // 图片在文本中的起始和结束位置
            val start = imagePositions[index]!!
            val end = start + imgText.length

            // 设置图片点击事件
            val combineImagePreviewList = (rootMessage.firstElement as KKChatHistoryElement).msgs
            // Requires the root's first element to be a chat history with non-null msgs, and a
            // non-null context once any image exists.
            val messages = ArrayList(combineImagePreviewList!!)
            spannableString.setSpan(
                CombineImageSpan(context!!, messages, imageElement.mediaId),
                start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // 获取图片尺寸
            val imgSize = ImageSizeUtil.calcImageSize(imageElement.width, imageElement.height)
            spannableString.setSpan(
                AsyncImageSpan(context, textView, uri, imgSize[0], imgSize[1]),
                start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // 表情处理
        val charSequence = StickerText.buildStickerSpannable(
            context,
            spannableString,
            StickerText.scaleForText(textView.textSize),
            0
        )
        // The same cast requirement applies as in bindMixedText.
        val builder = charSequence as SpannableString

        // 电话匹配
        val m = TextPatterns.phonePattern.matcher(builder)
        // Only the first phone-number match is linked.
        if (m.find()) {
            val url = "tel:" + builder.subSequence(m.start(), m.end()).toString()
            builder.setSpan(
                UrlSpan(url),
                m.start(), m.end(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        textView.text = builder
        // The same height cap applies as in bindMixedText; the expand click below removes it and
        // hides the button.
        textView.maxHeight = DensityUtil.dpToPx(maxTextLength.toFloat())
        textView.setHighlightColor(0)
        textView.movementMethod = ClickableLinkMovement.getInstance()

        // 展开按钮
        val opTextView = helper.getView<TextView>(R.id.tv_op_text)
        bindExpandToggle(textView, opTextView)
        opTextView.setOnClickListener {
            textView.maxHeight = Int.MAX_VALUE
            opTextView.visibility = View.GONE
        }
    }

}
