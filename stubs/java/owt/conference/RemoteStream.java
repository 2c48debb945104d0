/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

/** A stream of the room, published by another participant or mixed by the server. */
public class RemoteStream extends owt.base.RemoteStream {
    public final PublicationSettings publicationSettings = new PublicationSettings();

    public RemoteStream(String id, String origin, StreamSourceInfo sourceInfo) {
        super(id, origin, sourceInfo);
    }
}
