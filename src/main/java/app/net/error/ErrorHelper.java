package app.net.error;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import app.common.AppGlobals;
import app.helper.ErrorMessages;
import retrofit2.HttpException;

/**
 * Maps request failures to a {@link ResponseThrowable} with the app's error codes (see
 * {@link ErrorMessages}): -1 unknown, -2 timeout, -7 unreadable reply, -8 no connection, or the HTTP
 * status of an HTTP error.
 */
public class ErrorHelper {

    public static final int UNKNOWN = -1;
    public static final int TIMEOUT = -2;
    public static final int PARSE_ERROR = -7;
    public static final int NETWORK_ERROR = -8;

    public static ResponseThrowable handleException(Throwable e, @Nullable ErrorMsgProvider provider) {
        ResponseThrowable ex;
        if (e instanceof ResponseThrowable) {
            ex = (ResponseThrowable) e;
        } else {
            int code;
            if (e instanceof HttpException) {
                code = ((HttpException) e).code();
            } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException
                    || e instanceof InterruptedIOException) {
                code = TIMEOUT;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof SocketException) {
                code = NETWORK_ERROR;
            } else if (e instanceof JsonParseException || e instanceof JSONException) {
                code = PARSE_ERROR;
            } else {
                code = UNKNOWN;
            }
            ex = new ResponseThrowable(e, code);
            ex.httpErr = true;
            if (AppGlobals.appContext != null && !(e instanceof HttpException && code > 0)) {
                ex.message = ErrorMessages.getErrorMessage(AppGlobals.appContext, code);
            }
        }
        if (provider != null) {
            ex.withProvider(provider);
        }
        return ex;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;
        public boolean httpErr;
        public ErrorMsgProvider provider;

        public ResponseThrowable(String message, int code) {
            super(message);
            this.message = message;
            this.code = code;
        }

        public ResponseThrowable(Throwable cause, int code) {
            super(cause);
            this.message = cause.getMessage();
            this.code = code;
        }

        public ResponseThrowable withProvider(ErrorMsgProvider provider) {
            this.provider = provider;
            return this;
        }

        /**
         * The provider's text for the code wins; else the message the error was made with.
         */
        @Override
        public String getMessage() {
            String msg = provider == null ? null : provider.getErrorMsg(code, httpErr);
            return TextUtils.isEmpty(msg) ? message : msg;
        }

        @Override
        public String toString() {
            return "ResponseThrowable{code=" + code + ", message='" + message + "'}";
        }
    }
}
