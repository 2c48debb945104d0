/*
 * Saves and reads images through Android storage: temp files in the app cache, bitmaps decoded
 * from content URIs, JPEG exports to files, and MediaStore entries in Pictures. One shared
 * instance is returned by both getInstance and getSharedInstance. Methods keep no state between
 * calls. Depending on the method, a failure comes back as an unchecked rethrow, as false, or as
 * null.
 */
package app.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import kotlin.io.CloseableKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaSaver
{
    public static final Companion companion = new Companion(null);
    /**
     * Set by following HolderCompanion.getMediaSaver to InstanceHolder.instance, so this field and
     * InstanceHolder.instance hold the same object; the constructor reads no statics, so the
     * nested initialisation does not recurse.
     */
    @NotNull
    public static final MediaSaver instance = Companion.InstanceHolder.Companion.getMediaSaver();

    public MediaSaver(){

    }

    public final static MediaSaver getInstance() {
        return MediaSaver.instance;
    }




    @Nullable
    public final File createCacheTempFile(@NotNull Context ctx, @NotNull String prefix, @Nullable String suffix) {
        try {
            File dir = new File(ctx.getCacheDir(), "tmp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File nomedia = new File(dir, ".nomedia");
            if (!nomedia.exists()) nomedia.createNewFile();
            return File.createTempFile(prefix, suffix, dir);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }



    @Nullable
    public final Bitmap decodeUri(@Nullable Context ctx, @NotNull Uri uri) throws FileNotFoundException {
        Bitmap bmp = null;
        if (ctx != null) {
            ContentResolver resolver = ctx.getContentResolver();
            if (resolver != null) {
                ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
                if (fd != null){
                    // Closes the descriptor the way Kotlin's use {} does
                    try {
                        bmp = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
                    }catch (Throwable e){
                        try {
                            // Rethrows the decode error; closeFinally still closes fd and attaches
                            // any close error to e as a suppressed exception.
                            throw e;
                        } finally {
                            CloseableKt.closeFinally(fd, e);
                        }
                    }
                    // Reached only after a successful decode; here a close failure propagates to
                    // the caller.
                    CloseableKt.closeFinally(fd, null);
                }
            }
        }
        return bmp;
    }

    /**
     * Decodes the whole source and re-encodes it as JPEG at quality 100, so dest is always JPEG
     * whatever the source format. Returns false when decoding yields null or compress fails; I/O
     * errors are rethrown unchecked.
     */
    public final boolean exportUriToFile(@Nullable Context ctx, @NotNull Uri src, @NotNull File dest) {
        try {
            Bitmap bitmap = this.decodeUri(ctx, src);
            boolean b = false;
            if (bitmap != null) {
                Bitmap it = bitmap;
                // try-with-resources closes the file even if compress throws.
                try (FileOutputStream out = new FileOutputStream(dest)) {
                    b = it.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            return b;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    @RequiresApi(29)
    @Nullable
    public final Uri insertImageUri(@Nullable Context ctx, @NotNull String fileName, @NotNull String subDir) {
         ContentValues contentValues = new ContentValues();
        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + subDir);
        contentValues.put("mime_type", "image/jpg");
        contentValues.put("_display_name", fileName);
        ContentResolver contentResolver = ctx != null ? ctx.getContentResolver() : null;
        return contentResolver != null ? contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) : null;
    }

    @RequiresApi(29)
    public final boolean saveToGallery(@Nullable Context ctx, @NotNull Bitmap bitmap, @NotNull String fileName) {
        // An empty subDir places the image directly in Pictures.
        Uri uri = this.insertImageUri(ctx, fileName, "");
        if (uri != null) {
            Uri uri1 = uri;
            OutputStream stream = null;
            try {
                 ContentResolver contentResolver = ctx != null ? ctx.getContentResolver() : null;
                stream = contentResolver != null ? contentResolver.openOutputStream(uri1) : null;
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(stream != null){
                    try {
                        stream.close();
                    }catch (Exception e){}
                }
            }
        }
        return false;
    }

    @RequiresApi(29)
    public final boolean imageExists(@Nullable Context ctx, @NotNull String fileName) {
        // Matches on display name alone across the whole images collection, so a same-named image
        // in any folder counts.
        Cursor cursor = ctx != null && (ctx.getContentResolver() != null) ? ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_display_name=?", new String[]{fileName}, null) : null;
        // A null cursor, from a missing ctx or resolver or a failed query, counts as not found.
        boolean result = (cursor != null ? cursor.getCount() : 0) > 0;
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }



    /**
     * The marker argument is ignored; InstanceHolder uses this constructor to build the shared
     * instance.
     */
    public MediaSaver(Object marker) {
        this();
    }

    @NotNull
    public final static MediaSaver getSharedInstance() {
        return MediaSaver.instance;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        @NotNull
        public final MediaSaver getMediaSaver() {
            return MediaSaver.getInstance();
        }

        public Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        /**
         * The MediaSaver built here is the only one the static getters hand out; getInstance and
         * HolderCompanion.getMediaSaver both return it.
         */
        public static final class InstanceHolder {
            @NotNull
            public static final MediaSaver instance = new MediaSaver(null);
            public static final MediaSaver.Companion.InstanceHolder.HolderCompanion Companion = new MediaSaver.Companion.InstanceHolder
                    .HolderCompanion((Object)null);

            public static final class HolderCompanion {
                @NotNull
                public final MediaSaver getMediaSaver() {
                    return InstanceHolder.getInstance();
                }

                public HolderCompanion() {
                }

                public HolderCompanion(Object marker) {
                    this();
                }
            }
            public static final MediaSaver getInstance() {
                return InstanceHolder.instance;
            }
        }
    }
}
