/*
 * Contract for deriving an output MediaFormat from a source format, either resized or passed
 * through.
 */
package app.media.format;

import android.media.MediaFormat;

public interface FormatTransform {
    MediaFormat resize(MediaFormat sourceFormat);
    MediaFormat passThrough(MediaFormat sourceFormat);
}
