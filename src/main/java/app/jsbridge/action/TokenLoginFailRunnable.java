/*
 * Runs on the main looper to pass the saved error code from the login-id flow to the page's
 * ApiCallback, with null message and body.
 */
package app.jsbridge.action;

public class TokenLoginFailRunnable implements Runnable {
    public final TokenLoginCallback callback;
    public final int code;

    public TokenLoginFailRunnable(TokenLoginCallback callback, int code) {

        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.callback.onFailure(code, null, null);
    }

}
