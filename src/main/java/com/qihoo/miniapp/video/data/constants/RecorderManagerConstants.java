package com.qihoo.miniapp.video.data.constants;

/**
 * 录制管理器常量。
 */
public final class RecorderManagerConstants {

    private RecorderManagerConstants() {
    }

    /** 摄像头类型（与 Camera.CameraInfo 的朝向一致） */
    public static final class CameraType {
        public static final int CAMERA_BACK = 0;
        public static final int CAMERA_FRONT = 1;
    }
}
