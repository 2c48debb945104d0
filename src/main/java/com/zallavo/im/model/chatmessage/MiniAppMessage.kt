/*
 * Builds and renders mini-app share cards in chat. The full constructor creates the underlying
 * IMMessage through KKIMMessageFactory, splitting the inside app id into an original id and a
 * version type. The click handler later joins appId and version_type back together with
 * generateInsideAppId to launch the app. showMessage picks the big or the normal layout from the
 * element's isBigStyle flag; each path hides the other layout and sets images, texts, visibility
 * and width. The capability overrides always turn off reference and copy, and turn off store,
 * multi-select, delete and forward for big-style cards.
 */
package com.zallavo.im.model.chatmessage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.core.im.util.ClickGuard
import app.chat.message.BaseMessageViewHolder
import app.chat.message.MiniAppCardHolder
import app.common.AppGlobals
import app.common.TimeFormatUtils
import app.common.density.DensityUtil
import app.ui.utils.ActivityUtil
import com.quaralia.ccim.R
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement
import com.qihoo.miniapp.manager.HostProcessMAManager
import com.qihoo.miniapp.manager.MiniAppUtil
import com.qihoo.miniapp.model.MALaunchConfig

class MiniAppMessage : Message {

    constructor() : super()

    constructor(message: IMMessage) : super(message)


    /**
     * Fills message itself instead of passing it up, so the no-argument super constructor runs
     * first and the factory result then replaces the message field.
     */
    constructor(
        type: EConvType,
        convId: Long,
        miniAppId: String,
        miniFId: String,
        miniAppName: String,
        subTitle: String?,
        title: String?,
        imgFid: String,
        linkUrl: String,
        extra: String,
        path: String
    ) : super() {
        this.message = KKIMMessageFactory.createMiniAppMsg(
            type,
            convId,
            MiniAppUtil.parseOriginalAppIdFromInside(miniAppId),
            MiniAppUtil.parseMiniVerTypeFromInside(miniAppId),
            miniFId,
            miniAppName,
            subTitle,
            title,
            imgFid,
            linkUrl,
            extra,
            path
        )
    }

    override fun showMessage(msgDelegate: IChatMsgDelegate, baseHolder: BaseMessageViewHolder) {
        showBaseMsg(baseHolder, msgDelegate)
        val miniAppViewHolder = baseHolder as MiniAppCardHolder
        val miniappElement = message.firstElement as KKMiniAppElement

        // Both branches set the visibility of both layouts, so a recycled holder never shows the
        // layout from its previous binding.
        if (miniappElement.isBigStyle) {
            convertBigStyle(msgDelegate, miniAppViewHolder, miniappElement)
        } else {
            convertNormalStyle(msgDelegate, miniAppViewHolder, miniappElement)
        }
        miniAppViewHolder.msgRoot.setOnClickListener {
            // The launch happens only when ClickGuard.isAllowed() returns true; otherwise the tap
            // is ignored.
            if (ClickGuard.isAllowed()) {
                // The launch icon is resolved from logo_media_id, with icon as the other source,
                // the same way the cards resolve their logo.
                val launchConfig = MALaunchConfig(
                    MALaunchConfig.LaunchScene.share,
                    miniappElement.fId,
                    miniappElement.name,
                    MiniAppUtil.getImgUrlFromFidOrUrl(
                        miniappElement.logo_media_id,
                        miniappElement.icon
                    )
                )
                HostProcessMAManager.getInstance().launchFromWay(
                    AppGlobals.mApp, MiniAppUtil.generateInsideAppId(
                        miniappElement.appId,
                        miniappElement.version_type
                    ), miniappElement.path, launchConfig
                )
            }
        }
        // Returning true marks the long press as consumed, so it does not also count as a click.
        miniAppViewHolder.msgRoot.setOnLongClickListener { v: View? ->
            showMsgLongClickDialog(
                msgDelegate,
                miniAppViewHolder
            )
            true
        }

    }

    fun convertBigStyle(
        msgDelegate: IChatMsgDelegate,
        miniAppViewHolder: MiniAppCardHolder,
        kkMiniAppElement: KKMiniAppElement
    ) {
        miniAppViewHolder.normalLayout.visibility = View.GONE
        miniAppViewHolder.bigLayout.visibility = View.VISIBLE
        miniAppViewHolder.msgRoot.setBackgroundResource(R.drawable.msg_btn_bg_normal)
        miniAppViewHolder.appAvatar.setImageURI(
            MiniAppUtil.getImgUrlFromFidOrUrl(
                kkMiniAppElement.logo_media_id,
                kkMiniAppElement.icon
            )
        )
        miniAppViewHolder.appNameText.text = kkMiniAppElement.name

        miniAppViewHolder.bodyTitle.text = kkMiniAppElement.title
        miniAppViewHolder.timeText.text = TimeFormatUtils.formatChatTime(kkMiniAppElement.time)
        miniAppViewHolder.bodyPicture.setImageURI(
            MiniAppUtil.getImgUrlFromFidOrUrl(
                kkMiniAppElement.img_fid,
                kkMiniAppElement.imgUrl
            )
        )
        // The picture is shown only when showImg() is true and a non-empty URL can be resolved
        // from img_fid or imgUrl.
        miniAppViewHolder.bodyPicture.visibility =
            if (kkMiniAppElement.showImg() && !TextUtils.isEmpty(
                    MiniAppUtil.getImgUrlFromFidOrUrl(
                        kkMiniAppElement.img_fid,
                        kkMiniAppElement.imgUrl
                    )
                )
            ) View.VISIBLE else View.GONE
        miniAppViewHolder.bodyDesc.text = kkMiniAppElement.desc
        miniAppViewHolder.bodyDesc.visibility =
            if (TextUtils.isEmpty(kkMiniAppElement.desc)) View.GONE else View.VISIBLE
        // Big cards take their width from the screen width, not from getMaxWidth.
        setMessageWidth(miniAppViewHolder, false)
        // Big cards hide the sender avatar; convertNormalStyle shows it again, so a reused holder
        // is reset.
        miniAppViewHolder.avatarView.visibility = View.GONE

    }


