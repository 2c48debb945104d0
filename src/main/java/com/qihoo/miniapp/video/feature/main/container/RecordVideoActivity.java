package com.qihoo.miniapp.video.feature.main.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.miniapp.video.data.bean.RecordVideoButtonOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoRequestOption;
import com.qihoo.miniapp.video.data.bean.RecordVideoResultInfo;
import com.qihoo.miniapp.video.data.bean.RecorderOption;
import com.qihoo.miniapp.video.data.constants.RecorderManagerConstants;
import com.qihoo.miniapp.video.feature.record.IRecorderManager;
import com.qihoo.miniapp.video.feature.record.RecorderManagerFactory;

import java.io.File;

/**
 * 录制视频界面：相机预览，长按按钮录制、松开结束，到最长时长自动结束；
 * 录制过短时提示并删除文件，否则以 "EXTRA_record_video_result_info" 返回录制结果。
 */
public class RecordVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** 短于此时长（毫秒）的录制视为无效 */
    private static final long MIN_DURATION = 1000;

    private RecordVideoOption option;
    private IRecorderManager recorderManager;
    private SurfaceView surfaceView;
    private View recordButton;
    private TextView hintView;
    private Camera camera;
    private long startTime;
    private boolean recording;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxDurationStop = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecordVideoRequestOption requestOption = (RecordVideoRequestOption) getIntent().getSerializableExtra("EXTRA_record_video_request_option");
        option = requestOption != null ? requestOption.getRecordVideoOption() : null;
        if (option == null) {
            option = new RecordVideoOption.Builder().build();
        }
        recorderManager = RecorderManagerFactory.newInstance();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int size = (int) (72 * getResources().getDisplayMetrics().density);
        hintView = new TextView(this);
        hintView.setTextColor(Color.WHITE);
        hintView.setText(option.getTimingHint());
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintParams.bottomMargin = size * 2;
        root.addView(hintView, hintParams);

        recordButton = new View(this);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = size / 2;
        root.addView(recordButton, buttonParams);
        paintButton(STATE_IDLE);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        return true;
                    default:
                        return false;
                }
            }
        });
        setContentView(root);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PRESSED = 1;
    private static final int STATE_RELEASED = 2;

    private void paintButton(int state) {
        RecordVideoButtonOption b = option.getRecordVideoButtonOption();
        int circle = Color.WHITE;
        int ring = Color.GRAY;
        boolean ringVisible = true;
        if (b != null) {
            circle = state == STATE_PRESSED ? b.getPressedCircleColor() : state == STATE_RELEASED ? b.getReleasedCircleColor() : b.getIdleCircleColor();
            ring = state == STATE_PRESSED ? b.getPressedRingColor() : state == STATE_RELEASED ? b.getReleasedRingColor() : b.getIdleRingColor();
            ringVisible = state != STATE_IDLE || b.isIdleRingVisible();
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(circle);
        if (ringVisible) {
            drawable.setStroke((int) (6 * getResources().getDisplayMetrics().density), ring);
        }
        recordButton.setBackground(drawable);
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        int facing = option.getCameraType() == RecorderManagerConstants.CameraType.CAMERA_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        openCamera();
        RecorderOption recorderOption = option.getRecorderOption();
        recording = recorderManager.recordVideo(camera, surfaceView.getHolder().getSurface(), recorderOption);
        if (!recording) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        paintButton(STATE_PRESSED);
        handler.postDelayed(maxDurationStop, option.getMaxDuration() * 1000L);
    }

    private void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(maxDurationStop);
        long duration = SystemClock.elapsedRealtime() - startTime;
        recorderManager.stopRecord();
        paintButton(STATE_RELEASED);
        RecorderOption recorderOption = recorderManager.getRecorderOption();
        String path = recorderOption != null ? recorderOption.getFilePath() : null;
        if (duration < MIN_DURATION || path == null) {
            if (path != null) {
                new File(path).delete();
            }
            if (!TextUtils.isEmpty(option.getErrorToastMsg())) {
                Toast.makeText(this, option.getErrorToastMsg(), Toast.LENGTH_SHORT).show();
            }
            paintButton(STATE_IDLE);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_record_video_result_info", new RecordVideoResultInfo(path, duration)));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            recording = false;
            handler.removeCallbacks(maxDurationStop);
            recorderManager.stopRecord();
            paintButton(STATE_IDLE);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(maxDurationStop);
        releaseCamera();
        super.onDestroy();
    }
}
