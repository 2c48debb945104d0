package shared.mobile.scan;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.quaralia.core.util.EpointAppManager;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Opens the camera scanner ({@link CaptureActivity}) and hands the decoded text to the caller.
 */
public final class ScanHelper {

    private ScanHelper() {
    }

    public static final class ActionDispatcher {

        private ActionDispatcher() {
        }

        /**
         * Scans from the given page, or from the page on top when it is null. With closeAfterScan
         * the scanner closes after the first text; otherwise it keeps scanning.
         */
        public static void scan(boolean closeAfterScan, @Nullable Activity activity, final Function1<String, Unit> onResult) {
            Activity from = activity != null ? activity : EpointAppManager.getInstance().getCurrentActivity();
            if (from == null) {
                return;
            }
            CaptureActivity.start(from, (CaptureActivity.ResultCallback) (context, qrcode) -> {
                onResult.invoke(qrcode);
                return closeAfterScan;
            });
        }
    }
}
