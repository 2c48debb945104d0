package app.exception;

/**
 * A failed platform request: the server's status code (or the app's own code for a local failure)
 * and its message.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The detail is the cause when it is a Throwable; any other detail (such as the HTTP code) only
     * rides along in the text of toString().
     */
    public ServerException(int code, String message, Object detail) {
        super(message, detail instanceof Throwable ? (Throwable) detail : null);
        this.code = code;
    }

    public ServerException(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
