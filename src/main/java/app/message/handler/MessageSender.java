/*
 * Sends the handler's message to a given session id.
 */
package app.message.handler;

public interface MessageSender {

    void send(String sessionId);
}
