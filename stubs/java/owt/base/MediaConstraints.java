/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

public class MediaConstraints {
    public enum TrackKind {
        AUDIO, VIDEO, AUDIO_AND_VIDEO
    }

    public static class AudioTrackConstraints {
        public boolean echoCancellation;
        public boolean autoGainControl;
        public boolean noiseSuppression;
    }

    public static class VideoTrackConstraints {
        public int resolutionWidth;
        public int resolutionHeight;
        public int frameRate;
    }
}
