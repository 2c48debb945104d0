/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import owt.base.MediaConstraints;
import owt.base.OwtError;

import java.util.ArrayList;
import java.util.List;

/** A remote stream this client receives; stop() ends it and tells the observers. */
public class Subscription {
    public final String id;
    public final RemoteStream stream;
    private final List<SubscriptionObserver> observers = new ArrayList<>();
    private boolean ended;

    Subscription(String id, RemoteStream stream) {
        this.id = id;
        this.stream = stream;
    }

    public synchronized void addObserver(SubscriptionObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(SubscriptionObserver observer) {
        observers.remove(observer);
    }

    public void stop() {
        List<SubscriptionObserver> copy;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            copy = new ArrayList<>(observers);
        }
        for (SubscriptionObserver observer : copy) {
            observer.onEnded();
        }
    }

    public interface SubscriptionObserver {
        void onEnded();

        void onError(OwtError error);

        void onMute(MediaConstraints.TrackKind trackKind);

        void onUnmute(MediaConstraints.TrackKind trackKind);
    }
}
