/*
 * Builds and shows two dialogs for a mini app: a page-share card with a generated QR code, and a
 * feedback card showing a downloaded image. The entry points showMiniAppQrDialog and
 * showMiniAppFeedbackDialog fetch an image over HTTP on the IO scheduler, fall back to bundled
 * drawables, and then call show or showFeedback on the main thread. show encodes the page URL into
 * a border-free QR bitmap through createQRCode and removeWhiteBorder. showFeedback tries to read a
 * QR or Data Matrix code from the image with getResultString. The feedback paths read the
 * QHMiniApp singleton's configuration, so QHMiniApp.init must have run first.
 */
package com.qihoo.miniapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.ui.MiniAppQrCodeGenerateDialog;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import com.qihoo.miniapp.utils.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MiniAppQrCodeUtils {
    /**
     * Measures the view at exactly the requested size and lays it out before drawing, so a view
     * that was never laid out can still be rendered. The bitmap takes the laid-out size, so a
     * width of 600 and a height of 810 give a 600x810 ARGB_8888 image.
     */
    public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
        view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the canvas with white first, so transparent parts of the view come out white in
        // the saved picture.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for empty content or when ZXing fails to encode. Otherwise it encodes as UTF-8
     * with medium error correction and no quiet zone.
     */
    public static Bitmap createQRCode(String content, int qrCodeWidth, int qrCodeHeight) {
        try {
            if (TextUtils.isEmpty(content))
                return null;
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            hints.put(EncodeHintType.MARGIN, 0);
            // ZXing scales the symbol by a whole number and centres it, padding the leftover space
            // with white, and removeWhiteBorder crops that padding. The result can therefore be
            // smaller than requested: a 29-module symbol at 624 becomes 21 pixels per module, 609
            // pixels in all, and 609x609 is returned.
            BitMatrix matrix =
                    removeWhiteBorder(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeHeight, hints));
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are stored row-major at index y*width+x, opaque black for set modules and
            // opaque white otherwise.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the host application's label from the package manager. If the package lookup fails
     * it returns an empty string, so the scan hint built in show then has an empty name slot.
     */
    public static CharSequence getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs the HMS scan kit photo-mode decoder, limited to QR and Data Matrix codes, and returns
     * the original text of the first hit. A null or empty result, or any exception, yields null.
     */
    public static String getResultString(Context context, Bitmap bitmap) {
        try {
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, bitmap,
                    new HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE,
                                    HmsScanBase.DATAMATRIX_SCAN_TYPE)
                            .setPhotoMode(true)
                            .create());
            if (null != hmsScans && hmsScans.length > 0) {
                return hmsScans[0].getOriginalValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getEnclosingRectangle gives left, top, width and height of the set bits, and that region is
     * copied to a new matrix whose origin is the rectangle's corner. With {7,7,609,609}, result
     * bit (0,0) comes from source (7,7).
     */
    public static BitMatrix removeWhiteBorder(BitMatrix bitMatrix) {
        int[] rec = bitMatrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (bitMatrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Names are set only when non-empty, otherwise the layout's own text stays. The QR code is
     * generated from url at 624x624, and the given bitmap is shown as the logo image.
     */
    public static void show(Context context, String appName, String pageName, Bitmap bitmap, String url) {
        MiniAppQrCodeGenerateDialog.Builder builder =
                new MiniAppQrCodeGenerateDialog.Builder(context);
        @SuppressLint("InflateParams")
        final View view = LayoutInflater.from(context).inflate(R.layout.qh_ma_page_qrcode, null);
        TextView tvAppName = view.findViewById(R.id.tv_miniapp_name);
        if (!TextUtils.isEmpty(appName))
            tvAppName.setText(appName);
        TextView tvPageName = view.findViewById(R.id.tv_miniapp_page_name);
        if (!TextUtils.isEmpty(pageName))
            tvPageName.setText(pageName);
        Bitmap qrCode = createQRCode(url, 624, 624);
        ImageView qrCodeView = view.findViewById(R.id.iv_miniapp_page_qrcode);
        qrCodeView.setImageBitmap(qrCode);
        ImageView qrCodeLogo = view.findViewById(R.id.iv_miniapp_page_qrcode_logo);
        qrCodeLogo.setImageBitmap(bitmap);
        TextView textView = view.findViewById(R.id.tv_text);
        textView.setText(String.format("使用%s扫码打开", getAppName(context)));
        // save dialog contain qrcode area in view to photo.
        builder.setContentView(view).setConfirmButton(R.string.qh_chat_msg_image_save,
                (dialog, which) -> {
                    // Captures the card at its current on-screen width, with a height of 1.35
                    // times that width, so a width of 800 saves an 800x1080 image.
                    Bitmap viewBitmap = convertViewToBitmap(view, view.getWidth(), (int) (view.getWidth() * 1.35));
                    Uri saveUri = ImageUtil.saveBitmap(context, viewBitmap);
                    // The dialog closes whether or not saving worked; the toast appears only when
                    // saveBitmap returns a URI.
                    dialog.dismiss();
                    if (null != saveUri) {
                        DialogFactory.showMiniAppToast(context, "二维码已保存相册", R.drawable.qh_ma_ic_done_white_24dp
                                , Toast.LENGTH_SHORT);
                    }
                })
                .setCancelButton(R.string.qh_cancel, null)
                .create().show();
    }

    /**
     * The hint text depends on whether the host configures a feedback image resource id above 0.
     * The code is decoded once on the calling thread before the dialog shows. The result picks the
     * confirm button: the save label when nothing was decoded, the QR label otherwise.
     */
    public static void showFeedback(Context context, String appName, Bitmap bitmap) {
        MiniAppQrCodeGenerateDialog.Builder builder =
                new MiniAppQrCodeGenerateDialog.Builder(context);
        @SuppressLint("InflateParams")
        final View view = LayoutInflater.from(context).inflate(R.layout.qh_ma_page_feedback, null);
        TextView tvAppName = view.findViewById(R.id.tv_miniapp_app_name);
        if (!TextUtils.isEmpty(appName))
            tvAppName.setText(appName);
        TextView textTextView = view.findViewById(R.id.tv_text);
        SimpleDraweeView qrCodeView = view.findViewById(R.id.iv_miniapp_page_feedback);
        qrCodeView.setImageBitmap(bitmap);
        if (QHMiniApp.getInstance().getConfig().defaultFeedbackImage() > 0) {
            textTextView.setText("请按照以上联系方式进行反馈");
        } else {
            textTextView.setText("请通过其他途径进行反馈");
        }
        final String result = getResultString(context, bitmap);
        int confirm = TextUtils.isEmpty(result) ? R.string.qh_chat_msg_image_save :
                R.string.qh_chat_msg_image_qrcode;
        // save dialog contain qrcode area in view to photo.
        builder.setContentView(view).setConfirmButton(confirm,
                (dialog, which) -> {
                    // With no decoded text the button saves the rendered card, as in show. With
                    // text it closes the dialog and passes the string to the configuration's
                    // feedbackImageQrCodeResult.
                    if (TextUtils.isEmpty(result)) {
                        Bitmap viewBitmap = convertViewToBitmap(view, view.getWidth(), (int) (view.getWidth() * 1.35));
                        Uri saveUri = ImageUtil.saveBitmap(context, viewBitmap);
                        dialog.dismiss();
                        if (null != saveUri) {
                            DialogFactory.showMiniAppToast(context, "图片已保存相册", R.drawable.qh_ma_ic_done_white_24dp
                                    , Toast.LENGTH_SHORT);
                        }
                    } else {
                        dialog.dismiss();
                        QHMiniApp.getInstance().getConfig().feedbackImageQrCodeResult(context, result);
                    }
                })
                .setCancelButton(R.string.qh_cancel, null)
                .create().show();
    }

    /**
     * 展示当前小程序 页面二维码 分享
     */
    @SuppressLint("CheckResult")
    public static void showMiniAppQrDialog(Context context, String appName, String pageName, String logoUrl, String url) {
        // The download runs on HttpManager's IO scheduler. A non-success response falls back to
        // the bundled logo. Exceptions in map, such as a network failure or a bad URL, reach the
        // error consumer, which also shows the dialog with the bundled logo.
        io.reactivex.Observable.just(logoUrl)
                .observeOn(HttpManager.getIOScheduler())
                .map(logoURL -> {
                    OkHttpClient client = new OkHttpClient().newBuilder().build();
                    Request request = new Request.Builder().url(logoURL).get().build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            // In RxJava 2 a null returned from map is signalled as an error, so a
                            // body that decodeStream cannot decode also ends in the fallback-logo
                            // branch.
                            return BitmapFactory.decodeStream(response.body().byteStream());
                        }
                    }
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.qh_icon_miniapp_logo);
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap ->
                        show(context, appName, pageName, bitmap, url),
                throwable -> show(context, appName, pageName, BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.qh_icon_miniapp_logo), url));
    }

    @SuppressLint("CheckResult")
    public static void showMiniAppFeedbackDialog(Context context, String appName, String feedbackImageUrl) {
        // Fallback order is the downloaded image, then the host's defaultFeedbackImage resource
        // when it is above 0, then the bundled qh_ma_feedback_default. Errors from the request
        // apply the same choice in the error consumer.
        io.reactivex.Observable.just(feedbackImageUrl)
                .observeOn(HttpManager.getIOScheduler())
                .map(logoURL -> {
                    OkHttpClient client = new OkHttpClient().newBuilder().build();
                    Request request = new Request.Builder().url(logoURL).get().build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            return BitmapFactory.decodeStream(response.body().byteStream());
                        }
                    }
                    if (QHMiniApp.getInstance().getConfig().defaultFeedbackImage() > 0) {
                        return BitmapFactory.decodeResource(context.getResources(),
                                QHMiniApp.getInstance().getConfig().defaultFeedbackImage());
                    }
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.qh_ma_feedback_default);
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap ->
                        showFeedback(context, appName, bitmap),
                throwable -> showFeedback(context, appName,
                        QHMiniApp.getInstance().getConfig().defaultFeedbackImage() > 0 ?
                                BitmapFactory.decodeResource(context.getResources(),
                                        QHMiniApp.getInstance().getConfig().defaultFeedbackImage())
                                : BitmapFactory.decodeResource(context.getResources(), R.drawable.qh_ma_feedback_default)));
    }
}
