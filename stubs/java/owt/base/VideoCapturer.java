/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.base;

/** A capturer that a LocalStream can be built on: it tells the format it captures in. */
public interface VideoCapturer extends org.webrtc.VideoCapturer {
    int getWidth();

    int getHeight();

    int getFps();
}
