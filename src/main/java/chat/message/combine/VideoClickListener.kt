/*
 * Starts the video player for a video in a forwarded history. The element's media id, path, md5,
 * thumbnail and extension go into the intent extras, along with the message and its original uid.
 * Nothing happens during a call or when the context is null.
 */
package chat.message.combine

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.zallavo.im.model.chatmessage.VideoMessage
import com.zallavo.im.view.video.VideoPlayerActivity
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement
import app.conference.ConferenceCreator

internal class VideoClickListener(
    private val message: IMMessage,
    private val rootMessage: IMMessage,
    private val context: Context?,
    private val element: KKVideoElement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        //通话中不予播放视频消息。
        if (!ConferenceCreator.checkNotInCall()) {
            return
        }

        // The inner message takes the outer message's sending status before it is packed into the
        // intent.
        message.msg.setmSendingStatus(rootMessage.msg.getmSendingStatus())

        val intent = Intent(context, VideoPlayerActivity::class.java).apply {
            putExtra("VIDEO_MEDIA_ID", element.mediaId)
            putExtra("VIDEO_PATH", element.localPath)
            putExtra("VIDEO_MD5", element.md5)
            putExtra("VIDEO_THUMB_URI", VideoMessage.getThumbUri(element).toString())
            // The cast requires the IMMessage to be Parcelable at runtime; otherwise it throws.
            putExtra("VIDEO_MESSAGE", message as Parcelable)
            putExtra("VIDEO_EXT", element.ext)
            putExtra("VIDEO_HAS_ACTION", message.isSuccess)
            putExtra("VIDEO_MEDIA_FUID", message.msg.originalUid)
        }
        context?.startActivity(intent)
    }
}
