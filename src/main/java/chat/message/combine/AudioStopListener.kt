/*
 * Resyncs the audio view with the player each time playback stops, whether or not the user stopped
 * it.
 */
package chat.message.combine

import com.zallavo.im.view.audio.AudioView
import com.zallavo.sdk.wrapper.msg.model.IMMessage
import com.zallavo.view.util.MediaUtil

internal class AudioStopListener(
    private val audioView: AudioView,
    private val message: IMMessage
) : MediaUtil.StopListener {
    override fun onStop(stopByUser: Boolean) {
        audioView.syncPlayback(message)
    }
}
