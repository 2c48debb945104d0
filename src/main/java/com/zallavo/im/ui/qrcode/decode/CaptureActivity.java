/*
 * Runs a camera QR-code scanner that can also decode an image picked from the gallery. The decoded
 * text goes to a ResultCallback that is stored in ObjectHolder and looked up by the key in the
 * launching intent. The camera needs both a resumed activity and a live surface, which can come in
 * either order. onResume starts it directly if the surface already exists, otherwise
 * surfaceCreated does. Both go through requestCameraPermission and then initCamera, which opens
 * the driver and creates the CaptureActivityHandler. Camera decodes arrive at handleDecode and
 * picked images are decoded on a worker thread in onActivityResult; both hand text to
 * handleResultText. onPause quits the handler and closes the camera, so each resume rebuilds them.
 */
package com.zallavo.im.ui.qrcode.decode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.zallavo.im.ui.view.KKToolbar;
import com.zallavo.im.util.zxing.view.ViewfinderView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.common.LocaleUtils;
import app.common.Logger;
import app.common.ObjectHolder;
import app.common.density.ContextHolder2;
import app.core.base.util.scan.CameraProvider;
import app.common.base.util.scan.camera.CameraManager;
import app.core.base.util.scan.decode.AmbientLightManager;
import app.core.base.util.scan.decode.BeepManager;
import app.common.qrcode.image.BitmapDecoder;
import app.core.base.util.scan.decode.DecodeStatus;
import app.core.base.util.scan.decode.InactivityTimer;
import app.core.base.util.scan.image.FinishActivityListener;
import app.core.base.util.scan.image.QrImageDecoder;
import app.qrcode.result.ScanResultHandler;
import app.core.im.ui.qrcode.decode.CaptureActivityHandler;
import app.helper.ColorUtils;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

@Route(path = "/act/qrscan")
public final class CaptureActivity extends RxAppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, CameraProvider {

    public static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Created once in onCreate; opened in initCamera and closed in every onPause.
     */
    public CameraManager cameraManager;
    /**
     * Null whenever the camera is not running: cleared in onResume and onPause, and created in
     * initCamera.
     */
    public CaptureActivityHandler captureHandler;
    /**
     * Holds a result that arrived while captureHandler was null, until sendDecodeSucceeded can
     * deliver it.
     */
    public Result savedResultToShow;

    public ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can start the
     * camera at once or must wait for the surface.
     */
    public boolean hasSurface;
    /**
     * decodeFormats and characterSet are reset to null on each resume, and they are passed
     * together with decodeHints into the new CaptureActivityHandler.
     */
    public Collection<BarcodeFormat> decodeFormats;
    public Map<DecodeHintType, ?> decodeHints;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public BeepManager beepManager;
    public AmbientLightManager ambientLightManager;

    public boolean flashlightOn;

    // 对外接口
    public ResultCallback resultCallback;

    /**
     * The default launch uses a new ScanResultHandler as the callback.
     */
    public static void start(Activity activity) {
        start(activity, new ScanResultHandler());
    }

