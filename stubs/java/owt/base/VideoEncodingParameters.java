/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

public class VideoEncodingParameters {
    public final VideoCodecParameters codec;
    public final int maxBitrate;

    public VideoEncodingParameters(VideoCodecParameters codec, int maxBitrate) {
        this.codec = codec;
        this.maxBitrate = maxBitrate;
    }
}
