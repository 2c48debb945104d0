/*
 * Defines the callbacks for face processing: one receives an extracted face feature, one receives
 * liveness info, each with a request id and error code, and one receives a failure.
 */
package com.quaralia.arcface.util.face;

import androidx.annotation.Nullable;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;

public interface FaceListener {

    /**
     * 请在此处使用人脸数据
     *
     * @param faceFeature 人脸特征
     */
    void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, Integer requestId, Integer errorCode);

    /**
     * 请在此处开始活体检测
     *
     * @param livenessInfo 活体
     */
    void onFaceLivenessInfoGet(@Nullable LivenessInfo livenessInfo, Integer requestId, Integer errorCode);

    void onFail(Exception e);
}
