package app.core.base.util.scan.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import app.common.qrcode.decode.BarcodeFormats;
import app.common.qrcode.decode.BitmapLuminanceSource;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads a QR code (or a 1D / Data Matrix code) from a picture the user chose. The picture is tried
 * with the local-threshold binarizer first, then with the global one, which suits flat pictures.
 */
public final class QrImageDecoder {
    private final MultiFormatReader reader = new MultiFormatReader();

    public QrImageDecoder(Context context) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
        formats.addAll(BarcodeFormats.ONE_D_FORMATS);
        formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /** The decoded code, or null when the picture is missing or holds none. */
    public Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException again) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }
}
