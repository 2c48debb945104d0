/*
 * Toggles playback of a forwarded voice message when its audio view is tapped. Taps do nothing
 * during a call, and nothing when audioView.isDownloaded reports true. Otherwise the shared
 * MediaUtil player is paused if it is already playing this message. If not, playback starts
 * through CombineMessageRenderer.playAudio, which also registers the stop listener and syncs the
 * view.
 */
package chat.message.combine

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.zallavo.im.view.audio.AudioView
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement
import com.zallavo.view.util.MediaUtil
import app.common.AuthLogger
import app.conference.ConferenceCreator

internal class AudioClickListener(
    private val message: IMMessage,
    private val audioView: AudioView,
    private val context: Context?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        //通话中不予播放语音消息。
        if (!ConferenceCreator.checkNotInCall()) {
            return
        }
        val audioElement = message.firstElement as KKAudioElement
        val audioMgr = MediaUtil.getInstance()
        val audioPath = audioElement.getLocalPath()
        if (audioView.isDownloaded(message)) {
            return
        }
        // The player is matched on both the local path and the client message id, so another
        // message that uses the same file does not count as playing.
        if (audioMgr.isPlayingSource(audioPath, message.getClientMsgId().toString())) {
            audioMgr.pause()
            audioView.syncPlayback(message)
        } else {
            val rate = if (audioMgr.isPaused) {
                if (TextUtils.equals(audioMgr.currentPath, audioPath)) {
                    //音频从头开始播放
                    CombineMessageRenderer.playAudio(audioView, context, message, 0.0)
                    audioView.syncPlayback(message)
                    return
                } else {
                    // The resume offset is the view's progress as a fraction; for example,
                    // progress 30 of max 120 gives 0.25. Float division by a max of 0 gives NaN or
                    // infinity.
                    audioView.progress / audioView.max.toFloat()
                }
            } else {
                audioView.progress / audioView.max.toFloat()
            }
            AuthLogger.debugWithTag("Tag", " 进度百分比= $rate")
            CombineMessageRenderer.playAudio(audioView, context, message, rate.toDouble())
        }
    }
}
