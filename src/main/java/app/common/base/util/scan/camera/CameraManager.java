package app.common.base.util.scan.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The QR scanner's camera: opens the back camera, shows its preview on the scanner's surface and
 * hands single preview frames to the decoder. The framing rectangle is the square in the middle
 * of the screen that the viewfinder draws; only that part of a frame is decoded. In portrait the
 * landscape camera frame is turned a quarter before decoding, as the preview is on screen.
 */
public final class CameraManager {
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 900;
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Context context;
    private Camera camera;
    private Point screenSize;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private final Handler focusHandler = new Handler();

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler = previewHandler;
            Point size = previewSize;
            if (handler != null && size != null) {
                handler.obtainMessage(previewMessage, size.x, size.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Runnable autoFocus = new Runnable() {
        @Override
        public void run() {
            Camera cam = camera;
            if (cam == null || !previewing) {
                return;
            }
            try {
                cam.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        focusHandler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // focus is not supported: the preview stays as it is
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera (first camera if none faces back) and binds its preview to the surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera cam = camera;
        if (cam == null) {
            cam = Camera.open();
            if (cam == null && Camera.getNumberOfCameras() > 0) {
                cam = Camera.open(0);
            }
            if (cam == null) {
                throw new IOException("No camera to open");
            }
            camera = cam;
        }
        configure(cam);
        cam.setPreviewDisplay(holder);
    }

    private void configure(Camera cam) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = cam.getParameters();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            previewSize = new Point(best.width, best.height);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            previewSize = current != null ? new Point(current.width, current.height) : new Point(screenSize.y, screenSize.x);
        }
        try {
            cam.setParameters(parameters);
        } catch (RuntimeException e) {
            // the camera keeps its own preview size
            Camera.Size current = cam.getParameters().getPreviewSize();
            if (current != null) {
                previewSize = new Point(current.width, current.height);
            }
        }
        cam.setDisplayOrientation(isPortrait() ? 90 : 0);
        framingRectInPreview = null;
    }

    // The supported size whose shape is nearest to the screen's (in camera orientation), the larger on a tie.
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) Math.max(screenSize.x, screenSize.y) / Math.max(1, Math.min(screenSize.x, screenSize.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private boolean isPortrait() {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        Camera cam = camera;
        if (cam != null && !previewing) {
            cam.startPreview();
            previewing = true;
            focusHandler.post(autoFocus);
        }
    }

    public synchronized void stopPreview() {
        focusHandler.removeCallbacks(autoFocus);
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /** Turns the torch on or off, where the camera has one. */
    public synchronized void setTorch(boolean on) {
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        Camera.Parameters parameters = cam.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            cam.setParameters(parameters);
        }
    }

    public void onVolumeUp() {
        zoomBy(1);
    }

    public void onVolumeDown() {
        zoomBy(-1);
    }

    // The volume keys zoom the preview in and out by a tenth of the camera's range.
    private synchronized void zoomBy(int direction) {
        Camera cam = camera;
        if (cam == null) {
            return;
        }
        Camera.Parameters parameters = cam.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int max = parameters.getMaxZoom();
        int step = Math.max(1, max / 10);
        int zoom = Math.max(0, Math.min(max, parameters.getZoom() + direction * step));
        parameters.setZoom(zoom);
        cam.setParameters(parameters);
    }

    /** The next preview frame goes to the handler as message what, with the frame size in arg1/arg2. */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera cam = camera;
        if (cam != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            cam.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The square in the middle of the screen where a code is looked for, in screen pixels. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (screenSize == null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
            }
            int side = Math.min(screenSize.x, screenSize.y) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            int left = (screenSize.x - side) / 2;
            int top = (screenSize.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing square in the coordinates of a (turned) preview frame. */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (previewSize == null) {
                return null;
            }
            int frameWidth = isPortrait() ? previewSize.y : previewSize.x;
            int frameHeight = isPortrait() ? previewSize.x : previewSize.y;
            Rect rect = new Rect(frame);
            rect.left = rect.left * frameWidth / screenSize.x;
            rect.right = rect.right * frameWidth / screenSize.x;
            rect.top = rect.top * frameHeight / screenSize.y;
            rect.bottom = rect.bottom * frameHeight / screenSize.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The framing square of a camera frame (YUV, luminance first) as zxing reads it; the frame is
     * turned to portrait first when the screen is. Null before the camera is configured.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (isPortrait()) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int w = width;
            width = height;
            height = w;
        }
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }
}
