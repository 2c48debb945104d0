/*
 * Delivers a stored login failure code to the wrapped ApiCallback when run on the handler's
 * thread, with no message or body.
 */
package app.jsbridge.action;

public class LoginFailRunnable implements Runnable {
    public final LoginCallback callback;
    public final int code;

    public LoginFailRunnable(LoginCallback callback, int code) {

        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.callback.onFailure(code, null, null);
    }
}
