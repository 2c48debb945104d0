/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

import java.util.UUID;

/** This device's stream: camera or screen video when a capturer is given, and the microphone. */
public class LocalStream extends Stream {
    public final VideoCapturer capturer;
    public final MediaConstraints.AudioTrackConstraints audioConstraints;
    public final int resolutionWidth;
    public final int resolutionHeight;

    public LocalStream(VideoCapturer capturer, MediaConstraints.AudioTrackConstraints audioConstraints) {
        this.capturer = capturer;
        this.audioConstraints = audioConstraints;
        this.resolutionWidth = capturer == null ? 0 : capturer.getWidth();
        this.resolutionHeight = capturer == null ? 0 : capturer.getHeight();
        this.id = UUID.randomUUID().toString();
        StreamSourceInfo.VideoSourceInfo video = capturer == null ? null
                : capturer.isScreencast() ? StreamSourceInfo.VideoSourceInfo.SCREEN_CAST : StreamSourceInfo.VideoSourceInfo.CAMERA;
        StreamSourceInfo.AudioSourceInfo audio = audioConstraints == null ? null
                : capturer != null && capturer.isScreencast() ? StreamSourceInfo.AudioSourceInfo.SCREEN_CAST : StreamSourceInfo.AudioSourceInfo.MIC;
        this.streamSourceInfo = new StreamSourceInfo(video, audio);
        if (capturer != null) {
            capturer.startCapture(capturer.getWidth(), capturer.getHeight(), capturer.getFps());
        }
    }
}
