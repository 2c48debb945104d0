package lib.platform.core.util.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a picker's answer back to the page that started it: the JSON text goes in the result
 * intent under "resultData" (what ChoosePersonUtil and InterruptLaunch read), with RESULT_OK.
 */
public final class ResultSender {

    private ResultSender() {
    }

    public static void sendResult(Activity activity, String resultData) {
        Intent intent = new Intent();
        intent.putExtra("resultData", resultData);
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
