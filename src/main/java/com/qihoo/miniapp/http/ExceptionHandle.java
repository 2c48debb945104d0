/*
 * Turns any Throwable from a request into an ExceptionHandle.ResponseThrowable that carries a
 * numeric code and message text. unifiedError picks the code and a localized string by exception
 * type, reading string resources through the ContextHolder context. handleException then marks the
 * result as an HTTP error and attaches an ErrorMsgProvider. At display time, getMessage asks that
 * provider first and falls back to the stored errMessage.
 */
package com.qihoo.miniapp.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quaralia.ccim.R;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.qihoo.miniapp.utils.ConnectionUtil;
import com.qihoo.miniapp.utils.ContextHolder;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异常统一处理
 */

public class ExceptionHandle {

    /**
     * 网络错误
     */
    public static final int HTTP_ERR = -100;

    /**
     * Returns the literal "Error" when no context is held yet, so error mapping still produces
     * text before the holder is set.
     */
    public static String getString(@StringRes int res) {
        if (ContextHolder.context != null) {
            return ContextHolder.context.getString(res);
        }
        return "Error";
    }

    /**
     * unifiedError returns an existing ResponseThrowable as the same object. In that case this
     * method sets httpErr and replaces the provider on that instance, even with null, including an
     * instance built by ResponseErrorFunc.
     */
    public static ResponseThrowable handleException(Throwable e, @Nullable ErrorMsgProvider provider) {
        ResponseThrowable ex = unifiedError(e);
        if (ex != null) {
            ex.httpErr = true;//请求错误
            ex.setErrorMsgProvider(provider);
        }
        return ex;
    }


    /**
     * Checks run in order, and the first matching type wins. An UnknownHostException becomes the
     * network-error text only when ConnectionUtil reports no network; otherwise it becomes the
     * server-error text, both with HTTP_ERR. Parse-type failures get code -4.
     */
    public static ResponseThrowable unifiedError(Throwable e) {
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        ResponseThrowable ex;
        if (e instanceof UnknownHostException) {
            if (!ConnectionUtil.get().isNetAvailable()) {
                ex = new ResponseThrowable(getString(R.string.qh_network_err), HTTP_ERR);
            } else {
                ex = new ResponseThrowable(getString(R.string.qh_server_err), HTTP_ERR);
            }
        } else if (e instanceof ConnectException || (e instanceof SocketTimeoutException) || e instanceof SocketException) {  //均视为网络错误
            ex = new ResponseThrowable(getString(R.string.qh_time_out_err), HTTP_ERR);

        } else if (e instanceof NumberFormatException || (e instanceof IllegalArgumentException)
                || (e instanceof JsonSyntaxException) || (e instanceof JsonParseException)) {
            ex = new ResponseThrowable(getString(R.string.qh_parse_err), -4);

        } else {
            // Keeps e as the cause so its stack trace survives, and copies e.getMessage() into
            // errMessage, which may be null.
            ex = new ResponseThrowable(e, -111);

        }
        return ex;
    }

    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;


    /**
     * code is either a local code such as HTTP_ERR or a server error code. transid stays empty
     * unless a caller such as ResponseErrorFunc sets it.
     */
    public static class ResponseThrowable extends Exception {
        public int code;
        public String errMessage = "";
        public boolean httpErr;
        public ErrorMsgProvider errorMsgProvider;

        public String transid = "";

        /**
         * super(msg) does not feed getMessage(), so msg is also kept in errMessage to get text
         * back without a provider.
         */
        public ResponseThrowable(String msg, int code) {
            super(msg);
            this.code = code;
            this.errMessage = msg;
        }

        public boolean isHttpErr() {
            return httpErr;
        }

        public ResponseThrowable setErrorMsgProvider(ErrorMsgProvider errorMsgProvider) {
            this.errorMsgProvider = errorMsgProvider;
            return this;
        }

        public void setTransid(String transid) {
            this.transid = transid;
        }

        public ResponseThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            this.errMessage = throwable.getMessage();
        }


        /**
         * Provider text wins only when it is non-empty. For example, with no provider, new
         * ResponseThrowable("boom", -4).getMessage() returns "boom". With the Throwable
         * constructor and a cause lacking a message, it can return null.
         */
        @Override
        public String getMessage() {
            String mMsg = null;
            if (errorMsgProvider != null) {
                mMsg = errorMsgProvider.getErrorMsg(code, httpErr);
            }
            return TextUtils.isEmpty(mMsg) ? errMessage : mMsg;
        }


        @Override
        public String toString() {
            // Prints errMessage rather than getMessage(), so provider text never appears in this
            // string.
            return "ResponseThrowable{" +
                    "code=" + code +
                    ", message='" + errMessage + '\'' +
                    ", transid='" + transid + '\'' +
                    '}';
        }
    }

    public static class ServerException extends RuntimeException {
        public int code;
        public String message;
    }

}
