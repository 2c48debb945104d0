package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the JPEG transcoding of Fresco's libnative-imagetranscoder, whose Android builds a JVM can't
 * load: stubs/jni/native-imagetranscoder.c hands NativeJpegTranscoder's two native calls to it. It decodes the
 * JPEG, scales it by scaleNumerator / 8, turns it by the rotation angle or the EXIF orientation, and writes it
 * out as a JPEG of the given quality.
 */
final class JpegTranscoding {

    private JpegTranscoding() {
    }

    static void transcode(InputStream in, OutputStream out, int rotationAngle, int exifOrientation,
            int scaleNumerator, int quality) throws IOException {
        Bitmap source = BitmapFactory.decodeStream(in);
        if (source == null) {
            throw new IOException("not a decodable JPEG");
        }
        Matrix matrix = new Matrix();
        // EXIF orientations 2 to 8: mirrored, 180, flipped, transposed, 90, transversed, 270
        switch (exifOrientation) {
            case 2: matrix.setScale(-1, 1); break;
            case 3: matrix.setRotate(180); break;
            case 4: matrix.setScale(1, -1); break;
            case 5: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case 6: matrix.setRotate(90); break;
            case 7: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case 8: matrix.setRotate(270); break;
            default: matrix.setRotate(rotationAngle); break;
        }
        matrix.postScale(scaleNumerator / 8f, scaleNumerator / 8f);
        Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
                .compress(Bitmap.CompressFormat.JPEG, quality, out);
    }
}
