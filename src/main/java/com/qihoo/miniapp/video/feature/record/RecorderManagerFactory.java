/*
 * Static factory that wires a recorder helper and an optional interceptor into a RecorderManager,
 * and hands out the record-video request and result-parser implementations.
 */
package com.qihoo.miniapp.video.feature.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.miniapp.video.feature.interpect.IRecorderManagerInterceptor;
import com.qihoo.miniapp.video.framework.parser.IRecordVideoResultParser;
import com.qihoo.miniapp.video.framework.request.IRecordVideoRequest;

/**
 * 功能：录制管理器工厂类。主要用于构造{@link IRecorderManager}实例和提供{@link IRecorderManager}各种调用api获取结果
 */

public final class RecorderManagerFactory {

    /**
     * 构造一系列视频文件录像器默认构造器
     */
    @NonNull
    public static IRecorderManager newInstance() {
        // Each call creates a fresh RecorderHelper, so managers never share a helper unless the
        // caller passes one in.
        return newInstance(new RecorderHelper());
    }

    /**
     * 构造一系列视频文件录像器默认构造器
     *
     * @param interceptor 录制器拦截器
     */
    @NonNull
    public static IRecorderManager newInstance(@NonNull IRecorderManagerInterceptor interceptor) {
        return newInstance(new RecorderHelper(),interceptor);
    }

    /**
     * 通过录制器助手构造一系列视频文件录像器默认构造器
     *
     * @param helper 视频文件录制助手
     */
    @NonNull
    public static IRecorderManager newInstance(@NonNull IRecorderHelper helper) {
        // The helper-only path sets the interceptor to null.
        return newInstance(helper, null);
    }

    /**
     * 通过录制器助手构造一系列视频文件录像器默认构造器
     *
     * @param helper 视频文件录制助手
     * @param interceptor 录制器拦截器
     */
    @NonNull
    public static IRecorderManager newInstance(@NonNull IRecorderHelper helper, @Nullable IRecorderManagerInterceptor interceptor) {
        // All four overloads end here, and each call returns a new manager.
        return new RecorderManager(helper, interceptor);
    }

    /**
     * 获取{@link IRecordVideoRequest}接口的实现对象
     */
    @NonNull
    public static IRecordVideoRequest getRecordVideoRequest() {
        // Returns a new, stateless request object on each call.
        return new RecordVideoPageRequest();
    }

    /**
     * 获取 {@link IRecordVideoResultParser} 接口的实现对象
     */
    @NonNull
    public static IRecordVideoResultParser getRecordVideoResultParser() {
        return new RecordVideoResultParser();
    }

}
