/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import org.webrtc.PeerConnection;

import owt.base.MediaConstraints;

public class ConferenceClientConfiguration {
    public final MediaConstraints.AudioTrackConstraints audioOptions;
    public final MediaConstraints.VideoTrackConstraints videoOptions;
    public final PeerConnection.RTCConfiguration rtcConfiguration;

    ConferenceClientConfiguration(Builder builder) {
        this.audioOptions = builder.audioOptions;
        this.videoOptions = builder.videoOptions;
        this.rtcConfiguration = builder.rtcConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private MediaConstraints.AudioTrackConstraints audioOptions;
        private MediaConstraints.VideoTrackConstraints videoOptions;
        private PeerConnection.RTCConfiguration rtcConfiguration;

        public Builder setAudioOptions(MediaConstraints.AudioTrackConstraints audioOptions) {
            this.audioOptions = audioOptions;
            return this;
        }

        public Builder setVideoOptions(MediaConstraints.VideoTrackConstraints videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
            this.rtcConfiguration = rtcConfiguration;
            return this;
        }

        public ConferenceClientConfiguration build() {
            return new ConferenceClientConfiguration(this);
        }
    }
}