    fun convertNormalStyle(
        msgDelegate: IChatMsgDelegate,
        miniAppViewHolder: MiniAppCardHolder,
        kkMiniAppElement: KKMiniAppElement
    ) {
        miniAppViewHolder.bigLayout.visibility = View.GONE
        miniAppViewHolder.normalLayout.visibility = View.VISIBLE
        miniAppViewHolder.appLogo.setImageURI(
            MiniAppUtil.getImgUrlFromFidOrUrl(
                kkMiniAppElement.logo_media_id,
                kkMiniAppElement.icon
            )
        )
        miniAppViewHolder.appName.text = kkMiniAppElement.name
        miniAppViewHolder.titleText.text = kkMiniAppElement.title
        val imgUrl = kkMiniAppElement.imgUrl
        // A URL starting with "http" (which includes "https") is loaded as given; anything else,
        // null included, goes through getImgUrlFromFidOrUrl.
        if (imgUrl != null && imgUrl.startsWith("http")) {
            miniAppViewHolder.bodyImage.setImageURI(kkMiniAppElement.imgUrl)
        } else {
            miniAppViewHolder.bodyImage.setImageURI(
                MiniAppUtil.getImgUrlFromFidOrUrl(
                    kkMiniAppElement.img_fid,
                    kkMiniAppElement.imgUrl
                )
            )
        }
        // Visibility comes from the resolved URL even in the direct http branch, so an http imgUrl
        // that resolves to empty leaves the image hidden.
        miniAppViewHolder.bodyImage.visibility = if (TextUtils.isEmpty(
                MiniAppUtil.getImgUrlFromFidOrUrl(
                    kkMiniAppElement.img_fid,
                    kkMiniAppElement.imgUrl
                )
            )
        ) View.GONE else View.VISIBLE
        setMessageWidth(miniAppViewHolder, true)
        miniAppViewHolder.avatarView.visibility = View.VISIBLE

    }

    /**
     * Normal cards limit msgRoot to getMaxWidth. Big cards span the screen minus side space, which
     * is 12dp by default. When leftMessageLayout exists, its right margin is made equal to its
     * left margin and the space becomes twice that margin. Example: on a 1080px-wide screen with a
     * 36px left margin, the width is 1080 - 72 = 1008px.
     */
    private fun setMessageWidth(miniAppViewHolder: MiniAppCardHolder, isNormal: Boolean) {
        if (isNormal) {
            (miniAppViewHolder.msgRoot.layoutParams as ViewGroup.LayoutParams).width = getMaxWidth(isRight())
        } else {
            val contentRl = miniAppViewHolder.contentLayout
            val layoutParams = contentRl.layoutParams as ViewGroup.MarginLayoutParams
            var leftPadding = DensityUtil.dp2px(12f)
            val messageLayout = miniAppViewHolder.leftMessageLayout
            if (messageLayout != null) {
                val messageParams = messageLayout.layoutParams as ViewGroup.MarginLayoutParams
                val leftMargin = messageParams.leftMargin
                messageParams.rightMargin = leftMargin
                leftPadding = leftMargin + leftMargin
            }
            layoutParams.width = DensityUtil.screenWidth - leftPadding
            val messageWidth = layoutParams.width
            miniAppViewHolder.contentLayout.layoutParams = layoutParams
            //msg_root需要修改宽度
            miniAppViewHolder.msgRoot.layoutParams.width = messageWidth
            miniAppViewHolder.contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Casts the first element on each call, so a message whose first element is not a
     * KKMiniAppElement throws here and in every override that uses this check.
     */
    private fun isBigStyle(): Boolean {
        return (getMessage().firstElement as KKMiniAppElement).isBigStyle
    }

    override fun getSummary(context: Context): String? {
        return (getMessage().firstElement as KKMiniAppElement).summary
    }

    /**
     * Referencing is off for every mini-app card, big or normal.
     */
    override fun canReference(): Boolean {
        return false
    }

    /**
     * Unlike the other big-style checks, this does not consult super.canStore().
     */
    override fun canStore(): Boolean {
        return !isBigStyle()
    }

    override fun canMultSelect(): Boolean {
        return !isBigStyle() && super.canMultSelect()
    }

    override fun canDelete(): Boolean {
        return !isBigStyle() && super.canDelete()
    }

    /**
     * Copying is off for every mini-app card.
     */
    override fun canCopy(): Boolean {
        return false
    }

    override fun canForward(): Boolean {
        return !isBigStyle() && super.canForward()
    }


    /**
     * Walks the chain of ContextWrapper base contexts and returns the first Activity found, or
     * null when the chain ends without one.
     */
    fun getActivityFromView(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

}
