/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import owt.base.MediaConstraints;
import owt.base.OwtError;

import java.util.ArrayList;
import java.util.List;

/** A local stream published into the room; stop() ends it and tells the observers. */
public class Publication {
    public final String id;
    private final List<PublicationObserver> observers = new ArrayList<>();
    private boolean ended;

    Publication(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public synchronized void addObserver(PublicationObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(PublicationObserver observer) {
        observers.remove(observer);
    }

    public void stop() {
        List<PublicationObserver> copy;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            copy = new ArrayList<>(observers);
        }
        for (PublicationObserver observer : copy) {
            observer.onEnded();
        }
    }

    public interface PublicationObserver {
        void onEnded();

        void onError(OwtError error);

        void onMute(MediaConstraints.TrackKind trackKind);

        void onUnmute(MediaConstraints.TrackKind trackKind);
    }
}
