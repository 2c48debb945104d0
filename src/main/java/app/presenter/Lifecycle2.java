/*
 * A two-call lifecycle contract for presenters: start, then stop.
 */
package app.presenter;

public interface Lifecycle2 {
    void start();

    void stop();
}