    /**
     * The callback object itself is stored in ObjectHolder and only its generated key goes in the
     * intent; onCreate reads it back under the same qr_call_back key.
     */
    public static void start(Activity activity,
                             ResultCallback resultCallback) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        String key = ObjectHolder.getInstance().putAndGenerateKey(resultCallback);
        intent.putExtra("qr_call_back", key);
        activity.startActivity(intent);
    }


    /**
     * Set to NONE on each resume; together with a non-null lastResult it makes Back restart the
     * preview instead of leaving the screen.
     */
    public DecodeStatus lastStatus;
    public Result lastResult;

    /**
     * Receives messages from the gallery-decode thread; only what 300, a failed decode, has an
     * effect.
     */
    public Handler messageHandler = new CaptureHandler(this);
    /**
     * Path of the last picked image; it is set on the main thread and read by the decode thread.
     */
    public String picturePath;


    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Static and holding a weak reference, so a queued message does not keep a finished activity
     * from being collected.
     */
    public static class CaptureHandler extends Handler {

        public WeakReference<Activity> activityRef;

        public CaptureHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {//识别图片失败了
                Toast.makeText(activityRef.get(), R.string.kk_parse_pic_fail, Toast.LENGTH_SHORT)
                        .show();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Returns the decode handler, which is null while the camera is not running.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Wraps the base context with LocaleUtils so this screen's resources use the locale that
     * LocaleUtils applies.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.layout_capture);
        ButterKnife.bind(this);
        // No surface exists yet; surfaceCreated sets this flag.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);

        cameraManager = new CameraManager(getApplication());

        findViewById(R.id.capture_scan_photo).setOnClickListener(this);
        findViewById(R.id.capture_flashlight).setOnClickListener(this);

        Toolbar toolbar = (KKToolbar) findViewById(R.id.toolbar);

        String callbackKey = getIntent().getStringExtra("qr_call_back");
        // The cast throws ClassCastException if the object stored under the key is not a
        // ResultCallback.
        resultCallback = (ResultCallback) ObjectHolder.getInstance().get(callbackKey);
        toolbar.setTitle(R.string.scan_qrcode);
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable backDraw = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);
        ColorUtils.tintDrawable(backDraw, Color.WHITE);
        toolbar.setNavigationIcon(backDraw);
        // From API 19 on, the status bar is made translucent so the layout draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The old handler and result are dropped here; initCamera creates a new handler once the
        // camera opens.
        captureHandler = null;
        lastResult = null;

        SurfaceView surfaceView = findViewById(R.id.capture_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        viewfinderView = findViewById(R.id.capture_viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // If the surface survived the pause the camera can start now; otherwise this activity is
        // registered as the callback, and surfaceCreated will start the camera.
        if (hasSurface) {
            requestCameraPermission(surfaceHolder);
        } else {
            // 如果SurfaceView已经渲染完毕，会回调surfaceCreated，在surfaceCreated中调用initCamera()
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        // Scan state and decode settings are reset each time the screen comes back.
        lastStatus = DecodeStatus.NONE;
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    public void onPause() {
        // The handler is quit before closeDriver, so decoding stops before the camera it reads
        // from is closed.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();

        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.capture_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys are consumed and passed to the camera manager instead of changing the
            // volume.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.onVolumeDown();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.onVolumeUp();
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back while a result is recorded restarts scanning after 0 ms and keeps the
                // screen open; otherwise Back behaves as usual.
                if (lastStatus == DecodeStatus.NONE && lastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Passes the pending result to the capture handler, or keeps it until the handler exists
    public final void sendDecodeSucceeded(Bitmap barcode, Result decodeResult) {
        if (captureHandler == null) {
            savedResultToShow = decodeResult;
            return;
        }
        if (decodeResult != null) {
            savedResultToShow = decodeResult;
        }
        // initCamera calls this with (null, null): any result saved while the handler was missing
        // is then sent as decode_succeeded, and the slot is cleared either way.
        if (savedResultToShow != null) {
            Message message = Message.obtain(captureHandler, R.id.decode_succeeded, savedResultToShow);
            captureHandler.sendMessage(message);
        }
        savedResultToShow = null;
    }

    /**
     * Returns early if the camera is already open, so a second trigger from onResume or
     * surfaceCreated does nothing.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, this);
            }
            sendDecodeSucceeded(null, null);
        } catch (IOException | RuntimeException ioe) {
            // Any failure to open the camera, including a refused permission, shows a dialog whose
            // OK or cancel finishes the activity.
            showNoCameraPermissionDialog();
        }
    }

    public final void showNoCameraPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ContextHolder2.getTitle(getContext()));
        builder.setMessage(getString(R.string.no_camera_authority));
        builder.setPositiveButton(R.string.button_ok, new FinishActivityListener(this));
        builder.setOnCancelListener(new FinishActivityListener(this));
        builder.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against repeated callbacks starting the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            requestCameraPermission(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated again.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * Records the result so Back can restart scanning, beeps and vibrates, then hands the parsed
     * text on.
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        lastResult = rawResult;

        beepManager.playBeepSoundAndVibrate();

        // ResultParser turns the raw decode into a typed result whose toString gives the text
        // passed to the callback.
        handleResultText(ResultParser.parseResult(rawResult).toString());
    }

    /**
     * 重设到初始状态，重新开始预览
     *
     * @param delayMS 预览的延时
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // Without a running handler only the view is reset and no restart message is sent.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    public final void resetStatusView() {
        // Clearing lastResult means a following Back press leaves the screen.
        viewfinderView.setVisibility(View.VISIBLE);
        lastResult = null;
    }

    public final void handleResultText(String qrcode) {
        Logger.log("qrcode = " + qrcode);
        if (resultCallback != null) {
            // Codes pointing at one fixed external web host open that app's launcher activity
            // directly. If starting it throws, for example because the app is not installed, the
            // text goes to the callback like any other code.
            if ((qrcode != null && qrcode.startsWith("http://weixin.qq.com")) || qrcode.startsWith("https://weixin.qq.com")) {
                // 启动微信
                try {
                    Intent wxIntent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    wxIntent.setAction(Intent.ACTION_MAIN);
                    wxIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wxIntent.setComponent(cmp);
                    startActivity(wxIntent);
                    finish();
                } catch (Exception e) {
                    // A true return closes the scanner; false keeps it open.
                    if (resultCallback.callback(this, qrcode)) {
                        finish();
                    }
                }
            } else {
                if (resultCallback.callback(this, qrcode)) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 100 is the request code the image picker is started with in onClick.
            if (requestCode == 100) {
                Cursor cursor = getContentResolver()
                        .query(data.getData(), null, null, null, null);
                data.getData().getPath();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Takes the file path from the first row's MediaStore DATA column, or
                        // null when the provider has no such column. If there is no row, the
                        // previous picturePath stays.
                        int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        picturePath = pathColumn < 0 ? null : cursor.getString(pathColumn);
                    }
                    cursor.close();

                    // The dialog cannot be cancelled, so it stays up until the decode thread
                    // dismisses it.
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在扫描...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Decoding runs off the main thread; the decoded text goes to the callback on
                    // the main thread. A failure is reported through messageHandler as what 300,
                    // which shows a toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap scanBitmap = BitmapDecoder.decodeFile(picturePath);
                            Result result = new QrImageDecoder(CaptureActivity.this).decode(scanBitmap);

                            // On success the text is handled on the UI thread; a what 200 message
                            // is also sent, which CaptureHandler ignores.
                            if (result != null) {
                                Message m = messageHandler.obtainMessage();
                                m.what = 200;
                                String txt = ResultParser.parseResult(result).toString();
                                m.obj = txt;
                                runOnUiThread(() -> handleResultText(txt));
                                messageHandler.sendMessage(m);
                            } else {
                                Message m = messageHandler.obtainMessage();
                                m.what = 300;
                                messageHandler.sendMessage(m);
                            }
                            DialogUtils.dismissDialog(progressDialog);
                        }
                    }).start();
                    cursor.close();
                }
            }
        }
    }

    /**
     * onErrorReturn turns a permission error into false. initCamera is called whatever the result,
     * and if opening the camera then throws, initCamera shows the no-permission dialog.
     */
    @SuppressLint("CheckResult")
    public final void requestCameraPermission(SurfaceHolder holder) {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        initCamera(holder);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_scan_photo) {
            // Opens a chooser for any image type; the result comes back to onActivityResult with
            // request code 100.
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            Intent wrapperIntent = Intent.createChooser(innerIntent, getString(R.string.kk_select_qr));
            startActivityForResult(wrapperIntent, 100);
        } else if (v.getId() == R.id.capture_flashlight) {
            // Each tap flips the torch, and the button's selected state mirrors flashlightOn.
            if (flashlightOn) {
                cameraManager.setTorch(false);
                flashlightOn = false;
            } else {
                cameraManager.setTorch(true);
                flashlightOn = true;
            }
            findViewById(R.id.capture_flashlight).setSelected(flashlightOn);
        }
    }

    /**
     * Part of CameraProvider; the activity serves as its own context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Implementations return true when the scanner should close after handling the code, and false
     * to keep it open.
     */
    public interface ResultCallback extends Serializable {
        boolean callback(Context activity, String qrcode);
    }

}
