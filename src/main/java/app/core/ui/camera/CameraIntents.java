package app.core.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import app.kit.ui.helper.FileIntentHelper;

/**
 * Intents for the system camera.
 */
public final class CameraIntents {

    private CameraIntents() {
    }

    /**
     * Takes a photo into the given file. From Android 7 the camera gets the file through the app's
     * FileProvider, with write permission, since file:// uris may not cross apps there.
     */
    public static Intent createCaptureIntent(Context context, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FileIntentHelper.PROVIDER_SUFFIX, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(output);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }
}
