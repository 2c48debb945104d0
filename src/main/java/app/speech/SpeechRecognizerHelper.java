/*
 * Adapts the iFlytek cloud speech recogniser to the app's VoiceRecognizer interface. init4 must
 * run first, since it creates the recogniser and sets its parameters. Until then startRecognize,
 * cancel and release do nothing, because the field is null. During recognition the inner
 * RecognizerListener forwards begin, end, volume, error and result events to the SpeechListener
 * when one is set, and it filters and cleans results on the way.
 */
package app.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import app.common.util.ToastUtil;
import app.log.LogTags;
import app.robot.voice.engine.SpeechListener;
import app.robot.voice.engine.VoiceRecognizer;

public class SpeechRecognizerHelper implements VoiceRecognizer {


    public final SpeechListener callback;
    /**
     * The SDK calls this once creation finishes, and any non-zero code is shown to the user as a
     * toast that contains the code.
     */
    public final InitListener initListener = code -> {
        LogTags.debug(() -> "SpeechRecognizer init() code = " + code);
        // 0 means the engine initialised successfully
        if (code != 0) {
            ToastUtil.show("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    };
    public final RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            if (callback != null) {
                callback.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null) {
                callback.onEndOfSpeech();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Error 10118 is dropped here and never reaches the callback, while every other error
            // is passed on as its plain description.
            if (error.getErrorCode() == 10118) {
                return;
            }
            if (callback != null) {
                callback.onError(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            LogTags.verbose(results::getResultString);

            // Single-character results, such as a lone full stop, are dropped.
            if (results.getResultString().length() == 1) {
                return;
            }
            if (results.getResultString().equals("。") || results.getResultString().equals(".")) {
                return;
            }
            // Removes every Unicode punctuation character, so "hi, there." becomes "hi there".
            // isLast is not checked, so partial and final results are forwarded alike.
            String result = results.getResultString().replaceAll("\\p{P}", "");
            if (callback != null) {
                callback.onResult(result);
            }
        }


        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogTags.verbose(() -> "当前正在说话，音量大小 = " + volume + " 返回音频数据 = " + data.length);
            if (callback != null) {
                callback.onVolumeChanged(volume);
            }
        }
    };

    public SpeechRecognizer recognizer;

    public SpeechRecognizerHelper(SpeechListener callback) {
        this.callback = callback;
    }

    @Override
    public void init4(Context context) {
        // Creation reports its outcome asynchronously through initListener. The parameters below
        // ask the cloud engine for plain-text results in Mandarin Chinese.
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        recognizer.setParameter("result_type", "plain");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1000");
        recognizer.setParameter("asr_ptt", "1");
    }

    @Override
    public void cancel() {
        // Only stops listening and keeps the recogniser, so startRecognize can run again, whereas
        // release cancels and destroys it.
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    @Override
    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }

    }

    @Override
    public void startRecognize() {
        if (recognizer != null) {
            recognizer.startListening(recognizerListener);
        }
    }

}
