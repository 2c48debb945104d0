/*
 * Opens the image preview over every message in the outer chat history, starting at the tapped
 * image's media id.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.zallavo.im.ui.chat.ChatCombineImagePreviewActivity
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment
import com.zallavo.sdk.wrapper.msg.model.element.KKChatHistoryElement

internal class ImageCombineClickListener(
    private val rootMessage: IMMessage,
    private val context: Context?,
    private val message: IMMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Requires the root message's first element to be a chat history and the tapped message's
        // first element to be an attachment; either cast throws otherwise.
        val messages = rootMessage.firstElement as KKChatHistoryElement
        val msgs = messages.msgs
        val imgList = ArrayList(msgs)
        val index = (message.firstElement as KKAttachment).mediaId
        ChatCombineImagePreviewActivity.start4(context, imgList, index)
    }
}
