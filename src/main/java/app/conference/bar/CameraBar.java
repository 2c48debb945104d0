/*
 * Camera control bar. onClick dispatches on the clicked view's id: one button flips between front
 * and back camera through ConferenceManager, and the other turns the local camera on or off. For
 * on/off it keeps cameraEnabled and the label text in step. Tapping the label acts like tapping
 * the on/off button, and orientation changes are ignored.
 */
package app.conference.bar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;

/**
 * 文件说明：视频按钮栏
 */

public class CameraBar extends BaseBar {

    public TextView cameraSwitchText;
    public LinearLayout switchCameraButton;
    public LinearLayout conversionCameraButton;

    /**
     * Starts as the opposite of the default attach option's audio flag, so an audio-only start
     * begins with the camera off. Only the on/off branch of onClick changes it afterwards.
     */
    public boolean cameraEnabled = !InitAttachOption.getDefult().isAudio();

    public CameraBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_camera_bar;
    }

    @Override
    public void initViews() {
        cameraSwitchText = (TextView) findViewAndBind(R.id.tv_switch_camera, true);
        switchCameraButton = (LinearLayout) findViewAndBind(R.id.switchCamera, true);
        conversionCameraButton = (LinearLayout) findViewAndBind(R.id.conversionCamera, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conversionCamera) {//切换前后摄像头
            ConferenceManager.getInstance().switchCamera();
        }else if (v.getId() == R.id.switchCamera) {//打开或关闭摄像头
            // The flag is flipped before it is pushed to the manager, so the manager always
            // receives the new state. The label then names the action the next tap will perform:
            // "close" while the camera is on.
            cameraEnabled = !cameraEnabled;
            ConferenceManager.getInstance().setCameraOpen(cameraEnabled);
            if (cameraEnabled) {
                cameraSwitchText.setText(R.string.kk_switch_camera_close);
            } else {
                cameraSwitchText.setText(R.string.kk_switch_camera_open);
            }
        }else if (v.getId() == R.id.tv_switch_camera) {
            // Forwards to the button's branch so a label tap flips the camera state exactly once.
            onClick(switchCameraButton);
        }
    }

    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode orientation) {
    }

}
