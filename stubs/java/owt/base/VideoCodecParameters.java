/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

public class VideoCodecParameters {
    public final MediaCodecs.VideoCodec name;

    public VideoCodecParameters(MediaCodecs.VideoCodec name) {
        this.name = name;
    }
}
