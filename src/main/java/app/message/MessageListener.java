/*
 * Receives a typed message; MuteAudioHandler calls it on the Android main thread.
 */
package app.message;

public interface MessageListener<T extends MessageBase> {

    void onMessage(T message);
}
