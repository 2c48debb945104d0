/*
 * Shows a group's attachment-type notice messages in a paged list and keeps that list in step with
 * live recall, new-message, read-status and group-change events. The rows live in `entities`,
 * which is also the adapter's data, and `msgId2Position` maps each row's server message id to its
 * index. Every edit to `entities` must be followed by fixing that map and calling
 * notifyDataSetChanged. onCreate builds the adapter, loads the first page with cursor -1 and
 * subscribes to the event streams. Later pages use the last row's srvMsgId as the cursor. A recall
 * goes from the row's menu through a confirm dialog to performRecall, then checkRecallPermission,
 * which checks the user's role before it sends the recall.
 */
package com.zallavo.im.ui.chat.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlaren.library.adapter.base.entity.MultiItemEntity
import com.torlaren.library.adapter.base.loadmore.SimpleLoadMoreView
import com.quaralia.ccim.R
import com.zallavo.im.jsapi.browser.JsWebActivity
import com.zallavo.im.model.chatmessage.TextMessage
import com.zallavo.im.model.group.GroupNoticeEntity
import com.zallavo.im.model.group.GroupNoticeRedoEntity
import com.zallavo.im.ui.BaseActivity
import com.zallavo.im.ui.chat.ChatMsgReadUserListActivity
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.api.EMsgContentType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.KKResult
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.msg.MsgService
import com.zallavo.sdk.wrapper.msg.MsgUtils
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.webSdk.group.GroupService
import com.zallavo.webSdk.group.model.KKGroupInfo
import app.cloud.service.CloudService
import app.dialog2.DialogUtils
import app.groupnotice.GroupNoticeText
import app.activity.tracker.ActivityTracker
import app.helper.ErrorMessages
import app.plugin.menu.GroupNoticeAdapter
import app.recall.TimeUtils
import app.watermark.WaterMarkHelper
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Registers the screen under a router path, so it can be opened by route as well as through
 * Launcher.start.
 */
@Route(path = "/act/group/groupNoticeList")
class GroupNoticeListActivity : BaseActivity() {
    /**
     * Set once in onCreate before any load starts; updateCreateEntry and the recall error path
     * check isInitialized before they touch it.
     */
    lateinit var groupNoticeListAdapter: GroupNoticeAdapter
    /**
     * Created on the first qualifying group-change event and reused afterwards, so repeated events
     * show the same dialog instead of stacking new ones.
     */
    private var groupChangeDialog: AppCompatDialog? = null

    /**
     * Read lazily from the extra that Launcher.start writes under the same key. When it is null,
     * loadMessages loads nothing and the event handlers ignore every update, because each one
     * compares against this group's id.
     */
    val groupInfo: KKGroupInfo? by lazy {
        intent?.getParcelableExtra<KKGroupInfo>(GroupNoticeCreateActivity.groupInfoKey)
    }

    /**
     * Used both as the request size and as the end-of-list test: a page shorter than this turns
     * load-more off.
     */
    val pageSize = 20
    /**
     * Maps srvMsgId to the row's index in entities. Inserting at the top or removing rows shifts
     * indices, so those paths rebuild the map by walking entities. The rebuild loops add only
     * GroupNoticeEntity rows, so redo rows are not indexed again after a rebuild. In-place
     * replacement keeps the same index and needs no rebuild.
     */
    val msgId2Position: MutableMap<Long, Int> = LinkedHashMap()

