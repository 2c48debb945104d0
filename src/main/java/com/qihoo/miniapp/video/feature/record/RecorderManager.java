package com.qihoo.miniapp.video.feature.record;

import android.hardware.Camera;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.data.bean.RecorderOption;
import com.qihoo.miniapp.video.feature.interpect.IRecorderManagerInterceptor;

/**
 * 录制管理器的默认实现：先问拦截器，再交给录制器助手。
 */
final class RecorderManager implements IRecorderManager {

    private final IRecorderHelper helper;
    @Nullable
    private final IRecorderManagerInterceptor interceptor;

    RecorderManager(@NonNull IRecorderHelper helper, @Nullable IRecorderManagerInterceptor interceptor) {
        this.helper = helper;
        this.interceptor = interceptor;
    }

    @Override
    public boolean recordVideo(@Nullable Camera camera, @Nullable Surface surface, @Nullable RecorderOption option) {
        if (option != null && interceptor != null && interceptor.interceptRecord(option)) {
            return false;
        }
        return helper.recordVideo(camera, surface, option);
    }

    @Override
    public void stopRecord() {
        helper.release();
    }

    @Nullable
    @Override
    public RecorderOption getRecorderOption() {
        return helper.getRecorderOption();
    }
}
