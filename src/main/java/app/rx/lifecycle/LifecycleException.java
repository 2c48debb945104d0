package app.rx.lifecycle;

/**
 * A lifecycle scope was used outside its bounds: before it started or after it ended.
 */
public class LifecycleException extends RuntimeException {

    public LifecycleException(String message) {
        super(message);
    }
}
