package app.ec.delegate;

import android.content.Context;

import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * 基于业务扩展的第三方语音识别模块委托
 */
public interface SpeechDelegator {

    /**
     * 开始语音识别
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 语音识别结果回调
     */
    void startSpeech(@Nullable Context context, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);
}
