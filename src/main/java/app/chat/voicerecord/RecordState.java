/*
 * Phases of the voice panel, from prepare through recording to playback.
 */
package app.chat.voicerecord;

/**
 * 语音录制控件的状态
 */
public enum RecordState {
    prepare,
    recording,
    record_pause,
    record_done,
    play,
    play_pause;
}
