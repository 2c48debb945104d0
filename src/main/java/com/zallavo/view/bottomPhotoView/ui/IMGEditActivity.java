/*
 * Image editor screen built on ImageEditActivity: it loads the picture named by the IMAGE_URI
 * extra, routes mode, clip, colour and undo callbacks to imageCanvas, and returns the edited
 * result. getSourceBitmap accepts only file and asset Uris and decodes large images with an
 * inSampleSize factor. onDoneClicked passes the edited bitmap to saveBitmapToTempFile, which sets
 * RESULT_OK with the original and edited file paths; with no edited bitmap it finishes with
 * RESULT_CANCELED.
 */
package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.image.edit.ImageEditActivity;
import app.lib.image.editor.EditMode;
import app.lib.image.editor.EditorCallback;
import app.lib.image.editor.source.AssetBitmapSource;
import app.lib.image.editor.source.BitmapSource;
import app.lib.image.editor.source.FileBitmapSource;
import app.geometry.rect.RectFit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class IMGEditActivity extends ImageEditActivity {
    /**
     * Writes a JPEG at quality 80 into the app files dir under a random name. It returns the
     * original and edited paths, then finishes; a null bitmap or a failed write leaves the activity
     * open.
     */
    public final void saveBitmapToTempFile(Bitmap bitmap) {
        String tempFileName = "edittemp-" + UUID.randomUUID().toString();
        if (!tempFileName.endsWith(".jpg")) {
            tempFileName += ".jpg";
        }
        File tempFile = new File(getFilesDir(), tempFileName);
        // A file already at this path is removed before the new JPEG is written.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        FileOutputStream fos = null;
        boolean isSaved = false;
        if (null != bitmap) {
            try {
                fos = new FileOutputStream(tempFile);
                isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed close marks the save as failed even after compress succeeded,
                        // so no result is set and the activity stays open.
                        isSaved = false;
                    }
                }
            }
        }

        if (isSaved) {
            Intent savedIntent = new Intent(this, PickerAlbumPreviewActivity.class);
            // The original path from the launching Intent is passed back under the same key, next
            // to editImagePathKey.
            if (getIntent() != null)
                savedIntent.putExtra("IMAGE_ABS_PATH", getIntent().getStringExtra("IMAGE_ABS_PATH"));
            savedIntent.putExtra("editImagePathKey", tempFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, savedIntent);
            finish();
        }
    }

    @Override
    public void onCancelEdit() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    public void bindEditListener(EditorCallback callback) {
        imageCanvas.setToolsListener(callback, protectionMode);
    }

    @Override
    public void onColorChanged(int color) {
        imageCanvas.setPenColor(color);
    }

    @Override
    public void onDoneClicked() {
        Bitmap bitmap = imageCanvas.getEditedBitmap();
        if (bitmap != null) {
            saveBitmapToTempFile(bitmap);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClipCancel() {
        imageCanvas.cancelClip();
        // Shows page 1 if the canvas is still in CLIP after the clip is cancelled, otherwise page
        // 0; onClipDone uses the same rule.
        showOpPage(imageCanvas.getMode() == EditMode.CLIP ? 1 : 0);
    }

    @Override
    public void onClipDone() {
        imageCanvas.applyClip();
        showOpPage(imageCanvas.getMode() == EditMode.CLIP ? 1 : 0);
    }

    @Override
    public void onModeChanged(EditMode mode) {
        // Picking the active mode again toggles it off to NONE; only entering CLIP switches the op
        // page here.
        if (imageCanvas.getMode() == mode) {
            mode = EditMode.NONE;
        }
        imageCanvas.setMode(mode);
        updateModeSelection();
        if (mode == EditMode.CLIP) {
            showOpPage(1);
        }
    }

    @Override
    public void onClipReset() {
        imageCanvas.resetClip();
    }

    @Override
    public void onClipRotate() {
        imageCanvas.rotateClip();
    }

    @Override
    public void onEditReady() {
        // Do nothing here.
    }

    @Override
    public void onUndoClicked() {
        // Undo acts only in DOODLE or MOSAIC mode; in any other mode the click does nothing.
        EditMode mode = imageCanvas.getMode();
        if (mode == EditMode.DOODLE) {
            imageCanvas.undoDoodle();
        } else if (mode == EditMode.MOSAIC) {
            imageCanvas.undoMosaic();
        }
    }

    @Override
    public Bitmap getSourceBitmap() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
        if (imageUri == null) {
            return null;
        }

        BitmapSource source = null;
        // Only file and asset schemes get a source; an empty path, a missing scheme or any other
        // scheme returns null.
        if (!TextUtils.isEmpty(imageUri.getPath()) && imageUri.getScheme() != null) {
            switch (imageUri.getScheme()) {
                case "file":
                    source = new FileBitmapSource(imageUri);
                    break;

                case "asset":
                    source = new AssetBitmapSource(this, imageUri);
                    break;

                default:
                    break;
            }
        }

        if (source == null) {
            return null;
        }

        // Limits above which inSampleSize is raised, taking the larger of the width and height
        // factors.
        int maxWidth = 3600;
        int maxHeight = 5400;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first decode only fills outWidth and outHeight in options; its returned bitmap is
        // not used.
        options.inJustDecodeBounds = true;
        source.decode(options);
        if (options.outWidth > maxWidth) {
            // Example: an 8000x6000 image gives round(8000/3600)=2 for width and
            // round(6000/5400)=1 for height; each goes through RectFit.nextPowerOfTwo and the
            // larger result is kept.
            options.inSampleSize =
                    RectFit.nextPowerOfTwo(Math.round(options.outWidth * 1.0f / maxWidth));
        }
        if (options.outHeight > maxHeight) {
            options.inSampleSize = Math.max(options.inSampleSize, RectFit.nextPowerOfTwo(Math
                    .round(options.outHeight * 1.0f / maxHeight)));
        }
        // The second decode produces pixels with the chosen inSampleSize; a null result is
        // returned as null.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = source.decode(options);
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
}
