package com.qihoo.miniapp.video.feature.record;

import android.hardware.Camera;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecorderOption;

/**
 * 录制管理器：经由{@link IRecorderHelper}开始、结束录制。
 */
public interface IRecorderManager {

    /** 开始录制视频，成功开始返回 true */
    boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface, @Nullable RecorderOption option);

    /** 结束录制并释放录制器 */
    void stopRecord();

    @Nullable
    RecorderOption getRecorderOption();
}
