package app.robot.voice.engine;

/** What a VoiceRecognizer reports while it listens: speech start and end, volume, text, errors. */
public interface SpeechListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onVolumeChanged(int volume);

    void onResult(String result);

    void onError(String error);
}
