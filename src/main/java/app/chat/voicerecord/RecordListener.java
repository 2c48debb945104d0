/*
 * Receives the voice panel's finished recordings and each of its state changes.
 */
package app.chat.voicerecord;

public interface RecordListener {
    // 录制完成回调：返回文件路径、文件名、时长ms
    void onRecordFinished(String filePath, String fileName, long durationMillis);

    // 状态变化回调：仅返回当前录制状态
    void onStateChanged(RecordState state);
}
