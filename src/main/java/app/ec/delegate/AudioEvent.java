package app.ec.delegate;

/**
 * 音频模块事件
 */
public enum AudioEvent {

    /**
     * 开始录音
     */
    RECORDING_START,

    /**
     * 停止录音
     */
    RECORDING_STOP,

    /**
     * 开始播放
     */
    PLAYING_START,

    /**
     * 停止播放
     */
    PLAYING_STOP
}
