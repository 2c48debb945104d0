/*
 * Binds a mixed list of section headers, people, departments and connection-tree rows for a
 * cross-cloud contact view. Each item class reports a type constant, init maps each constant to a
 * layout, and convert dispatches on the holder's view type to one binder per kind. Person rows
 * register a ContactViewModel that fills in avatar, name and a tag when user info reaches
 * showUser. That tag compares against the cloudId and uid read from services when the adapter is
 * built.
 */
package com.zallavo.im.adapters.crosscloud

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter
import com.torlaren.library.adapter.base.BaseViewHolder
import com.torlaren.library.adapter.base.entity.MultiItemEntity
import com.quaralia.ccim.R
import com.zallavo.im.adapters.contact.CorpTreeViewHolder
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo
import com.zallavo.sdk.wrapper.org.model.KKDept
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo
import com.zallavo.view.TextViewFit
import com.zallavo.view.avatar.AvatarImageView
import app.chat.model.ContactType
import app.chat.model.ContactViewModel
import app.chat.model.ContactViews
import app.cloud.service.CloudService as MiscService

class CrossCloudConnTreeAdapter(data: List<MultiItemEntity?>?) : BaseMultiItemQuickAdapter<MultiItemEntity, CorpTreeViewHolder>(data) {
    /**
     * Both values are read once in init. cloudId is compared with a person's cloudId, and uid with
     * the user's id, to choose the person tag.
     */
    val cloudId: Int
    val uid: Long
    fun clear() {

    }

    class ViewHolder constructor(view: View) : BaseViewHolder(view) {
        var headView: AvatarImageView? = null
        var nameView: TextViewFit? = null

        init {
            initView(view)
        }

        private fun initView(view: View) {
            headView = view.findViewById<View>(R.id.img_user) as AvatarImageView
            nameView = view.findViewById<View>(R.id.tv_user) as TextViewFit
        }
    }

    /**
     * Wraps shared user info. A null or empty appointment hides the appointment line; otherwise
     * the line shows the text.
     */
    class PersonItem constructor(val userInfo: KKShareUserBaseInfo) : MultiItemEntity {
        var appointment: String? = null

        override fun getItemType(): Int = PERSON_ITEM
    }

    class TreeConnItem : MultiItemEntity {
        var name: String = ""
        /**
         * -1 means no count, and convertTreeConn then leaves the number field empty.
         */
        var number = -1
        var checked: Boolean? = null
        var level = -1

        override fun getItemType(): Int = TREE_ITEM
    }

    class DeptItem : MultiItemEntity {
        lateinit var dept: KKDept

        override fun getItemType(): Int = DEPT_ITEM
    }

    override fun convert(holder: CorpTreeViewHolder, item: MultiItemEntity?) {
        when (holder.itemViewType) {
            // HEADER_ITEM and HEADER_DEPT share the item_head layout and one binder, which shows
            // the department title only for HEADER_DEPT.
            HEADER_ITEM, HEADER_DEPT -> convertHead(holder, item)
            PERSON_ITEM -> convertPerson(holder, item as PersonItem)
            DEPT_ITEM -> convertDept(holder, item)
            TREE_ITEM -> convertTreeConn(holder, item)
        }
    }

    private fun convertTreeConn(holder: BaseViewHolder, item: MultiItemEntity?) {
        if (item != null && item.itemType == TREE_ITEM) {
            if (item is TreeConnItem) {
                holder.setText(R.id.tv_name, item.name)

                var numInfo = ""
                // For example, number 12 shows as (12), while -1 leaves the field empty.
                if (item.number != -1) {
                    numInfo = "(${item.number})"
                }
                holder.setText(R.id.tv_number, numInfo)
            }
        } else {
            holder.setText(R.id.tv_name, "")
            holder.setText(R.id.tv_number, "")
        }
    }

    private fun convertHead(holder: BaseViewHolder, item: MultiItemEntity?) {
        if (item != null && item.itemType == HEADER_DEPT) {
            holder.setText(R.id.head_name, R.string.kk_dept)
        } else {
            holder.setText(R.id.head_name, "")
        }
    }

