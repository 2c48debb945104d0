/* Stand-in for the Open WebRTC Toolkit client (owt.base / owt.conference), which no registry serves:
 * only the members the conference code calls. No media server is reached: a client joins a room that
 * holds just this participant, publishes and subscribes without sending media. */
package owt.conference;

import owt.base.VideoEncodingParameters;

import java.util.ArrayList;
import java.util.List;

public class PublishOptions {
    public final List<VideoEncodingParameters> videoEncodingParameters;

    PublishOptions(List<VideoEncodingParameters> videoEncodingParameters) {
        this.videoEncodingParameters = videoEncodingParameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<VideoEncodingParameters> video = new ArrayList<>();

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            video.add(parameter);
            return this;
        }

        public PublishOptions build() {
            return new PublishOptions(video);
        }
    }
}
