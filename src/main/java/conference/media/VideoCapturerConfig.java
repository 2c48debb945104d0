package conference.media;

import app.conference.capture.CameraCapturer;

/** A camera capturer made from a capture format: width, height, frame rate and facing. */
public class VideoCapturerConfig extends CameraCapturer {
    public VideoCapturerConfig(int width, int height, int fps, boolean frontCamera) {
        super(width, height, fps, frontCamera);
    }

    public static VideoCapturerConfig create(int width, int height, int fps, boolean frontCamera) {
        return new VideoCapturerConfig(width, height, fps, frontCamera);
    }
}
