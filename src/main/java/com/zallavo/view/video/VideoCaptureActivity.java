/*
 * Full-screen camera screen that records a video or takes a photo through a JCameraView and
 * returns the resulting file paths to the caller as an activity result. Callers start it through
 * one of the two static helpers, which pass the save path in the "PATH" extra. onCreate reads that
 * extra, configures the view and installs listeners whose callbacks set the result and finish. The
 * lifecycle overrides forward pause, resume and destroy to the view, and a slide-up enter
 * animation is paired with a slide-down exit in finish().
 */
package com.zallavo.view.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cjt2325.cameralibrary.JCameraView;
import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 视频录制
 */
public class VideoCaptureActivity extends AbsBaseActivity {
    /**
     * Bound in onCreate and used by the pause, resume and destroy overrides, which would throw if
     * it were still null.
     */
    public JCameraView cameraView;
    /**
     * Hint view shown when the screen opens and set to GONE 1.5 seconds later.
     */
    public View backTextView;

    /**
     * The save path goes out under the upper-case "PATH" key, while results come back under the
     * lower-case "path" key. The enter animation has to follow startActivityForResult to apply to
     * this transition.
     */
    public static void startVideoCapture(Activity activity, String path, int requestCode) {
        Intent intent=new Intent(activity, VideoCaptureActivity.class);
        intent.putExtra("PATH", path);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_bottm_to_top,0);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult with the
     * given request code. The animation is applied on the host activity, so the fragment must be
     * attached.
     */
    public static void startVideoCaptureFromFragment(Fragment fragment, String path, int requestCode){
        Intent intent=new Intent(fragment.getContext(), VideoCaptureActivity.class);
        intent.putExtra("PATH", path);
        fragment.startActivityForResult(intent,requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.slide_bottm_to_top,0);
    }

    @Override
    public boolean canSlideBack() {
        return false;
    }

    @Override
    public void finish() {
        // overridePendingTransition has to come right after super.finish() to replace the default
        // exit animation. Every exit path here goes through finish(), so each one slides down.
        super.finish();
        overridePendingTransition(0,R.anim.slide_top_to_bottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kkactivity_video_capture);
        hideTitle();
        backTextView = findViewById(R.id.back_text);
        // The timer emits on a background scheduler, and observeOn moves delivery to the main
        // thread before the view is touched, because Android views may only be changed there.
        Observable.timer(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                backTextView.setVisibility(View.GONE);
            }
        });
        cameraView= (JCameraView) findViewById(R.id.jcameraview);

        String path = getIntent().getStringExtra("PATH");
        Logger.infoWithTag("VideoCaptureActivity",path);
        //设置视频保存路径
        cameraView.setSaveVideoPath(path);
        cameraView.setFeatures(258);
        cameraView.setTip(getString(R.string.long_press_to_record));
        cameraView.setMediaQuality(1600000);
        // Both error callbacks show a dialog and, on OK, return result code 103 with an empty
        // Intent, so the caller can't tell a camera failure from a missing audio permission by the
        // code alone.
        cameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                Logger.errorWithTag("CJT","camera error");
                // just(0) with observeOn posts the dialog to the main thread, whichever thread the
                // camera view raises this callback from.
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        new AlertDialog.Builder(mContext).setTitle(R.string.no_camera_authority)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent data = new Intent();
                                        VideoCaptureActivity.this.setResult(103,data);
                                        VideoCaptureActivity.this.finish();
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void AudioPermissionError() {
                Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        new AlertDialog.Builder(mContext).setTitle(R.string.kk_record_permission)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent data = new Intent();
                                        VideoCaptureActivity.this.setResult(103,data);
                                        VideoCaptureActivity.this.finish();
                                    }
                                }).show();
                    }
                });
            }
        });
        //设置视频回调
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void quit() {
                // quit finishes without setResult, so the caller receives RESULT_CANCELED and no
                // data.
                VideoCaptureActivity.this.finish();
            }

            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = FileUtil.saveBitmap("JCamera", bitmap);
                // The photo path returned by FileUtil.saveBitmap goes under "path" with RESULT_OK.
                // No "firstFrame" extra is added, which tells a photo result apart from a video
                // result.
                Intent data = new Intent();
                data.putExtra("path", path);
                VideoCaptureActivity.this.setResult(RESULT_OK, data);
                VideoCaptureActivity.this.finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // For a video, the first frame is saved into the app's external cache directory.
                // The result carries the video location as "path" and the saved frame as
                // "firstFrame".
                String localPath = FileUtil.saveBitmap(VideoCaptureActivity.this.getExternalCacheDir().getAbsolutePath(), firstFrame);
                Logger.infoWithTag("CJT","url = "+ url   + ", Bitmap = " + localPath);

                Intent data = new Intent();
                data.putExtra("path", url);
                data.putExtra("firstFrame", localPath);
                VideoCaptureActivity.this.setResult(RESULT_OK, data);
                VideoCaptureActivity.this.finish();
            }
        });

        Logger.infoWithTag("CJT", DeviceUtil.getDeviceInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are set to null before the view's own onDestroy runs. The anonymous
        // listeners hold this activity, so they are detached from the view first.
        cameraView.setErrorLisenter(null);
        cameraView.setJCameraLisenter(null);
        cameraView.onDestroy();
    }

    /**
     * onPause() here and onResume() in onResume are paired. Keep them in matching lifecycle callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onStart() {
        // Set in onStart, so the flags are applied again each time the screen becomes visible.
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19, so older versions can only hide
        // the status bar.
        super.onStart();
        //隐藏状态栏
        // Before Android 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Hide the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Set the IMMERSIVE flag.
            // Set the content to appear under the system bars so that the content
            // doesn't resize when the system bars hide and show.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                            | View.SYSTEM_UI_FLAG_FULLSCREEN

                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
