/*
 * Opens a profile when a sender's avatar in a forwarded list is tapped. System conversations go to
 * the app info screen for the chat target, and all others go to the user detail screen for the
 * sender.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.zallavo.im.ui.chat.AppInfoSettingActivity
import com.zallavo.im.ui.common.UserDetailActivity
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.uinfo.UserService

internal class AvatarClickListener(
    private val message: IMMessage,
    private val context: Context?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (message.getConvType() == EConvType.ECONV_TYPE_SYSTEM) {
            AppInfoSettingActivity.launch(context, message.getChatTargetId())
        } else {
            val userInfo = KKClient.getService(UserService::class.java)
                .getCachedUserInfo(message.getFromUid())
            if (userInfo != null) {
                // A cached user with a label above zero opens nothing, while a user with no cached
                // info still opens the detail screen.
                if (userInfo.getLabel() > 0) {
                    return
                }
            }
            UserDetailActivity.launch(context, message.getFromUid())
        }
    }
}
