/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.OwtError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Joins a room with a token, publishes local streams and subscribes to remote ones. Without a
 * media server the room holds only this participant: join, publish and subscribe succeed at once,
 * and a call made before join, or after leave, fails as the toolkit's client does.
 */
public class ConferenceClient {
    public final ConferenceClientConfiguration configuration;
    private final List<ConferenceClientObserver> observers = new ArrayList<>();
    private ConferenceInfo conferenceInfo;

    public ConferenceClient(ConferenceClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized void addObserver(ConferenceClientObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(ConferenceClientObserver observer) {
        observers.remove(observer);
    }

    public synchronized ConferenceInfo info() {
        return conferenceInfo;
    }

    public void join(String token, ActionCallback<ConferenceInfo> callback) {
        ConferenceInfo info;
        synchronized (this) {
            if (conferenceInfo != null) {
                callback.onFailure(new OwtError(1101, "Wrong room status: already joined."));
                return;
            }
            if (token == null || token.isEmpty()) {
                callback.onFailure(new OwtError(1102, "Invalid token."));
                return;
            }
            Participant self = new Participant(UUID.randomUUID().toString(), "", "presenter");
            info = new ConferenceInfo(UUID.randomUUID().toString(), self);
            conferenceInfo = info;
        }
        callback.onSuccess(info);
    }

    public void publish(LocalStream localStream, PublishOptions options, ActionCallback<Publication> callback) {
        if (!joined(callback)) {
            return;
        }
        if (localStream == null) {
            callback.onFailure(new OwtError(1103, "Local stream is null."));
            return;
        }
        callback.onSuccess(new Publication(UUID.randomUUID().toString()));
    }

    public void subscribe(RemoteStream remoteStream, SubscribeOptions options, ActionCallback<Subscription> callback) {
        if (!joined(callback)) {
            return;
        }
        if (remoteStream == null || !info().getRemoteStreams().contains(remoteStream)) {
            callback.onFailure(new OwtError(1104, "No such remote stream."));
            return;
        }
        callback.onSuccess(new Subscription(UUID.randomUUID().toString(), remoteStream));
    }

    /**
     * Sends message to the participant whose id is to. A participant of this room gets it through
     * onMessageReceived; anyone else is not in the room.
     */
    public void send(String to, String message, ActionCallback<Void> callback) {
        if (!joined(callback)) {
            return;
        }
        ConferenceInfo info = info();
        Participant target = null;
        for (Participant participant : info.getParticipants()) {
            if (participant.id.equals(to)) {
                target = participant;
            }
        }
        if (target == null) {
            callback.onFailure(new OwtError(1105, "Participant not in the room: " + to));
            return;
        }
        List<ConferenceClientObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        callback.onSuccess(null);
        for (ConferenceClientObserver observer : copy) {
            observer.onMessageReceived(message, info.self().id, to);
        }
    }

    public void leave() {
        List<ConferenceClientObserver> copy;
        synchronized (this) {
            if (conferenceInfo == null) {
                return;
            }
            conferenceInfo = null;
            copy = new ArrayList<>(observers);
        }
        for (ConferenceClientObserver observer : copy) {
            observer.onServerDisconnected();
        }
    }

    private boolean joined(ActionCallback<?> callback) {
        if (info() == null) {
            callback.onFailure(new OwtError(1101, "Wrong room status: not joined."));
            return false;
        }
        return true;
    }

    public interface ConferenceClientObserver {
        void onStreamAdded(RemoteStream remoteStream);

        void onParticipantJoined(Participant participant);

        void onServerDisconnected();

        void onMessageReceived(String message, String from, String to);
    }
}