    private fun convertDept(holder: BaseViewHolder, item: MultiItemEntity?) {
        val dept = item as DeptItem
        holder.setText(R.id.tv_org_name, dept.dept.getmSName())
        val memberCount = dept.dept.getmUMemberCount()
        // The formatted count is shown only when the department has members; zero or fewer hides
        // the view.
        if (memberCount > 0) {
            val context = holder.convertView.context
            holder.setGone(R.id.tv_org_member_count, true)
            holder.setText(R.id.tv_org_member_count, String.format(context.getString(R.string.dept_people_num), memberCount))
        } else {
            holder.setGone(R.id.tv_org_member_count, false)
        }
    }

    private fun convertPerson(holder: CorpTreeViewHolder, person: PersonItem) {
        val userBean = person.userInfo
        holder.setGone(R.id.tv_user_appointment, true)
        if (TextUtils.isEmpty(person.appointment)) {
            holder.setGone(R.id.tv_user_appointment, false)
        } else {
            holder.setGone(R.id.tv_user_appointment, true)
            holder.setText(R.id.tv_user_appointment, person.appointment)
        }
        holder.setAvatarId(R.id.img_user)
        holder.setNameId(R.id.tv_user)
        val tagView: TextView = holder.getView(R.id.tv_user_tag)
        // The user id is stored as a view tag so the later showUser call can check that this
        // recycled row still shows the same user before writing to it.
        tagView.setTag(R.id.tv_user_tag, userBean.userId)
        val contactViewModel: ContactViewModel = object : ContactViewModel() {
            public override fun showUser(user: KKUserInfo?) {
                // Results for another user, or for a row since rebound to another user, are
                // ignored.
                if (user != null && user.getmUlUid() == userBean.userId && tagView.getTag(R.id.tv_user_tag) == userBean.userId) {
                    ContactViews.showUserAvatar(holder.getView(R.id.img_user), user)
                    ContactViews.setUserName(holder.getView(R.id.tv_user), user)
                    // Tag order: a positive cloudId that differs from this client's cloudId marks
                    // cross-cloud. Internal members and the signed-in uid get no tag. Anyone else
                    // is labelled as a contact or as external.
                    if (userBean.cloudId > 0 && userBean.cloudId != cloudId) {
                        tagView.setText(R.string.conversation_cross_cloud)
                        tagView.visibility = View.VISIBLE
                    } else if (user.isInternalMember || user.getmUlUid() == uid) {
                        tagView.visibility = View.GONE
                    } else {
                        if (user.isContact) {
                            tagView.setText(R.string.contact_user)
                            tagView.visibility = View.VISIBLE
                        } else {
                            tagView.setText(R.string.conversation_external_group)
                            tagView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // showUser above acts only for userBean.userId, the same id bound here.
        contactViewModel.bindTarget(ContactType.user, userBean.userId, false)
        val position: Int = holder.getAdapterPosition()
        val count: Int = data.size
        // The divider is hidden when the row is last or the next position has a different view
        // type, so the last person of a group has none. For example, a person at position 4
        // followed by a department at position 5 hides it.
        if (count == position || getItemViewType(if (count < position + 1) count else position + 1) != getItemViewType(position)) {
            holder.setGone(R.id.img_user_divider, false)
        } else {
            holder.setGone(R.id.img_user_divider, true)
        }
    }

    companion object {
        const val HEADER_ITEM = 0
        const val HEADER_DEPT = 1
        const val PERSON_ITEM = 2
        const val DEPT_ITEM = 3
        const val TREE_ITEM = 4
    }

    init {
        // Both services are required, and !! throws if either is null when the adapter is
        // constructed.
        val service = KKClient.getService(MiscService::class.java)
        cloudId = service!!.cloudId
        val authService = KKClient.getService(AuthService::class.java)
        uid = authService!!.uid
        // Each item type the list may hold needs a layout registered here before convert can bind
        // it.
        addItemType(PERSON_ITEM, R.layout.kk_item_cross_cloud_user)
        addItemType(DEPT_ITEM, R.layout.item_corp)
        addItemType(HEADER_ITEM, R.layout.item_head)
        addItemType(HEADER_DEPT, R.layout.item_head)
        addItemType(TREE_ITEM, R.layout.item_cross_cloud_tree_conn)
    }
}
