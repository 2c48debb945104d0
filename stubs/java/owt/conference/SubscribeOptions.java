/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

import java.util.ArrayList;
import java.util.List;

public class SubscribeOptions {
    public final AudioSubscriptionConstraints audioOption;
    public final VideoSubscriptionConstraints videoOption;

    SubscribeOptions(AudioSubscriptionConstraints audioOption, VideoSubscriptionConstraints videoOption) {
        this.audioOption = audioOption;
        this.videoOption = videoOption;
    }

    /** Video and audio say which kinds are asked for; an option of a kind not asked for is dropped. */
    public static Builder builder(boolean video, boolean audio) {
        return new Builder(video, audio);
    }

    public static class Builder {
        private final boolean video;
        private final boolean audio;
        private AudioSubscriptionConstraints audioOption;
        private VideoSubscriptionConstraints videoOption;

        Builder(boolean video, boolean audio) {
            this.video = video;
            this.audio = audio;
        }

        public Builder setAudioOption(AudioSubscriptionConstraints audioOption) {
            this.audioOption = audioOption;
            return this;
        }

        public Builder setVideoOption(VideoSubscriptionConstraints videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(audio ? audioOption : null, video ? videoOption : null);
        }
    }

    public static class AudioSubscriptionConstraints {
        public final List<AudioCodecParameters> codecs;

        AudioSubscriptionConstraints(List<AudioCodecParameters> codecs) {
            this.codecs = codecs;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<AudioCodecParameters> codecs = new ArrayList<>();

            public Builder addCodec(AudioCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public AudioSubscriptionConstraints build() {
                return new AudioSubscriptionConstraints(codecs);
            }
        }
    }

    public static class VideoSubscriptionConstraints {
        public final List<VideoCodecParameters> codecs;
        public final int resolutionWidth;
        public final int resolutionHeight;
        public final int frameRate;
        public final double bitrateMultiplier;

        VideoSubscriptionConstraints(Builder builder) {
            this.codecs = builder.codecs;
            this.resolutionWidth = builder.width;
            this.resolutionHeight = builder.height;
            this.frameRate = builder.frameRate;
            this.bitrateMultiplier = builder.bitrateMultiplier;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<VideoCodecParameters> codecs = new ArrayList<>();
            private int width;
            private int height;
            private int frameRate;
            private double bitrateMultiplier;

            public Builder setResolution(int width, int height) {
                this.width = width;
                this.height = height;
                return this;
            }

            public Builder setFrameRate(int frameRate) {
                this.frameRate = frameRate;
                return this;
            }

            public Builder setBitrateMultiplier(double multiplier) {
                this.bitrateMultiplier = multiplier;
                return this;
            }

            public Builder addCodec(VideoCodecParameters codec) {
                codecs.add(codec);
                return this;
            }

            public VideoSubscriptionConstraints build() {
                return new VideoSubscriptionConstraints(this);
            }
        }
    }
}
