package app.lib.image.editor.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** An image read from the app's assets: {@code asset:///path/in/assets.jpg}. */
public class AssetBitmapSource implements BitmapSource {
    private final Context context;
    private final Uri uri;

    public AssetBitmapSource(Context context, Uri uri) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        // The asset manager takes paths without the leading slash.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
