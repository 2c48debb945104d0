package com.quaralia.arcface.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.TextView;

import com.quaralia.arcface.R;
import com.quaralia.arcface.presenter.ArcFacePresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.IOException;

/**
 * 人脸检测界面：前置相机预览，从预览帧中检测人脸并提取特征，交给结果界面注册或比对。
 * 引擎初始化失败时直接进入结果界面显示失败码。
 */
public class FaceDetectActivity extends FrmBaseActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {

    public TextureView texturePreview;
    public TextView tvDetectTip;

    public String uuid, name;
    public boolean isRegister;
    public int activeCode;
    public Camera camera;
    /** 已取得人脸特征，不再处理预览帧 */
    public boolean detected;

    public static void go(Activity activity, int activeCode, String uuid, String name, boolean isRegister) {
        Intent i = new Intent(activity, FaceDetectActivity.class);
        i.putExtra("activeCode", activeCode);
        i.putExtra("uuid", uuid);
        i.putExtra("name", name);
        i.putExtra("isRegister", isRegister);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_face_detect);
        setTitle(R.string.face_verification);
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        name = intent.getStringExtra("name");
        isRegister = intent.getBooleanExtra("isRegister", false);
        activeCode = intent.getIntExtra("activeCode", 0);
        texturePreview = findViewById(R.id.texture_preview);
        tvDetectTip = findViewById(R.id.tv_detect_tip);
        texturePreview.setSurfaceTextureListener(this);
        // 初始化失败时再试一次，仍失败则显示失败码
        if (activeCode != 0) {
            activeCode = ArcFacePresenter.getInstance().activeAndInit(this);
        }
        if (activeCode != 0) {
            onInitFailed(activeCode);
        }
    }

    public void onInitFailed(int code) {
        detected = true;
        FaceDetectResultActivity.go(this, uuid, name, isRegister, code);
        finish();
    }

    /** 取得人脸特征：进入结果界面注册或比对 */
    public void onFeature(String feature) {
        FaceDetectResultActivity.go(this, uuid, name, isRegister, 1, getString(R.string.face_detect_success), feature);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    public void openCamera() {
        if (camera != null || detected) {
            return;
        }
        try {
            int front = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && front < 0; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = id;
                }
            }
            camera = front >= 0 ? Camera.open(front) : Camera.open();
            if (camera == null) {
                throw new RuntimeException(getString(R.string.face_detect_failed));
            }
            camera.setPreviewCallback(this);
            if (texturePreview.isAvailable()) {
                startPreview(texturePreview.getSurfaceTexture());
            }
        } catch (RuntimeException e) {
            detected = true;
            releaseCamera();
            FaceDetectResultActivity.go(this, uuid, name, isRegister, 0, e.getMessage());
            finish();
        }
    }

    public void startPreview(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (IOException e) {
            tvDetectTip.setText(e.getMessage());
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detected) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String feature = ArcFacePresenter.getInstance().extractFeature(data, size.width, size.height);
        if (feature != null) {
            detected = true;
            releaseCamera();
            onFeature(feature);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
