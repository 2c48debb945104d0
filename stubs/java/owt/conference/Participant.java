/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

public class Participant {
    public final String id;
    public final String userId;
    public final String role;

    public Participant(String id, String userId, String role) {
        this.id = id;
        this.userId = userId;
        this.role = role;
    }
}
