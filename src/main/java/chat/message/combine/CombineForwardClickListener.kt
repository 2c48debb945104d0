/*
 * Opens a nested forwarded chat history in its own list screen, titled with the element's text.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.torlaren.library.adapter.base.BaseViewHolder
import com.zallavo.im.ui.chat.CombineForwardListActivity
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement

internal class CombineForwardClickListener(
    private val context: Context,
    helper: BaseViewHolder?,
    private val message: IMMessage,
    private val rootMessage: IMMessage,
    private val element: KKChatHistoryElement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Before the screen opens, the inner message takes the outer message's server id, target
        // and conversation type. The list screen then works with the conversation that holds the
        // forward. The inner message is changed in place.
        message.msg.let {
            it.setmSrvMsgId(rootMessage.srvMsgId)
            it.setmTargetId(rootMessage.chatTargetId)
            it.setmConvType(rootMessage.convType)
        }
        CombineForwardListActivity.start(context, message, element.text)
    }
}
