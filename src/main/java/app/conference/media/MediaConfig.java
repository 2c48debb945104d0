package app.conference.media;

import com.raldetra.model.ConferenceUtils;

import owt.base.MediaConstraints;

/** The audio and video options every conference client is configured with. */
public class MediaConfig {
    public static MediaConstraints.AudioTrackConstraints audioOptions;
    public static MediaConstraints.VideoTrackConstraints videoOptions;

    public static synchronized void init() {
        if (audioOptions == null) {
            audioOptions = new MediaConstraints.AudioTrackConstraints();
            audioOptions.echoCancellation = true;
            audioOptions.autoGainControl = true;
            audioOptions.noiseSuppression = true;
        }
        if (videoOptions == null) {
            videoOptions = new MediaConstraints.VideoTrackConstraints();
            videoOptions.resolutionWidth = ConferenceUtils.CAPTURER_WIDTH;
            videoOptions.resolutionHeight = ConferenceUtils.CAPTURER_HEIGHT;
            videoOptions.frameRate = 15;
        }
    }
}
