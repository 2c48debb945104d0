/*
 * Binds the rows of a group-notice list in two layouts. Type 1 rows show a notice: its content, an
 * optional attachment label, date, sender, read status, a time-limited more-menu and the sender
 * avatar. Redo rows show one line of text chosen by who the viewer is. Every clickable view gets
 * the bound item as its tag and the single listener held in clickListener, so that listener tells
 * rows apart by tag. The owner flag and the listener are read at bind time, so they apply only to
 * rows bound after they are set.
 */
package app.plugin.menu

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.model.ContactType
import app.chat.model.ContactViewModel
import app.chat.model.ContactViews
import app.cloud.service.CloudService as MiscService
import app.common.TimeFormatUtils
import app.groupnotice.GroupNoticeText
import app.helper.TextHelper
import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter
import com.torlaren.library.adapter.base.BaseViewHolder
import com.torlaren.library.adapter.base.entity.MultiItemEntity
import com.quaralia.ccim.R
import com.zallavo.im.model.chatmessage.MessageButtonMessage
import com.zallavo.im.model.group.GroupNoticeEntity
import com.zallavo.im.model.group.GroupNoticeRedoEntity
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement
import com.zallavo.sdk.wrapper.msg.model.element.KKElement
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo
import com.zallavo.view.avatar.AvatarImageView

