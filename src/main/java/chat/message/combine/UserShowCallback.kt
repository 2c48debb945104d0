/*
 * Receives user info for a forwarded message's sender and, when it matches that sender, refreshes
 * the row's avatar and name.
 */
package chat.message.combine

import android.widget.TextView
import com.torlaren.library.adapter.base.BaseViewHolder
import com.quaralia.ccim.R
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo
import com.zallavo.view.avatar.AvatarImageView
import app.chat.model.ContactViewModel
import app.chat.model.ContactViews

/**
 * 用户信息回调：刷新头像和名称
 */
internal class UserShowCallback(
    private val message: IMMessage,
    private val avatar: AvatarImageView,
    private val holder: BaseViewHolder
) : ContactViewModel() {
    override fun showUser(userInfo: KKUserInfo?) {
        // Null info, or info for another uid, is ignored, so a result for a different user never
        // overwrites this row.
        if (userInfo != null && userInfo.getmUlUid() == message.fromUid) {
            ContactViews.showUserAvatar(avatar, userInfo)
            ContactViews.setUserName(holder.getView<TextView>(R.id.tv_name), userInfo)
        }
    }
}
