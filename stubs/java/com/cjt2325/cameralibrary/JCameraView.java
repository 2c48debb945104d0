// Stand-in for the CJT camera library (cjt2325 CameraView, not served by any registry): only the
// members the app calls. A camera is a device, so this view opens no camera: it shows the tip on
// a black preview area and reports the camera as unavailable when resumed, so that the screen
// answers the way it does on a phone without a usable camera. Tapping it leaves (quit).
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {
    /** Features: 257 picture only, 258 recording only, 259 both. */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    public String saveVideoPath;
    public int features = BUTTON_STATE_BOTH;
    public int mediaQuality;
    public ErrorListener errorListener;
    public JCameraListener cameraListener;
    public final TextView tipView;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraListener != null) {
                    cameraListener.quit();
                }
            }
        });
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int bitRate) {
        this.mediaQuality = bitRate;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        this.cameraListener = listener;
    }

    /** No camera can be opened here, so the error listener hears it. */
    public void onResume() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        errorListener = null;
        cameraListener = null;
    }
}
