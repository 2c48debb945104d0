/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;

public abstract class Stream {
    protected String id;
    protected StreamSourceInfo streamSourceInfo;
    protected final List<VideoSink> sinks = new ArrayList<>();
    protected boolean audioEnabled = true;
    protected boolean videoEnabled = true;
    protected boolean disposed;

    public String id() {
        return id;
    }

    public StreamSourceInfo getStreamSourceInfo() {
        return streamSourceInfo;
    }

    public synchronized void attach(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public synchronized void detach(VideoSink sink) {
        sinks.remove(sink);
    }

    public void disableAudio() {
        audioEnabled = false;
    }

    public void enableAudio() {
        audioEnabled = true;
    }

    public void disableVideo() {
        videoEnabled = false;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public synchronized void dispose() {
        disposed = true;
        sinks.clear();
    }

    public static class StreamSourceInfo {
        public final VideoSourceInfo videoSourceInfo;
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }

        public enum VideoSourceInfo {
            CAMERA("camera"), SCREEN_CAST("screen-cast"), RAW_FILE("raw-file"), ENCODED_FILE("encoded-file"), MIXED("mixed");

            public final String type;

            VideoSourceInfo(String type) {
                this.type = type;
            }

            public static VideoSourceInfo get(String type) {
                for (VideoSourceInfo info : values()) {
                    if (info.type.equals(type)) {
                        return info;
                    }
                }
                return null;
            }
        }

        public enum AudioSourceInfo {
            MIC("mic"), SCREEN_CAST("screen-cast"), RAW_FILE("raw-file"), ENCODED_FILE("encoded-file"), MIXED("mixed");

            public final String type;

            AudioSourceInfo(String type) {
                this.type = type;
            }

            public static AudioSourceInfo get(String type) {
                for (AudioSourceInfo info : values()) {
                    if (info.type.equals(type)) {
                        return info;
                    }
                }
                return null;
            }
        }
    }
}
