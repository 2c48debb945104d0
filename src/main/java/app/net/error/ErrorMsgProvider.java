package app.net.error;

/**
 * Gives the text for an error code; null or empty leaves a ResponseThrowable its own message.
 */
public interface ErrorMsgProvider {

    String getErrorMsg(int code, boolean httpErr);
}
