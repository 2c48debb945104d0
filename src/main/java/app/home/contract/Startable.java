/*
 * Contract for anything that can be started and later stopped.
 */
package app.home.contract;

public interface Startable {
    void start();

    void stop();

}
