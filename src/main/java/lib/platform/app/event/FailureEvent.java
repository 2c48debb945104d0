package lib.platform.app.event;

/**
 * Posted on the event bus when the launch could not get the app's start parameters: the error text.
 */
public class FailureEvent {
    public final String message;

    public FailureEvent(String message) {
        this.message = message;
    }
}
