/*
 * Opens the file preview for a file inside a forwarded history. When the file-transfer device
 * check switch is on and the message is not from mobile, a tip toast is shown instead. Otherwise
 * the inner message takes the outer message's identity and status. It is then wrapped in a
 * FileItem with the watermark and download flags from SafetyDataManager.
 */
package chat.message.combine

import android.content.Context
import android.view.View
import com.zallavo.im.manager.SafetyDataManager
import com.zallavo.im.model.chatfile.FileItem
import com.zallavo.im.ui.chatfile.FilePreviewActivity
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import app.dialog2.DialogUtils
import app.hash.TransIdGenerator
import app.recall.FeatureSwitches

internal class FileClickListener(
    private val message: IMMessage,
    private val context: Context?,
    private val rootMessage: IMMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (FeatureSwitches.isFileTransferDeviceCheckDisabled() && message.msg.isNotFromMobile) {
            val route = TransIdGenerator.formatTip(FeatureSwitches.getFileTransferNotOpenTip())
            DialogUtils.showStatusToast(context, route, false)
            return
        }

        // 将外层消息的会话信息复制到子消息
        message.msg.let {
            it.setmSrvMsgId(rootMessage.srvMsgId)
            it.setmTargetId(rootMessage.chatTargetId)
            it.setmConvType(rootMessage.convType)
            it.setmClientMsgId(rootMessage.clientMsgId)
            it.setmSendingStatus(rootMessage.msg.getmSendingStatus())
        }
        // The wrapper IMMessage's conversation type is set as well as the one on its msg. These
        // changes stay on the inner message after the preview closes.
        message.setConvType(rootMessage.convType)

        val fileItem = FileItem(
            message,
            message.msg.originalUid,
            SafetyDataManager.getInstance().isShowWaterMark(message.firstElement),
            SafetyDataManager.getInstance().isDNL(message.firstElement)
        )
        FilePreviewActivity.openPreview(context, fileItem)
    }
}
