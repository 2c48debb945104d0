/*
 * Carries one returned intent with its request and result codes; isOk compares the result code
 * with Activity.RESULT_OK.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {
    public Intent intent;
    public int requestCode;
    public int resultCode;

    public ActivityResult(Intent intent, int requestCode, int resultCode) {
        this.intent = intent;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