    /**
     * The same list instance is handed to the adapter, so the handlers mutate it directly and then
     * only notify the adapter.
     */
    val entities: MutableList<MultiItemEntity> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_notice_list)
        setTitle(R.string.group_notice)
        // The watermark is shown only when the helper's check returns true.
        val isEnable = WaterMarkHelper.applyWaterMarkOptionTwo(this)
        (findViewById<View>(R.id.activity_chat) as WaterMarkRelativeLayout).setShowWaterMark(isEnable)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter receives the frozen state computed at this moment; updateCreateEntry
        // refreshes it later through setOwner.
        groupNoticeListAdapter = GroupNoticeAdapter(isGroupFrozen, entities)
        groupNoticeListAdapter!!.setEnableLoadMore(true)
        // One listener serves four view ids. Each branch reads the row's entity from the clicked
        // view's tag.
        groupNoticeListAdapter!!.setClickListener(View.OnClickListener { view: View ->
            val afterClickImg: JsWebActivity.IWebViewClosePressed = object : JsWebActivity.IWebViewClosePressed {
                override fun onWebViewBack(webActivity: Activity?): Boolean {
                    webActivity?.finish()
                    return true
                }

                override fun onWebViewClose(webActivity: Activity?): Boolean {
                    finish()
                    return true
                }

            }
            when (view.id) {
                // Opens the list of users who have read the notice. Per-user read status is
                // clickable only when the message allows it and the group is not cross-cloud; a
                // null isCrossCloud counts as not cross-cloud.
                R.id.txtUnreadCount -> if (view.tag is GroupNoticeEntity) {
                    val entity = view.tag as GroupNoticeEntity
                    val imMessage = entity.message
                    if (imMessage != null) {
                        ChatMsgReadUserListActivity.start(
                            this, imMessage.chatTargetId,
                            imMessage.convType,
                            imMessage.srvMsgId, entity.content,
                            imMessage.canSingleReadStatusClick() &&
                                    groupInfo?.isCrossCloud != true
                        )
                    }
                }
                // Builds a confirmation prompt for recalling this notice, using a short preview of
                // its text.
                R.id.imgMore -> {
                    val entity = view.tag as GroupNoticeEntity
                    val imMessage = entity.message
                    val element = imMessage?.msg?.firstKKElement as KKActionAttachmentElement
                    var des = element.body.content
                    val mix = element.body.mix
                    // When the body has mixed rich content, its plain-text rendering replaces the
                    // raw content for the preview.
                    if (!TextUtils.isEmpty(mix)) {
                        val descriptionBuilder = GroupNoticeText.toPlainText(context, mix)
                        des = descriptionBuilder.toString()
                    }
                    // The preview is cut to 7 characters plus an ellipsis; for example, "Meeting
                    // at noon" becomes "Meeting...".
                    if (des.length > 7) {
                        des = des.substring(0, 7) + "..."
                    }
                    val message = String.format(context!!.getString(R.string.group_notice_recall_prompt), des)
                    DialogUtils.showConfirmDialog(
                        context, context!!.getString(R.string.group_notice_recall),
                        message, context!!.getString(R.string.cancel), context!!.getString(R.string.ok),
                        DialogUtils.ClickCallback { dialog ->
                            dialog.cancel()
                        },
                        DialogUtils.ClickCallback { dialog ->
                            dialog.dismiss()
                            // The entity is captured when the dialog opens, not read from the
                            // view tag again when the user confirms.
                            performRecall(entity)
                        },
                        true
                    ).show()
                }
                // Tapping the content area opens the notice's detail page in the web activity. If
                // buildMessageUrl returns an empty string, nothing happens.
                R.id.rlContent -> if (view.tag is GroupNoticeEntity) {
                    val entity = view.tag as GroupNoticeEntity
                    val url = buildMessageUrl(entity.message)
                    if (!TextUtils.isEmpty(url)) {
                        JsWebActivity.launch(
                            this,
                            mContext.getString(R.string.details_page),
                            url,
                            afterClickImg
                        )
                    }
                }
                // The attachment label opens the same detail URL as the content area, under the
                // same empty-URL rule.
                R.id.txtAttachment -> if (view.tag is GroupNoticeEntity) {
                    val entity = view.tag as GroupNoticeEntity
                    val url = buildMessageUrl(entity.message)
                    if (!TextUtils.isEmpty(url)) {
                        JsWebActivity.launch(
                            this,
                            mContext.getString(R.string.details_page),
                            url,
                            afterClickImg
                        )
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = groupNoticeListAdapter
        groupNoticeListAdapter!!.setLoadMoreView(SimpleLoadMoreView())
        groupNoticeListAdapter!!.setEnableLoadMore(true)
        // When the list is scrolled to its end, the next page is requested with the last row's
        // srvMsgId as the cursor. A redo row whose srvMsgId is 0 requests nothing.
        groupNoticeListAdapter!!.setOnLoadMoreListener(
            {
                if (entities.last() is GroupNoticeEntity) {
                    val entity = entities.last() as GroupNoticeEntity
                    loadMessages(entity.srvMsgId)
                } else if (entities.last() is GroupNoticeRedoEntity) {
                    val entity = entities.last() as GroupNoticeRedoEntity
                    if (entity.srvMsgId != 0L) {
                        loadMessages(entity.srvMsgId)
                    }
                }
            },
            findViewById(R.id.recyclerView)
        )
        // Loads the first page. The retry button repeats it, and the first-page path clears the
        // old rows before adding the new ones.
        loadMessages(-1)
        findViewById<TextView>(R.id.txtRetry).setOnClickListener { loadMessages(-1) }
        // Recall events are handled only when the update succeeded, mask is 1, the event carries
        // messages and its target is this group.
        KKClient.getService(MsgService::class.java).msgRecall()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ holder ->
                if (holder.isUpdateSuccess && holder.mask == 1) {
                    if (holder.messageList.isNotEmpty()) {
                        val targetId = holder.targetId
                        if (groupInfo != null && targetId == groupInfo!!.getmGroupId()) {
                            // For managers, each recalled message is fetched by srvMsgId. If its
                            // first element is a recallMsg tips, the row at the mapped index is
                            // replaced by a redo row. The index does not change, so msgId2Position
                            // is left as it is. The adapter is notified after every fetched
                            // message, even when no row changed.
                            if (groupInfo!!.isManager) {
                                for (imMessage in holder.messageList) {
                                    KKClient.getService(MsgService::class.java)
                                        .getMessageBySrvMsgId(
                                            imMessage.srvMsgId,
                                            holder.targetId,
                                            EConvType.ECONV_TYPE_GROUP
                                        )
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ message ->
                                            if (message.getFirstElement() is KKTipsElement) {
                                                val tipsElement = message.getFirstElement() as KKTipsElement
                                                val contentController = tipsElement.getTipsContent()
                                                if (contentController != null && contentController.event == "recallMsg") {
                                                    val position = msgId2Position[message.srvMsgId]
                                                    if (position != null) {
                                                        // The bounds and type checks stop a stale index from
                                                        // replacing the wrong row or a row that is already a
                                                        // redo row.
                                                        if (position >= 0 && position < entities.size &&
                                                            entities.get(position) is GroupNoticeEntity
                                                        ) {
                                                            entities.removeAt(position)
                                                            val redoEntity = GroupNoticeRedoEntity()
                                                            // In a recall tips, the sender is the user who
                                                            // recalled, and the first receiver, if any, is the
                                                            // notice's original sender.
                                                            redoEntity.redoUserName = contentController.sender.getName()
                                                            redoEntity.redoUserUid = contentController.sender.getUid()
                                                            if (!contentController.receiver.isEmpty()) {
                                                                val receiverObj = contentController.getReceiver().get(0)
                                                                redoEntity.senderName = receiverObj.getName()
                                                                redoEntity.senderUid = receiverObj.getUid()
                                                            }
                                                            redoEntity.srvMsgId = message.srvMsgId
                                                            entities.add(position, redoEntity)
                                                        }
                                                    }
                                                }
                                            }
                                            groupNoticeListAdapter!!.notifyDataSetChanged()
                                        }) { throwable -> }
                                }
                            } else {
                                // For everyone else, recalled rows are removed outright. Their
                                // positions are collected first and their map entries dropped.
                                val positions: MutableList<Int> = ArrayList()
                                for (imMessage in holder.messageList) {
                                    val position = msgId2Position[imMessage.srvMsgId]
                                    if (position != null) {
                                        positions.add(position)
                                        msgId2Position.remove(imMessage.srvMsgId)
                                    }
                                }
                                // Remove from the highest index down so the remaining indices stay valid
                                positions.sortDescending()
                                for (position in positions) {
                                    // Positions at or past the current size are skipped.
                                    if (position < entities.size) {
                                        entities.removeAt(position)
                                    }
                                }
                                // Rebuilds the index after removals. For example, if row 1 is
                                // removed from [A, B, C], C moves from index 2 to 1 and its entry
                                // is rewritten.
                                var i = 0
                                for (multiItemEntity in entities) {
                                    if (multiItemEntity is GroupNoticeEntity) {
                                        msgId2Position[multiItemEntity.srvMsgId] = i
                                    }
                                    i++
                                }
                                groupNoticeListAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }) { throwable -> throwable.printStackTrace() }
        // New messages are handled only when the holder is online, mask is 0 and the conversation
        // is this group. Only messages whose type value is 12 become notice rows.
        KKClient.getService(MsgService::class.java).newMsgCome()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ holder ->
                if (holder.isbOnline()) {
                    if (holder.mask == 0 && holder.convType == EConvType.ECONV_TYPE_GROUP) {
                        val targetId = holder.targetId
                        if (groupInfo != null && targetId == groupInfo!!.getmGroupId()) {
                            if (holder.messageList.isNotEmpty()) {
                                for (imMessage in holder.messageList) {
                                    if (imMessage.msg.getmMsgType().toInt() == 12) {
                                        val entity = GroupNoticeEntity()
                                        entity.senderUid = imMessage.fromUid
                                        entity.senderName = imMessage.name
                                        entity.date = imMessage.timestamp
                                        // If the first element is not an action attachment, the
                                        // cast fails and content is left unset instead of dropping
                                        // the row.
                                        try {
                                            entity.content = (imMessage.msg.firstKKElement as KKActionAttachmentElement).body.content
                                        } catch (ignore: Exception) {
                                        }
                                        entity.unreadNum = imMessage.msg.unReadUserNum
                                        entity.totalNum = imMessage.msg.getmTotalUserNum()
                                        entity.avatarId = imMessage.msg.sender_mediaId
                                        entity.srvMsgId = imMessage.srvMsgId
                                        // The row's user type comes from groupInfo, falling back
                                        // to 110 when groupInfo is null.
                                        entity.userType = if (groupInfo != null) groupInfo!!.getmUserType() else 110
                                        entity.message = imMessage
                                        // The new notice is inserted at the top, which shifts
                                        // every index by one, so the whole map is rebuilt.
                                        entities.add(0, entity)
                                        var i = 0
                                        for (multiItemEntity in entities) {
                                            if (multiItemEntity is GroupNoticeEntity) {
                                                msgId2Position[multiItemEntity.srvMsgId] = i
                                            }
                                            i++
                                        }
                                        groupNoticeListAdapter!!.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }
            }) { throwable -> throwable.printStackTrace() }
        // Read-status changes recompute the unread count of mapped notice rows. For example, a
        // notice with totalNum 10 and 4 readers shows 6 unread.
        KKClient.getService(MsgService::class.java)
            .msgStatusChange()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ holder ->
                if (holder.isbOnline()) {
                    if (holder.convType
                        == EConvType.ECONV_TYPE_GROUP
                    ) {
                        val targetId = holder.targetId
                        if (groupInfo != null && targetId == groupInfo!!.getmGroupId()) {
                            if (holder.messageList.isNotEmpty()) {
                                for (imMessage in holder.messageList) {
                                    val position = msgId2Position[imMessage.srvMsgId]
                                    if (position != null) {
                                        if (position >= 0 && position < entities.size) {
                                            val multiItemEntity = entities[position]
                                            if (multiItemEntity is GroupNoticeEntity) {
                                                multiItemEntity.unreadNum =
                                                    multiItemEntity.totalNum - imMessage.msg.getmReadUserNum()
                                            }
                                        }
                                    }
                                }
                                groupNoticeListAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }) { throwable -> throwable.printStackTrace() }
        // Watches for this group being dismissed, left or disabled. This subscription has no
        // main-thread observeOn, unlike the message streams.
        KKClient.getService(GroupService::class.java)
            .groupChangeObservable
            .compose(bindToLifecycle<KKGroupInfo>())
            .subscribe(
                { kkGroupInfo ->
                    if (kkGroupInfo == null) {
                        return@subscribe
                    }
                    val groupId = kkGroupInfo.getmGroupId()
                    if (groupInfo != null && groupId == groupInfo!!.getmGroupId() && (kkGroupInfo.isNull || kkGroupInfo.isLeaveGroup || kkGroupInfo.isExtDisable)) {
                        val tracker = ActivityTracker.getInstance()
                        // If this screen is in front, the user sees a dialog. Otherwise the
                        // activity just finishes.
                        if (tracker.currentActivity is GroupNoticeListActivity) {
                            var message: String
                            // The message is picked in a fixed order: dismissed first, then left,
                            // then disabled.
                            message = if (kkGroupInfo.isNull) {
                                getString(R.string.group_dismissed)
                            } else if (kkGroupInfo.isLeaveGroup) {
                                getString(R.string.group_leaved_message)
                            } else if (kkGroupInfo.isExtDisable) {
                                //集群权限
                                getString(R.string.err_connect_cluster)
                            } else {
                                ""
                            }
                            // Both dialog buttons do the same thing: finish the screen and delete
                            // this group's conversation.
                            if (groupChangeDialog == null) {
                                groupChangeDialog = DialogUtils.showConfirmDialog(
                                    context, null,
                                    message, getString(R.string.confirm), null,
                                    DialogUtils.ClickCallback { dialog ->
                                        finish()
                                        KKClient.getService(MsgService::class.java)
                                            .deleteConversation(
                                                EConvType.ECONV_TYPE_GROUP, groupInfo!!.getmGroupId()
                                            )
                                    },
                                    DialogUtils.ClickCallback { dialog ->
                                        finish()
                                        KKClient.getService(MsgService::class.java)
                                            .deleteConversation(
                                                EConvType.ECONV_TYPE_GROUP, groupInfo!!.getmGroupId()
                                            )
                                    },
                                    false
                                )
                            }
                            // The dialog is shown again only if it is not already showing, so
                            // repeated events do not call show() twice.
                            if (groupChangeDialog != null && !groupChangeDialog!!.isShowing) {
                                groupChangeDialog!!.show()
                            }
                            return@subscribe
                        } else {
                            finish()
                            return@subscribe
                        }
                    }
                }
            )
    }

    /**
     * Builds the detail URL from the message's open URL, first passed through
     * AuthService.preProcessUrl. The server message id is appended as msgId, with "&" if the URL
     * already has a query and "?" otherwise. For example, "page?a=1" becomes "page?a=1&msgId=42".
     * Returns "" when the message or its open URL is null or empty.
     */
    private fun buildMessageUrl(imMessage: IMMessage?): String {
        var url = ""
        if (!TextUtils.isEmpty(imMessage?.msgOpenUrl)) {
            url = KKClient.getService(AuthService::class.java)
                .preProcessUrl(imMessage?.msgOpenUrl)
            if (url.contains("?")) {
                url += "&msgId=" + imMessage?.msg?.getmSrvMsgId()
            } else {
                url += "?msgId=" + imMessage?.msg?.getmSrvMsgId()
            }
        }
        return url
    }

    /**
     * maxMsgId -1 loads the first page; any other value is the srvMsgId cursor from the last
     * loaded row. Results are appended to entities, and a first page replaces them. With no
     * groupInfo, nothing loads and the
     * loading state stays shown.
     */
    private fun loadMessages(maxMsgId: Long) {
        // The full-screen loading state appears only for the first page; later pages rely on the
        // adapter's load-more view.
        if (maxMsgId == -1L) {
            showLoading(true)
        }
        val info = groupInfo
        if (info != null) {
            // The create button opens the notice editor for this group, passing an empty string as
            // the third argument.
            findViewById<ImageView>(R.id.imgCreate).setOnClickListener {
                GroupNoticeCreateActivity.start(this, info, "")
            }
            // The create entry is set from the cached manager flag before the request returns. It
            // is hidden on failure and set again on success.
            updateCreateEntry(info!!.isManager)
            // Requests up to pageSize attachment-type group messages for this group, starting from
            // the maxMsgId cursor. The conversation and content types are passed as enum ordinals.
            KKClient.getService(MsgService::class.java)
                .getMsgByType(
                    EConvType.ECONV_TYPE_GROUP.ordinal,
                    info.getmGroupId(), EMsgContentType.MSG_TYPE_ATTACHMENT.ordinal,
                    maxMsgId,
                    pageSize
                )
                .compose(bindToLifecycle())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { holder ->
                        if (maxMsgId == -1L) {
                            hideLoading()
                        }
                        // A failed result hides the list behind the failure panel and removes the
                        // create entry, so no notice can be created while loading has failed.
                        if (!holder.isUpdateSuccess) {
                            findViewById<View>(R.id.llFailed).visibility = View.VISIBLE
                            findViewById<View>(R.id.recyclerView).visibility = View.GONE
                            updateCreateEntry(false)
                            return@subscribe
                        }
                        findViewById<View>(R.id.llFailed).visibility = View.GONE
                        findViewById<View>(R.id.recyclerView).visibility = View.VISIBLE
                        updateCreateEntry(info.isManager)
                        // A first page, including a retry, replaces both the rows and the index,
                        // so stale positions cannot remain.
                        if (maxMsgId == -1L) {
                            entities.clear()
                            msgId2Position.clear()
                        }
                        // The pending load-more is completed before it may be turned off, which
                        // ends the footer's loading state.
                        groupNoticeListAdapter!!.loadMoreComplete()
                        // Only later pages end paging on a short result; a short first page is
                        // handled by the message-count check below.
                        if (maxMsgId != -1L && holder.messageList.size < pageSize) {
                            groupNoticeListAdapter!!.setEnableLoadMore(false)
                        }
                        for (imMessage in holder.messageList) {
                            // Non-managers skip tips messages. Managers get recallMsg tips as redo
                            // rows. Any other tips falls through and becomes an ordinary notice
                            // row.
                            if (imMessage.getFirstElement() is KKTipsElement) {
                                if (!info!!.isManager) {
                                    continue
                                } else {
                                    val tipsElement = imMessage.getFirstElement() as KKTipsElement
                                    val contentController = tipsElement.getTipsContent()
                                    if (contentController != null && contentController.event == "recallMsg") {
                                        val entity = GroupNoticeRedoEntity()
                                        entity.redoUserName = contentController.sender.getName()
                                        entity.redoUserUid = contentController.sender.getUid()
                                        if (!contentController.receiver.isEmpty()) {
                                            val receiverObj = contentController.getReceiver()[0]
                                            entity.senderName = receiverObj.getName()
                                            entity.senderUid = receiverObj.getUid()
                                        }
                                        entity.srvMsgId = imMessage.srvMsgId
                                        // Each entry is recorded as the index the row is about to
                                        // take, which is the list size before the add.
                                        msgId2Position[imMessage.srvMsgId] = entities.size
                                        entities.add(entity)
                                        continue
                                    }
                                }
                            }
                            // Builds a notice row from the message. These are the same fields the
                            // new-message handler fills, except that user type comes from info
                            // without a fallback.
                            val entity = GroupNoticeEntity()
                            entity.senderUid = imMessage.fromUid
                            entity.senderName = imMessage.name
                            entity.date = imMessage.timestamp
                            try {
                                entity.content = (imMessage.msg.firstKKElement as KKActionAttachmentElement).body.content
                            } catch (ignore: Exception) {
                            }
                            entity.unreadNum = imMessage.msg.unReadUserNum
                            entity.totalNum = imMessage.msg.getmTotalUserNum()
                            entity.avatarId = imMessage.msg.sender_mediaId
                            entity.srvMsgId = imMessage.srvMsgId
                            entity.userType = info.getmUserType()
                            entity.message = imMessage
                            msgId2Position[imMessage.srvMsgId] = entities.size
                            entities.add(entity)
                        }
                        // A page with fewer than pageSize messages, including the first page,
                        // means there is nothing more to page.
                        if (holder.messageList.size < pageSize) {
                            groupNoticeListAdapter!!.setEnableLoadMore(false)
                        }
                        groupNoticeListAdapter!!.notifyDataSetChanged()
                        // The empty-group-notice layout is set again after every successful load.
                        groupNoticeListAdapter!!.setEmptyView(
                            View.inflate(
                                this@GroupNoticeListActivity,
                                R.layout.layout_empty_group_notice,
                                null
                            )
                        )
                    }
                ) { throwable ->
                    if (maxMsgId == -1L) {
                        hideLoading()
                        findViewById<View>(R.id.llFailed).visibility = View.VISIBLE
                        findViewById<View>(R.id.recyclerView).visibility = View.GONE
                        updateCreateEntry(false)
                    } else {
                        groupNoticeListAdapter!!.loadMoreFail()
                    }
                }
        }
    }

    /**
     * Handles only GroupNoticeEntity rows. It asks the server for the current user's type in this
     * group, and only types 104 and 109 allow a recall. An allowed recall sends a copy of the
     * message rewritten as a recallMsg tips and calls onCheckPermission with the original content
     * when the server succeeds. Denials and failures hide the loading state and show an error
     * message that depends on the error code.
     */
    private fun checkRecallPermission(result: Any?, onCheckPermission: (String) -> Unit) {
        if (result is GroupNoticeEntity) {
            showLoading(true)
            groupInfo?.let { info ->
                KKClient.getService(GroupService::class.java).getUserType(info.getmGroupId())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { stringKKResult ->
                            var allowRecall = false
                            // Recall is allowed only when the request succeeded and its data is a
                            // KKGroupInfo with one of the two accepted user types.
                            if (stringKKResult.isbSuccess()) {
                                val obj = stringKKResult.data
                                if (obj is KKGroupInfo) {
                                    val kkGroupInfo = obj
                                    if (kkGroupInfo.getmUserType() == 104
                                        || kkGroupInfo.getmUserType() == 109
                                    ) {
                                        allowRecall = true
                                    }
                                }
                            }
                            if (allowRecall) {
                                // The message is cloned, so the original keeps its attachment
                                // element. The success callback later reads the content from that
                                // original.
                                result.message?.let { imMessage ->
                                    val newImMessage = imMessage.clone()
                                    var fileDataToJson = ""
                                    // Only a TextMessage gets a fresh server timestamp and its
                                    // message serialized as the tips payload; other messages send
                                    // an empty payload.
                                    if (imMessage is TextMessage) {
                                        val textMessage = newImMessage
                                        textMessage.timestamp = TimeUtils.getServerTimeSeconds()
                                        fileDataToJson = textMessage.getMsg().toJson()
                                    }
                                    // The copy is stripped of its elements and given type value
                                    // 11. It then carries a single tips element with event
                                    // "recallMsg", the same event that loadMessages and the recall
                                    // handler turn into redo rows.
                                    newImMessage.msg.clearElement()
                                    newImMessage.msg.setmMsgType(11)
                                    val selfInfo = KKClient.getService(UserService::class.java)
                                        .selfUserInfo
                                    // The current user is the tips sender and the notice's
                                    // original sender is the single receiver. This matches how the
                                    // readers take sender as the recaller and receiver[0] as the
                                    // author.
                                    val userContentSelf = TipsUser(
                                        selfInfo.fullName,
                                        selfInfo.getmUlUid()
                                    )
                                    val userContentAdmin = TipsUser(
                                        newImMessage.msg.getSender_name(),
                                        newImMessage.msg.sender_uid
                                    )
                                    val receiver: ArrayList<TipsUser> = ArrayList()
                                    receiver.add(userContentAdmin)
                                    val tipsElement = MsgUtils.buildTipsElement(
                                        3,
                                        "recallMsg",
                                        userContentSelf,
                                        receiver,
                                        fileDataToJson
                                    )
                                    newImMessage.addElement(tipsElement)
                                    // The recall goes to this group's id when groupInfo is
                                    // present, otherwise to the message's own chat target. take(1)
                                    // handles only the first result.
                                    KKClient.getService(MsgService::class.java)
                                        .recallMsg(
                                            newImMessage.convType,
                                            if (groupInfo != null) groupInfo!!.getmGroupId() else newImMessage.chatTargetId,
                                            newImMessage.srvMsgId,
                                            newImMessage.clientMsgId,
                                            newImMessage.msg.toJson()
                                        )
                                        .take(1)
                                        .compose(bindToLifecycle())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            { innerNoteResult ->
                                                hideLoading()
                                                // On success, the group info cache entry keyed by
                                                // the message's clientMsgId is removed before the
                                                // caller's callback runs.
                                                if (innerNoteResult.isbSuccess()) {
                                                    KKClient.getService(GroupService::class.java)
                                                        .removeGroupInfoCache(newImMessage.clientMsgId)
                                                    onCheckPermission(
                                                        (imMessage.msg.firstKKElement as KKActionAttachmentElement).body.content
                                                    )
                                                } else if (innerNoteResult.errCode == 10021003
                                                    || innerNoteResult.errCode == 10021011
                                                ) {
                                                    // These are the same two codes that isGroupFrozen
                                                    // checks. The adapter is switched to the frozen
                                                    // presentation through setOwner(true) and redrawn.
                                                    if (::groupNoticeListAdapter.isInitialized) {
                                                        groupNoticeListAdapter!!.setOwner(true)
                                                        groupNoticeListAdapter!!.notifyDataSetChanged()
                                                    }
                                                    Toast.makeText(
                                                        this,
                                                        getString(R.string.chat_tips_crosscloud_conversation_in_frozen),
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                } else {
                                                    DialogUtils.showStatusToast(
                                                        applicationContext,
                                                        getString(R.string.chat_msg_recall_fail),
                                                        false
                                                    )
                                                }
                                            }
                                        ) {
                                            hideLoading()
                                            DialogUtils.showStatusToast(
                                                applicationContext,
                                                getString(R.string.chat_msg_recall_fail),
                                                false
                                            )
                                        }
                                }
                            } else {
                                // When recall is not allowed, the error code picks the message.
                                // Code 0, the case where the user's role alone refuses the recall,
                                // shows the group_notice_fire_admin text; several specific codes
                                // have their own texts; any other code goes through ErrorMessages.
                                hideLoading()
                                if (stringKKResult.errCode == 0) {
                                    DialogUtils.showStatusToast(
                                        applicationContext,
                                        getString(R.string.group_notice_fire_admin),
                                        false
                                    )
                                } else if (stringKKResult.errCode == -2 ||
                                    stringKKResult.errCode == -3 ||
                                    stringKKResult.errCode == -8 ||
                                    stringKKResult.errCode == -12
                                ) {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.chat_msg_recall_fail),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (stringKKResult.errCode == 10005001) {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.group_dismissed),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (stringKKResult.errCode == 10005004) {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.group_leaved_message),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (stringKKResult.errCode == 10021003
                                    || stringKKResult.errCode == 10021011
                                ) {
                                    if (::groupNoticeListAdapter.isInitialized) {
                                        groupNoticeListAdapter!!.setOwner(true)
                                        groupNoticeListAdapter!!.notifyDataSetChanged()
                                    }
                                    Toast.makeText(
                                        this,
                                        getString(R.string.chat_tips_crosscloud_conversation_in_frozen),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    DialogUtils.showStatusToast(
                                        applicationContext,
                                        ErrorMessages.getErrorMessage(this, stringKKResult.errCode),
                                        false
                                    )
                                }
                            }
                        }
                    ) { hideLoading() }
            }
        }
    }

    /**
     * On a successful recall it shows a success toast and redraws the list. It does not edit
     * entities; in this class, rows change only in the event handlers and loadMessages.
     */
    private fun performRecall(result: Any?) {
        checkRecallPermission(result) {
            DialogUtils.showStatusToast(applicationContext, getString(R.string.chat_msg_recall_succee), true)
            groupNoticeListAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The adapter's setOwner receives the frozen flag, not isOwner. The create button is shown
     * only to an owner of a group that is not frozen.
     */
    private fun updateCreateEntry(isOwner: Boolean) {
        val isGroupFrozen = this.isGroupFrozen
        if (::groupNoticeListAdapter.isInitialized) {
            groupNoticeListAdapter!!.setOwner(isGroupFrozen)
        }
        findViewById<View>(R.id.imgCreate).visibility =
            if (isOwner && !isGroupFrozen) View.VISIBLE else View.GONE
    }

    /**
     * Recomputed on every read from the locally stored cloud error code for this group. It is true
     * when that string equals either of the two listed codes, and false when there is no
     * groupInfo.
     */
    private val isGroupFrozen: Boolean
        get() {
            if (groupInfo != null) {
                val errorCode = KKClient.getService(
                    CloudService::class.java
                ).GetLocalCloudGroupErrCode(groupInfo!!.getmGroupId())
                return 10021003.toString() == errorCode ||
                        10021011.toString() == errorCode
            }
            return false
        }

    /**
     * start writes groupInfo under the same key that the lazy groupInfo reads. A null groupInfo is
     * accepted and leaves the screen without data.
     */
    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity, groupInfo: KKGroupInfo?) {
            val intent = Intent(activity, GroupNoticeListActivity::class.java)
            intent.putExtra(GroupNoticeCreateActivity.groupInfoKey, groupInfo)
            activity.startActivity(intent)
        }
    }
}
