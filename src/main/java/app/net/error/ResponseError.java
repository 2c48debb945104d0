package app.net.error;

/**
 * Holds a failure and gives its text through {@link #getErrorMsg(int, boolean)}, which subclasses
 * map from the error code.
 */
public abstract class ResponseError implements ErrorMsgProvider {

    protected final Throwable throwable;

    public ResponseError(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getErrorCode() {
        return throwable instanceof ErrorHelper.ResponseThrowable
                ? ((ErrorHelper.ResponseThrowable) throwable).code : ErrorHelper.UNKNOWN;
    }

    public String getErrorMsg() {
        boolean httpErr = throwable instanceof ErrorHelper.ResponseThrowable
                && ((ErrorHelper.ResponseThrowable) throwable).httpErr;
        return getErrorMsg(getErrorCode(), httpErr);
    }
}
