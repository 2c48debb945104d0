/*
 * A component that can be started and stopped on demand.
 */
package app.contact.lifecycle;

public interface Startable {
    void start();

    void stop();
}
