/*
 * Decodes barcodes from bitmaps or from image paths with one shared ZXing MultiFormatReader. The
 * static block configures the reader once for 1D, QR and Data Matrix formats with UTF-8 text. The
 * is-methods report only whether decoding succeeded, while the decode-methods return the parsed
 * text or null. Path inputs are first loaded with BitmapDecoder.loadBitmap.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.qrcode.decode.BarcodeFormats;
import app.common.qrcode.decode.BitmapLuminanceSource;
import app.common.qrcode.image.BitmapDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

public class QrCodeUtil {

	public static MultiFormatReader reader = new MultiFormatReader();

		static{
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
		Vector<BarcodeFormat> vector = new Vector<BarcodeFormat>();
		// The vector was just created, so this block always runs and fills in the formats.
		if(vector.isEmpty()){
			vector = new Vector<BarcodeFormat>();
			vector.addAll(BarcodeFormats.ONE_D_FORMATS);
			vector.addAll(BarcodeFormats.QR_CODE_FORMATS);
			vector.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
		reader.setHints(hints);
	}
	
	public static boolean isQrCodeBitmap(Bitmap bitmap)
	{
		Result rawResult = null;
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(
					new HybridBinarizer(
							new BitmapLuminanceSource(bitmap)));
			// decodeWithState keeps the hints set in the static block, whereas decode(image) would
			// reset them.
			rawResult = reader.decodeWithState(binaryBitmap);
		} catch (Exception e) {
			Logger.errorWithThrowable("checkQrCodeBitmap: ", e);
			return false;
		}
		return rawResult != null;
	}
	public static boolean isQrCodeText(String text)
	{
		Bitmap bitmap = BitmapDecoder.loadBitmap(text);
		return isQrCodeBitmap(bitmap);

	}
	public static String decodeQrCode(Context context, Bitmap bitmap){
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(
					new HybridBinarizer(
							new BitmapLuminanceSource(bitmap)));
			Result rawResult = reader.decodeWithState(binaryBitmap);
			if(rawResult != null){
				// ResultParser classifies the raw text as a URL, a contact, plain text and so on,
				// and toString gives that result's display form.
				return ResultParser.parseResult(rawResult).toString();
			}
		} catch (Exception e) {

		}
		return null;

	}
	public static String decodeQrCodeText(Context context, String text) {
		Bitmap bitmap = BitmapDecoder.loadBitmap(text);
		return decodeQrCode(context, bitmap);
	}

	// the same decoding under the names the scanner calls: from a bitmap, or from an image file's path
	public static String decodeBitmap(Context context, Bitmap bitmap) {
		return decodeQrCode(context, bitmap);
	}

	public static String decodePath(Context context, String path) {
		return decodeQrCodeText(context, path);
	}
}
