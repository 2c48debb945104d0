/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(OwtError error);
}
