/*
 * Adapts a login ResultCallback to the page's ApiCallback. Success is forwarded directly on the
 * calling thread, while a failure code is posted to the main looper of the given context through
 * LoginFailRunnable. A non-null callback needs a non-null context.
 */
package app.jsbridge.action;

import android.content.Context;
import android.os.Handler;

import app.manager.ResultCallback;
import app.net.api.ApiCallback;

public class LoginCallback implements ResultCallback {

    public final Context context;
    public final ApiCallback callback;

    public LoginCallback(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    @Override
    public void onError(int code) {
        String message = "" + code;
        if (callback != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new LoginFailRunnable(this, code));
        }
    }
}
