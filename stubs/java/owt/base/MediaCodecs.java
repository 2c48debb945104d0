/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

public class MediaCodecs {
    public enum VideoCodec {
        VP8, VP9, H264, H265
    }

    public enum AudioCodec {
        OPUS, PCMU, PCMA, G722, ISAC, ILBC, AAC
    }
}