class GroupNoticeAdapter(owner: Boolean, data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Set from the constructor argument in init and decides the flag passed for imgMore on recent
     * rows of the two listed user types.
     */
    private var owner = false

    /**
     * Shared by every clickable view in every row; if it is null when a row binds, those views get
     * no click action.
     */
    private var clickListener: View.OnClickListener? = null


    override fun convert(baseViewHolder: BaseViewHolder, item: MultiItemEntity?) {
        if (item != null) {
            // Type 1 rows must also be GroupNoticeEntity; other items bind only if they are
            // GroupNoticeRedoEntity, and anything else is left untouched.
            if (item.itemType == 1 && item is GroupNoticeEntity) {
                val entity = item as GroupNoticeEntity
                val message = entity.getMessage()
                // The first element of the notice message supplies the body and biztype that drive
                // the content and attachment label below.
                val element = message?.getMsg()?.getFirstKKElement() as KKActionAttachmentElement
                val txtContent = baseViewHolder.getView<TextView>(R.id.txtContent)
                val rlContent = baseViewHolder.getView<RelativeLayout>(R.id.rlContent)
                baseViewHolder.getView<View>(R.id.view_stub)
                val body = element.getBody()
                val content = body.getMix()
                // An empty mix body falls back to the entity's own content as rich text; otherwise
                // the mix body is rendered with the message and the list tag.
                if (TextUtils.isEmpty(content)) {
                    TextHelper.setRichText(txtContent, entity.getContent(), mContext)
                } else {
                    GroupNoticeText.renderContent(
                        mContext,
                        content,
                        txtContent,
                        entity.getMessage(),
                        GroupNoticeText.listTag
                    )
                }
                // The tag carries the notice so the shared listener can find it from the clicked
                // view; the attachment label, unread count and more icon get the same tag.
                rlContent.tag = item
                rlContent.setOnClickListener(clickListener)
                val txtAttachment = baseViewHolder.getView<TextView>(R.id.txtAttachment)
                // Only the group-attachment biztype shows the label, though it gets its tag and
                // listener either way.
                if (element.getBiztype() == MessageButtonMessage.MESSAGEBUTTONBITTYPE_GROUP_ATTACHMENT) {
                    txtAttachment.visibility = View.VISIBLE
                } else {
                    txtAttachment.visibility = View.GONE
                }
                txtAttachment.tag = item
                txtAttachment.setOnClickListener(clickListener)
                baseViewHolder.setText(
                    R.id.txtDate,
                    TimeFormatUtils.formatChatTime(entity.getDate())
                )
                val txtName = baseViewHolder.getView<TextView>(R.id.txtName)
                txtName.setText(entity.getSenderName())
                val txtUnreadCount = baseViewHolder.getView<TextView>(R.id.txtUnreadCount)
                // With nothing unread, the count shows the all-read text in the read colour and
                // loses its click action. Otherwise, when the view has a context, it shows the
                // formatted count in the unread colour and uses the shared listener, e.g. 3 unread
                // fills chat_msg_unRead_num with 3.
                if (entity.getUnreadNum() == 0) {
                    txtUnreadCount.setText(R.string.chat_msg_all_read)
                    val context = txtUnreadCount.context
                    if (context != null) {
                        txtUnreadCount.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.msg_readStatu_readAllColor
                            )
                        )
                    }
                    txtUnreadCount.setOnClickListener(null)
                } else {
                    val context = txtUnreadCount.context
                    if (context != null) {
                        txtUnreadCount.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.msg_readStatu_unReadColor
                            )
                        )
                        if (entity.getUnreadNum() == 0) {
                            baseViewHolder.setText(
                                R.id.txtUnreadCount,
                                context.getString(R.string.chat_msg_all_read)
                            )
                        } else {
                            baseViewHolder.setText(
                                R.id.txtUnreadCount,
                                String.format(
                                    context.getString(R.string.chat_msg_unRead_num),
                                    entity.getUnreadNum()
                                )
                            )
                        }
                        txtUnreadCount.setTag(item)
                        txtUnreadCount.setOnClickListener(clickListener)
                    }
                }

                // Only user types 109 and 104 show the unread count; every other type hides it and
                // passes false for imgMore, view_stub and view_stub1.
                if (entity.getUserType() == 109 || entity.getUserType() == 104) {
                    txtUnreadCount.visibility = View.VISIBLE
                    baseViewHolder.setGone(R.id.view_stub1, true)

                    // Server time is compared in the same unit as the notice date, a day being
                    // 86400. E.g. date 1000 and server time 87000 give 87400 > 87000, so the menu
                    // branch runs; at server time 87500 it does not.
                    val miscService = KKClient.getService(MiscService::class.java)
                    val srvTing = miscService.getSrvTime()
                    // The more-menu is only offered within one day of sending
                    if (entity.getDate() + 24 * 60 * 60 > srvTing) {
                        // The more icon's flag follows owner, so only an owner passes true here;
                        // its tag and listener are set either way.
                        baseViewHolder.setGone(R.id.imgMore, !owner)
                        baseViewHolder.setGone(R.id.view_stub, true)
                        val imgMore = baseViewHolder.getView<View>(R.id.imgMore)
                        imgMore.tag = item
                        imgMore.setOnClickListener(clickListener)
                    } else {
                        baseViewHolder.setGone(R.id.imgMore, false)
                        baseViewHolder.setGone(R.id.view_stub, false)
                    }
                } else {

                    baseViewHolder.setGone(R.id.imgMore, false)
                    baseViewHolder.setGone(R.id.view_stub, false)
                    txtUnreadCount.visibility = View.GONE
                    baseViewHolder.setGone(R.id.view_stub1, false)
                }


                // The avatar is drawn from the entity first, then the sender uid is stored under
                // the imgAvatar key so AvatarUserCallback can match the user info it receives.
                val imgAvatar = baseViewHolder.getView<View>(R.id.imgAvatar) as AvatarImageView
                imgAvatar.setAvatarInfo(entity.getSenderName(), entity.getAvatarId(), entity.getSenderUid())
                imgAvatar.setTag(R.id.imgAvatar, entity.getSenderUid())
                AvatarUserCallback(imgAvatar, txtName).bind(
                    ContactType.user,
                    entity.getSenderUid()
                )


            } else if (item is GroupNoticeRedoEntity) {
                val txtContent = baseViewHolder.getView<TextView>(R.id.txtRedoContent)
                val context: Context? = txtContent.context

                if (context != null) {
                    val authService = KKClient.getService(AuthService::class.java)
                    val loginUid = authService.getUid()
                    // Four texts come from two checks: viewer is both redo user and sender, redo
                    // user only (sender name), sender only (redo user name), or neither (both
                    // names). E.g. viewer 5, redo user 5, sender 7 takes the second.
                    val entityNotice = item as GroupNoticeRedoEntity
                    var content: String
                    if (loginUid == entityNotice.getRedoUserUid()) {
                        if (loginUid == entityNotice.getSenderUid()) {
                            content = context.getString(R.string.group_notice_redo_you)
                        } else {
                            content = String.format(
                                context.getString(R.string.group_notice_redo_other),
                                entityNotice.getSenderName()
                            )
                        }
                    } else if (loginUid == entityNotice.getSenderUid()) {
                        content = String.format(
                            context.getString(R.string.group_notice_redo_redo_you),
                            entityNotice.getRedoUserName()
                        )
                    } else {
                        content = context.getString(
                            R.string.group_notice_redo_other_other,
                            entityNotice.getRedoUserName(),
                            entityNotice.getSenderName()
                        )
                    }
                    txtContent.text = content
                }
            }
        }

    }

    /**
     * Nothing here refreshes rows already shown; the new value applies when rows next bind.
     */
    fun setOwner(owner: Boolean) {
        this.owner = owner
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }


    class AvatarUserCallback(
        private val avatarView: AvatarImageView,
        private val nameTex: TextView
    ) : ContactViewModel() {
        override fun showUser(userInfo: KKUserInfo?) {
            // Skips null info and info whose uid differs from the tag. So if the row was rebound
            // to another sender meanwhile, the old sender's avatar and name do not overwrite the
            // new ones.
            if (userInfo != null && avatarView.getTag(R.id.imgAvatar) == userInfo.getmUlUid()) {
                ContactViews.showUserAvatar(avatarView, userInfo)
                ContactViews.setUserName(nameTex, userInfo)
            }
        }
    }


    init {
        this.owner = owner
        // Type 1 maps to item_group_notice and type 2 to item_group_notice_undo.
        addItemType(1, R.layout.item_group_notice)
        addItemType(2, R.layout.item_group_notice_undo)
    }
}
