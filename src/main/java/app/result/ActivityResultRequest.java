/*
 * Pairs the intent to launch with the request code that later matches its result.
 */
package app.result;

import android.content.Intent;

public class ActivityResultRequest {
    public Intent intent;
    public int requestCode;

    public ActivityResultRequest(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }
}
