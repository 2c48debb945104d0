/*
 * Converts images between drawables, bitmaps, JPEG bytes and files, and saves images to the device
 * gallery. saveBitmapToGallery writes a bitmap to a temporary file and hands it to
 * insertImageToGallery. saveOriginalImage picks the best cached or local copy of a chat image,
 * saves it with an optional watermark, and reports the result on RxBus. Gallery insertion takes
 * one of two paths: on Android Q and later it writes through a MediaStore content URI, and on
 * earlier versions it calls insertImage and broadcasts a media scan.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.kitActivity.NewBaseActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

import app.bus.Item;
import app.bus.RxBus;
import app.common.FileCopier;
import app.hash.Md5Util;
import app.image.ImageSaver;
import app.logging2.PrintErrorConsumer;
import app.media3.FrescoUtils2;
import app.watermark.WaterMarkHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ImageUtils {


    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {

        // Opaque drawables get RGB_565 (2 bytes per pixel) and all others get ARGB_8888 (4 bytes).
        // A 100×100 bitmap therefore takes 20,000 or 40,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);

                Canvas canvas = new Canvas(bitmap);
                // Setting the bounds to the full bitmap size makes the drawable stretch or shrink
                // to fill it, whatever its intrinsic size.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);

                return bitmap;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent areas of an ARGB bitmap are lost here.
        // Quality 100 is the highest JPEG setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
            // still returns all the written bytes.
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    public  static File uriToFile(Uri uri) {
        // Only images already in the pipeline's disk cache, keyed by the URI string, can be found
        // this way.
        return FrescoUtils2.getDiskCacheFile(uri.toString());
    }




    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The name is the MD5 of the current time in milliseconds. Two saves in the same
        // millisecond get the same name.
        String fileName = Md5Util.stringMd5(System.currentTimeMillis() + "");
        String path = new File(context.getExternalCacheDir(),fileName).getAbsolutePath();
        // A null return means the write failed. In that case the method stops before touching the
        // gallery.
        String saveBitmap = FileCopier.saveBitmap(bitmap, path);
        if (saveBitmap == null) {
            return false;
        }
        File saveFile = new File(saveBitmap);
        // The gallery display name gets a ".jpg" suffix; the temporary file path above has no
        // extension.
        return insertImageToGallery(context, saveFile, fileName + ".jpg");

    }

    @SuppressLint("CheckResult")
    public static void saveOriginalImage(final RxAppCompatActivity activity, final ImageItem item){
        // Each base activity type is checked on its own. An activity that matches neither type
        // gets no loading indicator, but the save still runs.
        if (activity instanceof NewBaseActivity) {
            ((NewBaseActivity) activity).showLoading(true);
        }
        if (activity instanceof com.zallavo.im.ui.BaseActivity) {
            ((com.zallavo.im.ui.BaseActivity) activity).showLoading(true);
        }

        // Source choice, in order: the cached original only when the item is marked as original,
        // then the cached image URL, then the local path. Each step runs only if the previous file
        // is missing.
        File tempFile = null;
        if (item.isOrigin()) {
            tempFile = FrescoUtils2.getDiskCacheFile(item.getOriginImageUrl());
        }

        if (tempFile == null || !tempFile.exists()) {
            tempFile = FrescoUtils2.getDiskCacheFile(item.getImageUrl());
        }

        if (tempFile == null || !tempFile.exists()) {
            tempFile = new File(item.getImageLocalPath());
        }
        // Nothing here sets a subscribeOn, so the map runs on the thread that calls this method.
        // bindToLifecycle stops delivery once the activity's lifecycle ends.
        Observable.just(tempFile)
                .compose(activity.bindToLifecycle())
                .map(new Function<File, Boolean>() {
                    @Override
                    public Boolean apply(@NotNull File originTempFile) throws Exception {
                        // The same source file is used twice. ImageSaver chooses the output file,
                        // and the decoded bitmap is then saved into it, with a watermark only when
                        // the item has one.
                        File outFile = ImageSaver.saveImage(originTempFile, item.getOrigiFileName());
                        Bitmap bitmap;
                        try (FileInputStream in = new FileInputStream(originTempFile)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }

                        return WaterMarkHelper.INSTANCE.saveWaterMarkedBitmap(bitmap, activity, outFile, item.hasWatermark());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (activity instanceof NewBaseActivity) {
                            ((NewBaseActivity) activity).hideLoading();
                        }
                        if (activity instanceof com.zallavo.im.ui.BaseActivity) {
                            ((com.zallavo.im.ui.BaseActivity) activity).hideLoading();
                        }
                        // Success and failure are posted as an Item with codes -1 and -2.
                        // Subscribers on the bus tell them apart by these codes.
                        Item item =aBoolean ? new Item(activity.getString(R.string.save_succeed),-1):new Item(activity.getString(R.string.save_failure),-2);
                        RxBus.getInstance().post(item);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        new PrintErrorConsumer("ImageUtil").accept(throwable);
                        if (activity instanceof NewBaseActivity) {
                            ((NewBaseActivity) activity).hideLoading();
                        }
                        if (activity instanceof com.zallavo.im.ui.BaseActivity) {
                            ((com.zallavo.im.ui.BaseActivity) activity).hideLoading();
                        }
                        // The error path first logs the throwable and hides the loading indicator,
                        // then posts the same failure Item as a false result, so listeners see one
                        // outcome either way.
                        RxBus.getInstance().post(new Item(activity.getString(R.string.save_failure), -2));
                    }
                });
    }

    public static boolean insertImageToGallery (Context context, File srcFile, String displayName) {
        if (srcFile == null || !srcFile.exists()) {
            return false;
        }
        try {
            // From Android Q, the image is added under the Pictures directory through a content
            // URI. The file is decoded and re-encoded as JPEG at quality 100, so the result
            // matches the source pixels but not necessarily its bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);//保存路径
                ContentResolver cr = context.getContentResolver();
                if (null == cr) {
                    return false;
                }
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (null == uri) {
                    return false;
                }
                // Try-with-resources closes the stream on every path, including the early return
                // when openOutputStream gives null.
                try (OutputStream out = cr.openOutputStream(uri)) {
                    if (null == out) {
                        return false;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                // Before Q, insertImage copies the file into the gallery. It returns null on
                // failure, in which case this returns false.
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), srcFile.getAbsolutePath(), displayName, null);
                if (url == null) {
                    return false;
                }
                // The scan broadcast uses the content URL that insertImage returned, so the new
                // entry shows up in gallery apps.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
