package app.lib.image.editor.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/** An image read from a {@code file://} uri. */
public class FileBitmapSource implements BitmapSource {
    private final Uri uri;

    public FileBitmapSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
