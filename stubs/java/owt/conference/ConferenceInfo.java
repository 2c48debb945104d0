/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The room as this client sees it: its id, this participant, the others and their streams. */
public class ConferenceInfo {
    public final String id;
    final Participant self;
    final List<Participant> participants = new ArrayList<>();
    final List<RemoteStream> remoteStreams = new ArrayList<>();

    ConferenceInfo(String id, Participant self) {
        this.id = id;
        this.self = self;
        participants.add(self);
    }

    public synchronized List<Participant> getParticipants() {
        return Collections.unmodifiableList(new ArrayList<>(participants));
    }

    public synchronized List<RemoteStream> getRemoteStreams() {
        return Collections.unmodifiableList(new ArrayList<>(remoteStreams));
    }

    public Participant self() {
        return self;
    }
}
