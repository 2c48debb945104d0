package com.qihoo.miniapp.video.feature.interpect;

import androidx.annotation.NonNull;

import com.qihoo.miniapp.video.data.bean.RecorderOption;

/**
 * 录制器拦截器：录制管理器每次开始录制前询问它，返回 true 则不录制。
 */
public interface IRecorderManagerInterceptor {

    boolean interceptRecord(@NonNull RecorderOption option);
}
