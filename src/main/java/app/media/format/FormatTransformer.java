/*
 * Builds output video formats from the source width and height through VideoFormats.create;
 * passThrough returns null instead of a format.
 */
package app.media.format;

import android.media.MediaFormat;

public class FormatTransformer
        implements FormatTransform {

    @Override
    public MediaFormat resize(MediaFormat sourceFormat) {
        // Both keys must be present, since MediaFormat.getInteger throws when a key is missing.
        int sourceWidth = sourceFormat.getInteger(MediaFormat.KEY_WIDTH);
        int sourceHeight = sourceFormat.getInteger(MediaFormat.KEY_HEIGHT);
        return VideoFormats.create(sourceWidth, sourceHeight);
    }

    @Override
    public MediaFormat passThrough(MediaFormat sourceFormat) {
        return null;
    }
}
