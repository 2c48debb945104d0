/*
 * Picks the first video track and the first audio track of a MediaExtractor by MIME prefix,
 * returning their indexes and formats together, or throwing if either kind is absent.
 */
package app.media.avc;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class TrackSelector {

    public static SelectedTracks selectTracks(MediaExtractor extractor) {
        SelectedTracks tracks = new SelectedTracks();
        tracks.videoTrack = -1;
        tracks.audioTrack = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // A track is taken as video only while no video track has been found; the else branch
            // means one track never fills both slots.
            if (tracks.videoTrack < 0 && mime.startsWith("video/")) {
                tracks.videoTrack = i;
                tracks.videoFormat = format;
            } else if (tracks.audioTrack < 0 && mime.startsWith("audio/")) {
                tracks.audioTrack = i;
                tracks.audioFormat = format;
            }
            // Example: for tracks audio, video, audio, this gives audioTrack 0 and videoTrack 1,
            // and index 2 is never read.
            if (tracks.videoTrack >= 0 && tracks.audioTrack >= 0) {
                break;
            }
        }
        if (tracks.videoTrack < 0 || tracks.audioTrack < 0) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }
        return tracks;
    }

    public static class SelectedTracks {
        public int videoTrack;
        public int audioTrack;
        public MediaFormat videoFormat;
        public MediaFormat audioFormat;
    }
}
