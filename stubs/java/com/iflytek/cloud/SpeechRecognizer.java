// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served by any registry): only the
// members the app calls. It hands the work to the platform's recogniser (android.speech), which
// does the listening and the recognising; iFlytek's own engine and cloud are not rebuilt. The
// parameters the app sets are kept; "language" picks the platform recogniser's language.
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
    /** iFlytek's "no speech heard" code. */
    private static final int ERROR_NO_MATCH = 10118;
    private static final int ERROR_ENGINE = 20001;

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private android.speech.SpeechRecognizer platform;

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer(context);
        final int code = android.speech.SpeechRecognizer.isRecognitionAvailable(recognizer.context) ? 0 : ERROR_ENGINE;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(code));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Starts one listening session; 0 when it started. */
    public int startListening(final RecognizerListener listener) {
        if (!android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            listener.onError(new SpeechError(ERROR_ENGINE, "语音识别不可用"));
            return ERROR_ENGINE;
        }
        if (platform == null) {
            platform = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        }
        platform.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // the platform reports about -2..10 dB; iFlytek reports a volume of 0..30
                listener.onVolumeChanged(Math.max(0, Math.min(30, Math.round((rmsdB + 2f) * 2.5f))), new byte[0]);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                if (error == android.speech.SpeechRecognizer.ERROR_NO_MATCH
                        || error == android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                    listener.onError(new SpeechError(ERROR_NO_MATCH, "您好像没有说话哦"));
                } else {
                    listener.onError(new SpeechError(ERROR_ENGINE + error, "语音识别出错"));
                }
            }

            @Override
            public void onResults(Bundle results) {
                List<String> texts = results == null ? null
                        : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
                listener.onResult(new RecognizerResult(text), true);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                listener.onEvent(eventType, 0, 0, params);
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_us".equals(parameters.get("language")) ? "en-US" : "zh-CN");
        platform.startListening(intent);
        return 0;
    }

    public void stopListening() {
        if (platform != null) {
            platform.stopListening();
        }
    }

    public void cancel() {
        if (platform != null) {
            platform.cancel();
        }
    }

    public boolean destroy() {
        if (platform != null) {
            platform.destroy();
            platform = null;
        }
        return true;
    }
}
