/*
 * Bridges recording and playback requests from a JavaScript page to AudioRecorder and one
 * MediaPlayer, answering through the callback helpers and posting each change as an AudioEvent.
 * Each request arrives as a JsonObject. Recording methods check its fields and drive the recorder
 * directly. Playback prepares and starts the player in a flow on the IO dispatcher within the
 * caller's lifecycle scope. The player is held through a WeakReference and a strong field, which
 * stopPlaying, startPlaying and the completion handler each release, replace or clear, so
 * startPlaying must cope with a player a previous call already released.
 */
package app.audio.delegate

import android.media.MediaPlayer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.base.bridge.api.js.callback.error as onError
import app.base.bridge.api.js.callback.success as onResult
import app.base.bridge.api.js.callback.done as onSuccess
import app.ec.delegate.AudioEvent
import app.ec.delegate.AudioDelegator as IAppAudioDelegator
import app.media.recorder.AudioRecorder
import com.quaralia.base.mvvm.event.SingleLiveData
import com.google.gson.JsonObject
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class AudioDelegator : IAppAudioDelegator {
    /**
     * Resolved on first use by startRecording; the other recording methods call
     * AudioRecorder.getInstance() each time instead.
     */
    private val recorder by lazy { AudioRecorder.getInstance() }
    /**
     * Starts empty, so the first startPlaying creates a player; stopPlaying and pausePlaying do
     * nothing to an empty reference.
     */
    private var playerRef = WeakReference<MediaPlayer>(null)
    // keeps the current player strongly reachable while it is in use
    private var heldPlayer: MediaPlayer? = null
    /**
     * Fed with postValue everywhere, so events can be posted from any thread.
     */
    private val playState = SingleLiveData<AudioEvent>()
    override fun getStateLiveData(): SingleLiveData<AudioEvent> = playState

    /**
     * 停止录音
     * ----
     *
     * @param callback 返回录音的临时路径
     */
    override fun stopRecording(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // Because of this early return, the else branch below is reached only when isRecording is
        // true but the state is neither recording nor paused.
        if (!AudioRecorder.getInstance().isRecording()) {
            callback?.run { callback.onError("当前不再录音") }
            return
        }
        when (AudioRecorder.getInstance().currentState()) {
            AudioRecorder.getInstance().recordingState, AudioRecorder.getInstance().pausedState -> {
                // Path and duration are read after stop(), so the reply describes the finished
                // take.
                AudioRecorder.getInstance().stop()
                callback?.run {
                    callback.onResult(JsonObject().apply {
                        addProperty("path", AudioRecorder.getInstance().getRecordPath())
                        addProperty("duration", AudioRecorder.getInstance().getDuration())
                    })
                }
                // Posted only on this branch; the early return and the else branch post no event.
                playState.postValue(AudioEvent.RECORDING_STOP)
            }
            else -> {
                callback?.run { callback.onError("") }
            }
        }
    }

    /**
     * Discards the current recording.
     */
    override fun discardRecording(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // Runs without checking the recorder's state, so the stop event and success reply are sent
        // even when nothing was recording.
        AudioRecorder.getInstance().discard()
        playState.postValue(AudioEvent.RECORDING_STOP)
        callback?.run { callback.onSuccess() }
    }

    /**
     * 开始录音
     *
     * ----
     *
     * Reads "folderPath", "fileName", "minDuration" (default 1) and "maxDuration" (default 120).
     */
    override fun startRecording(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        val folderPath = `object`?.get("folderPath")?.asString
        val fileName = `object`?.get("fileName")?.asString
        // Missing keys fall back to a minimum of 1 and a maximum of 120 seconds.
        val minDuration = `object`?.get("minDuration")?.asInt ?: 1
        val maxDuration = `object`?.get("maxDuration")?.asInt ?: 120
        if (!folderPath.isNullOrEmpty()) {
            recorder.setFolderPath(folderPath)
        }
        if (!fileName.isNullOrEmpty()) {
            recorder.setFileName(fileName)
        }
        when {
            // A minDuration of 0 or 121 is rejected here, but folder path and file name set above
            // stay on the recorder.
            minDuration <= 0 || minDuration > 120 -> {
                callback?.run { callback.onError("音频录制最短时间在1-120秒之间") }
            }
            else -> {
                // A value of 1 is not passed on, leaving the recorder's own minimum in place.
                if (minDuration > 1) recorder.setMinDuration(minDuration)
                // The maximum must strictly exceed the minimum: min 5 with max 5 fails, min 1 with
                // the default 120 passes. A minimum set on the line above stays set when this
                // fails.
                if (maxDuration <= minDuration || maxDuration < 1) {
                    callback?.run { callback.onError("音频录制最长时间不能小于最短时间") }
                } else {
                    recorder.setMaxDuration(maxDuration)
                    recorder.start()
                    playState.postValue(AudioEvent.RECORDING_START)
                    callback?.run { callback.onSuccess() }
                }
            }
        }
    }

    override fun stopPlaying(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        try {
            // Only a playing player is stopped and released; the released instance stays in
            // playerRef and heldPlayer, and startPlaying detects it through the
            // IllegalStateException from isPlaying.
            if (playerRef.get()?.isPlaying == true) {
                playerRef.get()?.stop()
                playerRef.get()?.release()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        playState.postValue(AudioEvent.PLAYING_STOP)
        callback?.run { callback.onSuccess() }
    }

    /**
     * 暂停播放: a playing player is paused (not released); the page hears that playback stopped.
     */
    override fun pausePlaying(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        try {
            // A paused player stays prepared in playerRef; the next startPlaying resets it for a
            // new source.
            if (playerRef.get()?.isPlaying == true) {
                playerRef.get()?.pause()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        playState.postValue(AudioEvent.PLAYING_STOP)
        callback?.run { callback.onSuccess() }
    }

    /**
     * 开始播放
     */
    override fun startPlaying(
        lifecycleOwner: LifecycleOwner,
        `object`: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        val path = `object`?.get("path")?.asString
        if (path.isNullOrEmpty()) {
            callback?.run { callback.onError("empty path") }
        } else {
            // Running in the owner's lifecycleScope cancels this work when that owner is
            // destroyed.
            lifecycleOwner.lifecycleScope.launch {
                flow {
                    val dataFile = File(path)
                    // A missing file is reported through the catch below, with the exception's
                    // text as the error.
                    if (!dataFile.exists()) throw FileNotFoundException()
                    // The weak reference can be cleared once heldPlayer is dropped, so a new
                    // player is made then.
                    if (playerRef.get() == null) {
                        playerRef = WeakReference(MediaPlayer())
                    }
                    var player = playerRef.get()!!
                    // a released player throws here, so it is replaced by a fresh one
                    val isPlaying = try {
                        player.isPlaying
                    } catch (e: IllegalStateException) {
                        player = MediaPlayer().also {
                            playerRef = WeakReference(it)
                        }
                        false
                    }
                    if (isPlaying) {
                        player.stop()
                        player.release()
                        // a released player cannot take a new data source
                        player = MediaPlayer().also {
                            playerRef = WeakReference(it)
                        }
                    }
                    // Set before setup so the player stays reachable while preparing and playing,
                    // until onPlayComplete drops it.
                    heldPlayer = player
                    // reset brings a reused idle or paused player back to the state setDataSource
                    // requires.
                    player.reset()
                    player.setDataSource(dataFile.absolutePath)
                    // prepare blocks until ready, one reason the flow runs on Dispatchers.IO.
                    player.prepare()
                    player.start()
                    player.setOnCompletionListener { onPlayComplete(callback, it) }
                    emit(0)
                }.flowOn(Dispatchers.IO)
                    .catch {
                        callback?.run { callback.onError("${it}") }
                    }.collect {
                        playState.postValue(AudioEvent.PLAYING_START)
                    }
            }
        }
    }

    private fun onPlayComplete(
        callback: ((JsonObject) -> Unit)?,
        player: MediaPlayer,
    ) {
        // Releases whatever playerRef holds and clears both references, so the next startPlaying
        // builds a fresh player.
        playerRef.get()?.release()
        playerRef.clear()
        heldPlayer = null
        playState.postValue(AudioEvent.PLAYING_STOP)
        // This is the only success reply startPlaying's caller gets, and it comes when playback
        // ends, not when it starts.
        callback?.run { callback.onSuccess() }
    }

}
