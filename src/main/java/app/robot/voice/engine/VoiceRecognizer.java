package app.robot.voice.engine;

import android.content.Context;

/**
 * The voice robot's speech recognizer: init4 prepares the engine, startRecognize listens once
 * (results go to the SpeechListener it was made with), cancel stops listening, release frees it.
 */
public interface VoiceRecognizer {
    void init4(Context context);

    void startRecognize();

    void cancel();

    void release();
}
