/*
 * Fallback message type used when an incoming id matches no registered handler.
 */
package app.message;

public class DefaultMessage extends BaseMessage2 {

    @Override
    public String getType() {
        return "";
    }
}
