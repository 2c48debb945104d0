package com.qihoo.miniapp.video.feature.record;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecorderOption;

/**
 * <p>
 *     说明：录制器助手，
 *     <li>1.专门为{@link IRecorderManager}的实现提供各种便利的API，可以使用一两句代码获取实现不同功能的录制器实例</li>
 * </p>
 *
 */

public interface IRecorderHelper {

    /**
     * 录制音频文件，使用默认录制配置
     *
     * @param path          文件路径
     */
    boolean recordAudio(@NonNull String path);

    /**
     * 录制音频文件，使用指定录制配置
     *
     * @param option     录制配置
     */
    boolean recordAudio(@NonNull RecorderOption option);

    /**
     * 录制视频文件，使用默认录制配置
     *
     * @param camera        录制时使用的Camera对象
     * @param surface       录制时使用的surface对象
     * @param path          文件路径
     */
    boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface,@Nullable  String path);

    /**
     * 录制视频文件，使用指定录制配置
     *
     * @param option     录制配置
     */
    boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface,@Nullable RecorderOption option);

    /**
     * 释放录制器资源，请注意：释放后如果需要继续使用，请先调用{@link #recordVideo (Camera, Surface, String)}或者{@link #recordVideo (Camera, Surface, RecorderOption)}初始化
     */
    void release();

    /**
     * 获得录制配置
     */
    @Nullable
    RecorderOption getRecorderOption();

    /**
     * 获取媒体录制器
     */
    @NonNull
    MediaRecorder getMediaRecorder();



}
