package chat.callback;

/** Why a request failed: a code and a message. */
public class RequestError {
    public final int code;
    public final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
