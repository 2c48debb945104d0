/*
 * Single run entry point that MessageDispatcher calls on each obtained handler.
 */
package app.message.handler;

public interface HandlerAction {

    void run();
}
