package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

/**
 * The scan page that a caller opens for a result: go() starts it with {@link #REQUEST_CODE}; it
 * opens the camera scanner ({@link CaptureActivity}) and, once the scanner closes, returns
 * RESULT_OK with the decoded text under {@link #SCAN_RESULT}, or RESULT_CANCELED when nothing was
 * scanned.
 */
public class ScanCaptureActivity extends Activity {

    public static final int REQUEST_CODE = 0x5CA0;
    public static final String SCAN_RESULT = "scan_result";

    /** The text of the last decode, until the page that opened the scanner takes it. */
    static String scannedText;

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            scannedText = null;
            CaptureActivity.start(this, (CaptureActivity.ResultCallback) (context, qrcode) -> {
                scannedText = qrcode;
                return true;
            });
        } else {
            returnScanResult();
        }
    }

    /** Back from the scanner, decoded or not. */
    @Override
    protected void onRestart() {
        super.onRestart();
        returnScanResult();
    }

    private void returnScanResult() {
        String text = scannedText;
        scannedText = null;
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
        }
        finish();
    }
}
