/*
 * Static helpers that build OWT media options for publishing camera and screen video, capturing,
 * and subscribing to remote streams. They also convert SDK user lists and status updates into
 * simple collections. The constants set the capture size and the per-codec bitrate caps the
 * builders use.
 */
package com.raldetra.model;

import com.zallavo.sdk.api.StringPair;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import conference.media.VideoCapturerConfig;

import java.util.ArrayList;
import java.util.List;

import owt.base.AudioCodecParameters;
import owt.base.MediaCodecs.AudioCodec;
import owt.base.MediaCodecs.VideoCodec;
import owt.base.VideoCodecParameters;
import owt.base.VideoEncodingParameters;
import owt.conference.PublicationSettings;
import owt.conference.PublishOptions;
import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;

public class ConferenceUtils {
    /**
     * Passed to VideoCapturerConfig.create as width 288 and height 352.
     */
    public static final int CAPTURER_HEIGHT = 352;
    public static final int CAPTURER_WIDTH = 288;
    public static final int MAXBITRATEKBPS = 96;
    /**
     * Cap applied to each camera publishing codec.
     */
    public static final int MAXBITRATEKBPS_H = 500;
    /**
     * Cap applied to each screen-share publishing codec.
     */
    public static final int MAXBITRATEKBPS_SCREEN = 2025;

    /**
     * Always returns a new list, empty for null input, keeping the input order of uids.
     */
    public static ArrayList<Long> converToLongArray(List<KKIdUser> list) {
        ArrayList<Long> arrayList = new ArrayList<>();
        if (list != null) {
            for (KKIdUser user : list) {
                arrayList.add(user.getUid());
            }
        }
        return arrayList;
    }

    /**
     * Delegates entirely to toKeyValues on the update.
     */
    public static ArrayList<StringPair> converToStringPairs(UserStatusUpdateInfo userStatusUpdateInfo) {
        return userStatusUpdateInfo.toKeyValues();
    }

    /**
     * Offers VP8, H264 and VP9 in that order, each capped at MAXBITRATEKBPS_H (500).
     */
    public static PublishOptions createPublishOptions(boolean isAudio) {
        VideoEncodingParameters h264Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.H264), MAXBITRATEKBPS_H);
        VideoEncodingParameters vp8Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP8), MAXBITRATEKBPS_H);
        VideoEncodingParameters vp9Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP9), MAXBITRATEKBPS_H);

        PublishOptions.Builder videoBuilder = PublishOptions.builder();
        videoBuilder.addVideoParameter(vp8Pvo);
        videoBuilder.addVideoParameter(h264Pvo);
        videoBuilder.addVideoParameter(vp9Pvo);

        return videoBuilder.build();
    }

    /**
     * Offers H264 then VP9, each capped at MAXBITRATEKBPS_SCREEN (2025).
     */
    public static PublishOptions createShareScreenPublishOptions() {
        VideoEncodingParameters h264Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.H264), MAXBITRATEKBPS_SCREEN);
        VideoEncodingParameters vp8Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP8), MAXBITRATEKBPS_SCREEN);
        VideoEncodingParameters vp9Pvo = new VideoEncodingParameters(new VideoCodecParameters(VideoCodec.VP9), MAXBITRATEKBPS_SCREEN);

        PublishOptions.Builder videoBuilder = PublishOptions.builder();
        videoBuilder.addVideoParameter(h264Pvo);
        videoBuilder.addVideoParameter(vp9Pvo);

        return videoBuilder.build();
    }

    public static VideoCapturerConfig createVideoCapturer(boolean isFrontCamera) {
        // Always captures 288×352 at 15 fps, whatever camera is requested.
        return VideoCapturerConfig.create(CAPTURER_WIDTH, CAPTURER_HEIGHT, 15, true);
    }


    /**
     * Copies resolution and frame rate from the first video publication setting of the remote
     * stream; with no stream or no settings all three stay 0. Example: a first setting of 640×480
     * at 24 fps gives setResolution(640, 480) and setFrameRate(24). Video accepts H264, VP8 and
     * VP9; audio accepts OPUS then PCMU.
     */
    public static SubscribeOptions getSubscribeOptions(boolean audio, boolean video, RemoteStream kkVideoFrameInfo) {
        int w = 0;
        int h = 0;
        int frameRate = 0;

        if (kkVideoFrameInfo != null &&
                kkVideoFrameInfo.publicationSettings != null &&
                kkVideoFrameInfo.publicationSettings.videoPublicationSettings != null &&
                kkVideoFrameInfo.publicationSettings.videoPublicationSettings.size() > 0) {
            PublicationSettings.VideoPublicationSettings first = kkVideoFrameInfo.publicationSettings.videoPublicationSettings.get(0);
            w = first.resolutionWidth;
            h = first.resolutionHeight;
            frameRate = first.frameRate;
        }

        SubscribeOptions.VideoSubscriptionConstraints.Builder videoBuilder = SubscribeOptions.VideoSubscriptionConstraints.builder();
        videoBuilder.setResolution(w, h);
        videoBuilder.setBitrateMultiplier(0);
        videoBuilder.setFrameRate(frameRate);
        videoBuilder.addCodec(new VideoCodecParameters(VideoCodec.H264));
        videoBuilder.addCodec(new VideoCodecParameters(VideoCodec.VP8));
        videoBuilder.addCodec(new VideoCodecParameters(VideoCodec.VP9));
        SubscribeOptions.VideoSubscriptionConstraints v = videoBuilder.build();

        SubscribeOptions.AudioSubscriptionConstraints.Builder audioBuilder = SubscribeOptions.AudioSubscriptionConstraints.builder();
        audioBuilder.addCodec(new AudioCodecParameters(AudioCodec.OPUS));
        audioBuilder.addCodec(new AudioCodecParameters(AudioCodec.PCMU));
        SubscribeOptions.AudioSubscriptionConstraints audioOptions = audioBuilder.build();

        // The builder takes video first, then audio, the reverse of this method's parameter order.
        SubscribeOptions.Builder optionsBuilder = SubscribeOptions.builder(video, audio);
        optionsBuilder.setAudioOption(audioOptions);
        optionsBuilder.setVideoOption(v);
        SubscribeOptions options = optionsBuilder.build();


        return options;
    }

}
