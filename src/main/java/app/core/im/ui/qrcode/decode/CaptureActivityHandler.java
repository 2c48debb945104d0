package app.core.im.ui.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quaralia.ccim.R;

import app.common.base.util.scan.camera.CameraManager;
import app.common.qrcode.decode.BarcodeFormats;
import app.core.base.util.scan.CameraProvider;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan loop of the capture screen: starts the preview, asks the camera for one frame at a
 * time and decodes it on a separate thread; a frame without a code asks for the next one, a read
 * code goes to the screen (R.id.decode_succeeded) and stops the loop until R.id.restart_preview.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_FAILED = 2;
    private static final int QUIT = 3;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CameraProvider provider;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(Activity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraProvider provider) {
        this.provider = provider;
        this.cameraManager = provider.getCameraManager();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            formats.addAll(BarcodeFormats.ONE_D_FORMATS);
            formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
            decodeFormats = formats;
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(hints);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            provider.handleDecode((Result) message.obj, null, 1.0f);
        } else if (message.what == DECODE_FAILED) {
            // no code in that frame: look at the next one
            if (state == State.PREVIEW) {
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            }
        }
    }

    /** Stops the preview and the decode thread; no message reaches the screen afterwards. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // carry on closing
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            provider.drawViewfinder();
        }
    }

    private final class DecodeThread extends Thread {
        private final MultiFormatReader reader = new MultiFormatReader();
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Map<DecodeHintType, Object> hints) {
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                // fall through with what is there
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        Looper.myLooper().quit();
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            Handler target = provider.getHandler();
            if (target == null) {
                return;
            }
            if (result != null) {
                Message.obtain(target, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
