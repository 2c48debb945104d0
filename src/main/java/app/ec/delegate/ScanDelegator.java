package app.ec.delegate;

import android.content.Context;

import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于业务扩展的第三方扫码SDK委托
 */
public interface ScanDelegator {

    /**
     * 扫码、识别二维码/条形码(QRCode)
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 扫码回调
     */
    void scanQRCode(@Nullable Context context, @Nullable JsonObject param, @NotNull Function1<? super String, Unit> callback);

    /**
     * 识别二维码
     *
     * @param context   上下文
     * @param imagePath 图片路径
     * @return {@link String}
     */
    @Nullable
    String decodeQRCode(@NotNull Context context, @Nullable String imagePath);

    /**
     * 生成二维码
     *
     * @param text  要生成的文本信息
     * @param param 参数
     * @return {@link String}
     */
    @Nullable
    String generateQRCodeBase64(@NotNull String text, @Nullable JsonObject param);

    /**
     * Recognises the code in a Base64 image (optionally a data URL): the image is written to the
     * cache and read through {@link #decodeQRCode}.
     *
     * @param imgBase64 the image, Base64
     * @return the code's text, or null when none is found
     */
    @Nullable
    default String recognizeBase64(@NotNull String imgBase64) {
        Context context = app.common.AppContext.get();
        String data = imgBase64.contains(",") ? imgBase64.substring(imgBase64.indexOf(',') + 1) : imgBase64;
        java.io.File file = new java.io.File(context.getCacheDir(), "ec_qrcode_" + System.currentTimeMillis() + ".jpg");
        try {
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(bytes);
            }
            return decodeQRCode(context, file.getAbsolutePath());
        } catch (java.io.IOException | IllegalArgumentException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * 默认参数支持
     */
    final class ScanDelegatorDefaults {
        /**
         * Applies defaults from the bitmask i. Bit 2 set means param was omitted and becomes null;
         * bit 1, for text, is ignored because text has no default. For example, i = 2 passes null
         * and i = 0 passes param through.
         */
        public static String generateQRCodeBase64(ScanDelegator scanDelegator, String text, JsonObject param, int i, Object obj) {
            // A non-null obj is rejected with UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generateQRCodeBase64");
            }
            if ((i & 2) != 0) {
                param = null;
            }
            return scanDelegator.generateQRCodeBase64(text, param);
        }
    }
}
