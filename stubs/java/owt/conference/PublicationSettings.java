/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import java.util.ArrayList;
import java.util.List;

/** How a remote stream is published: one entry per video track, with its size and frame rate. */
public class PublicationSettings {
    public final List<VideoPublicationSettings> videoPublicationSettings = new ArrayList<>();

    public static class VideoPublicationSettings {
        public final int resolutionWidth;
        public final int resolutionHeight;
        public final int frameRate;

        public VideoPublicationSettings(int resolutionWidth, int resolutionHeight, int frameRate) {
            this.resolutionWidth = resolutionWidth;
            this.resolutionHeight = resolutionHeight;
            this.frameRate = frameRate;
        }
    }
}
