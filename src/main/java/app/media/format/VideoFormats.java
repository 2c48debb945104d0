package app.media.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * The H.264 output format the video transcoder writes: the given size, about 2 bits a pixel per
 * second capped at 2 Mbit/s, 30 frames a second, a key frame every 3 seconds, fed from a surface.
 */
public final class VideoFormats {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int MAX_BIT_RATE = 2000000;
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 3;

    private VideoFormats() {
    }

    public static MediaFormat create(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(MAX_BIT_RATE, width * height * 2));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }
}
