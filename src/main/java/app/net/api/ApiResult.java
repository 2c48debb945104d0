package app.net.api;

/**
 * The outcome of a local step (an applet's download, unzip or status check): a status code with
 * its message, the data of a success or the error of a failure. A new or reset result is neither
 * a success nor carries a code.
 */
public class ApiResult<T, E> {
    public int code;
    public String message;
    public T data;
    public E error;
    private boolean success;

    public void setSuccess(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.error = null;
        this.success = true;
    }

    /** A success with only its status code. */
    public void succeed(int code) {
        setSuccess(code, null, null);
    }

    public void setFailure(int code, String message, E error) {
        this.code = code;
        this.message = message;
        this.data = null;
        this.error = error;
        this.success = false;
    }

    public void setError(int code, String message, E error) {
        setFailure(code, message, error);
    }

    public void reset() {
        code = 0;
        message = null;
        data = null;
        error = null;
        success = false;
    }

    public boolean isSuccess() {
        return success;
    }
}
