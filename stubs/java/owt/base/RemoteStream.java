/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

import java.util.ArrayList;
import java.util.List;

/** A stream that another participant (origin) publishes into the room. */
public abstract class RemoteStream extends Stream {
    protected String origin;
    protected final List<StreamObserver> observers = new ArrayList<>();

    protected RemoteStream(String id, String origin, StreamSourceInfo sourceInfo) {
        this.id = id;
        this.origin = origin;
        this.streamSourceInfo = sourceInfo;
    }

    public String origin() {
        return origin;
    }

    public synchronized void addObserver(StreamObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    /** The publisher stopped: observers learn it once. */
    public void onEnded() {
        List<StreamObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (StreamObserver observer : copy) {
            observer.onEnded();
        }
    }

    public void onUpdated() {
        List<StreamObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (StreamObserver observer : copy) {
            observer.onUpdated();
        }
    }

    public interface StreamObserver {
        void onEnded();

        void onUpdated();
    }
}
