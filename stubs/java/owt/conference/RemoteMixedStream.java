/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import java.util.List;

/** The server's mix of the room's streams. */
public class RemoteMixedStream extends RemoteStream {
    public RemoteMixedStream(String id, String origin) {
        super(id, origin, new StreamSourceInfo(StreamSourceInfo.VideoSourceInfo.MIXED, StreamSourceInfo.AudioSourceInfo.MIXED));
    }

    public static class RegionInfo {
        public final String regionId;
        public final String streamId;

        public RegionInfo(String regionId, String streamId) {
            this.regionId = regionId;
            this.streamId = streamId;
        }
    }

    public interface RemoteMixedStreamObserver extends owt.base.RemoteStream.StreamObserver {
        void onLayoutChange(List<RegionInfo> regionInfos);

        void onActiveAudioInputChange(String activeAudioInput);
    }
}
