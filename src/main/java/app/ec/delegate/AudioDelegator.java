package app.ec.delegate;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.base.mvvm.event.SingleLiveData;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于业务扩展的第三方音频模块委托
 */
public interface AudioDelegator {

    /**
     * 音效状态
     */
    @NotNull
    SingleLiveData<AudioEvent> getStateLiveData();

    /**
     * 开始录音
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 录音处理回调
     */
    void startRecording(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 结束录音
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 录音处理回调
     */
    void stopRecording(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 播放音频
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 音频播放回调
     */
    void startPlaying(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 结束播放音频
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 音频播放回调
     */
    void stopPlaying(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 暂停播放当前音频
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 音频播放回调
     */
    void pausePlaying(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * Discards the current recording, without keeping its file.
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 录音处理回调
     */
    void discardRecording(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);
}
