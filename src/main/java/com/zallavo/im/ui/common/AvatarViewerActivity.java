/*
 * Shows an avatar full-screen and, when editing is enabled, lets the user replace it. The user
 * takes a photo or picks one from the gallery. The image is turned upright from its EXIF tag and
 * sent to a system crop activity, and the crop's location goes back to the caller as the "data"
 * extra. Request codes 1 (camera), 2 (gallery) and 3 (crop) route onActivityResult through these
 * steps. The drawable on screen arrives through ObjectHolder under a key carried in the intent.
 * Saving writes the image to the gallery on an I/O thread and reports the outcome on RxBus.
 */
package com.zallavo.im.ui.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zallavo.im.ui.BaseActivity;

import app.helper.DialogUtils;
import app.helper.ImageUtils;
import app.common.ObjectHolder;
import app.common.MediaSaver;
import app.common.FileCopier;
import app.bus.Item;
import app.bus.RxBus;
import app.common.Logger;
import app.hash.Md5Util;
import image.avatar.AvatarLoader;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

import me.relex.photodraweeview.PhotoDraweeView;

public class AvatarViewerActivity extends BaseActivity {

    /**
     * The zoomable view is bound by ButterKnife in onCreate, so it is null before that call and
     * after unbind.
     */
    @BindView(R.id.pdv_avatar)
    public PhotoDraweeView pdvAvatar;
    /**
     * Cache key from resolveAvatarUrl; it is empty when the fid is missing or has five characters
     * or fewer. It serves as the displayed URI and, in savePicture, locates the cached file and
     * names the saved copy.
     */
    public String photoUrl;
    public Intent captureIntent;
    public Uri imageUri;
    /**
     * Destination the crop activity writes to; onActivityResult with code 3 reports it, and a null
     * value there produces RESULT_CANCELED.
     */
    public Uri cropUri;
    /**
     * Request code for the camera, compared in onActivityResult; gallery results use 2 and crop
     * results use 3.
     */
    public int captureRequestCode = 1;
    /**
     * Temp file the camera writes into; it survives recreation through onSaveInstanceState and is
     * deleted once the crop result arrives.
     */
    public File photoFile;
    /**
     * Degrees read from EXIF in cropImage and read again on the I/O thread, so it must be set
     * before that Observable runs.
     */
    public int rotation;

    /**
     * Drawable handed over through ObjectHolder; it is the failure image for the view and the
     * source bitmap when saving.
     */
    public Drawable avatarDrawable;
    public long targetId;
    public boolean needEdit;

    /**
     * A Drawable cannot be put into an Intent, so it is parked in ObjectHolder and only its
     * generated key travels as the "bitmap" extra; onCreate takes it back out with remove. The
     * long id is stored as "targetId" and later feeds the avatar cache key.
     */
    public static Intent createIntent(Context context, String objId, long currentIpin, Drawable drawable, String title, boolean needEdit) {
        Intent intent = new Intent(context, AvatarViewerActivity.class);
        intent.putExtra("fid", objId);
        String key = ObjectHolder.getInstance().putAndGenerateKey(drawable);
        intent.putExtra("bitmap", key);
        intent.putExtra("targetId", currentIpin);
        intent.putExtra("title", title);
        intent.putExtra("needEdit", needEdit);
        return intent;
    }

    /**
     * Opens the viewer read-only: needEdit is false, so the menu offers only saving.
     */
    public static void start(Context context, String objId, long currentIpin, Drawable drawable, String title) {
        context.startActivity(createIntent(context, objId, currentIpin, drawable, title, false));
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_viewer_activity);
        ButterKnife.bind(this);
        // Restores the camera's temp file path so a capture result still finds its file if the
        // activity was recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        String title = getIntent().getExtras().getString("title");
        setTitle(title);
        String fid = getIntent().getStringExtra("fid");
        String bitmapKey = getIntent().getStringExtra("bitmap");
        // targetId must be read before resolveAvatarUrl below, which passes it into the cache key.
        targetId = getIntent().getLongExtra("targetId", 0);
        needEdit = getIntent().getBooleanExtra("needEdit", false);
        avatarDrawable = null;
        if (!TextUtils.isEmpty(bitmapKey)) {
            // remove rather than get, so the holder does not keep the drawable alive after it
            // reaches this screen.
            avatarDrawable = (Drawable) ObjectHolder.getInstance().remove(bitmapKey);
        }
        photoUrl = resolveAvatarUrl(fid);

        // With neither a URL nor a fallback drawable there is nothing to display; an error item
        // goes out on RxBus and the screen closes after a one-second delay.
        if (TextUtils.isEmpty(photoUrl) && avatarDrawable == null) {
            RxBus.getInstance().post(new Item("Error 数据为空", -2));
            finishAfter(1000);
        }
        pdvAvatar.setPhotoUri(Uri.parse(photoUrl));
        // The passed drawable becomes the failure image, shown fit-centred whenever loading
        // photoUrl fails.
        if (null != avatarDrawable) {
            pdvAvatar.getHierarchy().setFailureImage(avatarDrawable, ScalingUtils.ScaleType.FIT_CENTER);
        }

        // These ids come from the inflated edit menu, so they only appear when needEdit is true;
        // the read-only save item carries its own listener instead.
        mTitleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                if (item.getItemId() == R.id.avatar_take_photo_menu) {
                    // The permission request is tied to the activity's DESTROY event, so its
                    // result is dropped if the screen goes away; an error is logged and treated as
                    // a denial.
                    new com.tbruyelle.rxpermissions2.RxPermissions(AvatarViewerActivity.this).request(
                            Manifest.permission.CAMERA)
                            .compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                            .onErrorReturn(new Function<Throwable, Boolean>() {
                                @Override
                                public Boolean apply(Throwable throwable) throws Exception {
                                    Logger.errorWithThrowable("AvatarView ", throwable);
                                    return false;
                                }
                            })
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        launchCamera();
                                    } else {
                                        // A denial shows a dialog with only an OK button instead
                                        // of opening the camera.
                                        new AlertDialog.Builder(getContext())
                                                .setTitle(R.string.kk_no_camera_permission)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        DialogUtils.dismissDialog(dialog);
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                } else if (item.getItemId() == R.id.avatar_select_photo_menu) {
                    openGallery();
                } else if (item.getItemId() == R.id.avatar_save_pic) {
                    savePicture();
                }
                // Returning true marks every click as handled, including ids not matched above.
                return true;
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is stored; onCreate rebuilds the File from it.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Editing screens inflate the full menu (take photo, pick photo, save); others get a
        // single save item.
        if (needEdit) {
            getMenuInflater().inflate(R.menu.avatar_viewer_menu, menu);
        } else {
            menu.add(R.string.save_pic).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    savePicture();
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Converts the shown drawable to a bitmap sized to the view on the calling thread, then saves
     * on an I/O thread. When the drawee matrix is enabled, the cached file behind photoUrl goes
     * into the gallery named by the MD5 of photoUrl plus ".jpg"; otherwise the converted bitmap is
     * saved. On the main thread, success posts an Item with -1, and failure or an exception posts
     * one with -2.
     */
    public final void savePicture() {
        // 如果没有缓存就直接用制定的。如果有，就用已经缓存的。
        final Bitmap bitmap = ImageUtils.drawableToBitmap(avatarDrawable, pdvAvatar.getWidth(), pdvAvatar.getHeight());
        // just(false) only starts the chain; the map ignores the value.
        io.reactivex.Observable.just(false)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        if (pdvAvatar.isEnableDraweeMatrix()) {
                            Uri uri = Uri.parse(photoUrl);
                            File cache = ImageUtils.uriToFile(uri);
                            String code = Md5Util.stringMd5(photoUrl) + ".jpg";
                            return ImageUtils.insertImageToGallery(getApplicationContext(), cache, code);
                        } else {
                            return ImageUtils.saveBitmapToGallery(mContext, bitmap);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Item item;
                        if (aBoolean) {
                            item = new Item(AvatarViewerActivity.this.getString(R.string.save_succeed), -1);
                        } else {
                            item = new Item(AvatarViewerActivity.this.getString(R.string.save_failure), -2);
                        }
                        RxBus.getInstance().post(item);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Item item = new Item(AvatarViewerActivity.this.getString(R.string.save_failure), -2);
                        RxBus.getInstance().post(item);
                    }
                });


    }

    /**
     * The result returns with request code 2, where the chosen content URI is turned into a file
     * path.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Does nothing when no camera app can handle the capture intent. Otherwise the photo goes to a
     * new temp file named by the current time in milliseconds, and the result returns with
     * captureRequestCode.
     */
    public final void launchCamera() {
        captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            photoFile = FileCopier.createTempFile(System.currentTimeMillis() + "");
            imageUri = Uri.fromFile(photoFile);

            // The FileProvider authority is the package name plus ".sdk.provider", so a provider
            // with exactly that authority must be declared; the flags let the camera write into
            // the URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /**
                 * 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                 */
                imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".sdk.provider", new File(imageUri.getPath()));
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(captureIntent, captureRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.errorWithTag("AvatarViewerActivity", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Cancelled or failed results from any step end here without further action.
        if (resultCode != RESULT_OK) {
            return;
        }

        String imagePath = null;

        // Crop finished: the camera temp file is no longer needed, and the activity ends,
        // returning the crop location as the "data" string extra.
        if (requestCode == 3) {
            if (photoFile != null) {
                photoFile.delete();
            }
            if (cropUri != null) {
                String dataStringTemp = cropUri.toString();
                Intent intentCropped = new Intent();
                // From API 29 (Q) cropUri is a MediaStore entry, so its contents are copied into a
                // cache file and that file's URI is returned instead. If creating or copying the
                // file fails, the MediaStore URI string is returned as is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File file = MediaSaver.getSharedInstance().createCacheTempFile(this, "img", null);
                    if (file != null) {
                        boolean successful = MediaSaver.getSharedInstance().exportUriToFile(this, cropUri, file);
                        if (successful) {
                            dataStringTemp = Uri.fromFile(file).toString();
                        }
                    }
                }
                intentCropped.putExtra("data", dataStringTemp);
                setResult(RESULT_OK, intentCropped);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            return;
        }

        // Camera results carry no data of their own, because the photo is already in photoFile;
        // gallery results carry a content URI that FileCopier turns into a path.
        if (requestCode == captureRequestCode) {
            imagePath = photoFile.getAbsolutePath();
        } else if (requestCode == 2) {
            Uri uri = data.getData();
            imagePath = FileCopier.getPathFromUri(getContext(), uri);
        }
        // If the path cannot be resolved, a toast is shown and the flow ends without cropping.
        if (imagePath == null) {
            Toast.makeText(mContext, "图片路径为空", Toast.LENGTH_SHORT).show();
            return;
        }

        cropImage(imagePath);
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Every other value, including mirrored orientations, gives 0, and so
     * does a file that cannot be read.
     */
    public final int readExifRotation(String path) {
        int angle = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    angle = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    angle = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    angle = 270;
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }

    /**
     * Rotates by angle degrees with filtering, and createBitmap fits the rotated bounds: a 400x300
     * image at 90 comes back 300x400. If the copy runs out of memory, the original is returned
     * unchanged. Whenever a different bitmap is produced, the original is recycled, so callers
     * must not use origin afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }

        if (newBitmap == null) {
            newBitmap = origin;
        }
        if (origin != newBitmap) {
            origin.recycle();
        }
        return newBitmap;
    }

    /**
     * Example: "12345" has five characters and gives ""; a longer fid becomes AvatarLoader's cache
     * key for that fid and targetId, with both size arguments 0.
     */
    public final String resolveAvatarUrl(String fid) {
        if (TextUtils.isEmpty(fid) || fid.length() <= 5) {
            return "";
        }
        return AvatarLoader.instance.getSizedCacheKey(fid, targetId, 0, 0);
    }

    /**
     * Reads the EXIF rotation first; when it is non-zero, a loading indicator shows while the file
     * is decoded, rotated and written back in place on an I/O thread. Then, on the main thread, a
     * square crop request is sent (aspect 1:1, JPEG output, no inline data), and its result
     * returns with request code 3.
     */
    public void cropImage(String path) {
        rotation = readExifRotation(path);
        if (rotation != 0) {
            showLoading(false);
        }

        io.reactivex.Observable.just(path)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String path) throws Exception {
                        // Rotation failures are printed and swallowed, so the crop still runs on
                        // the file as it is.
                        try {
                            if (rotation != 0) {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);
                                FileCopier.saveBitmap(rotatedBitmap, path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return path;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) {
                        hideLoading();
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("scale", true);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        File cropFile = FileCopier.getFileByCategory(FileCopier.FileCategory.IMG);

                        // Output goes to a new image file; from API 29 (Q) it is a MediaStore
                        // entry named by the current milliseconds instead, which onActivityResult
                        // later copies to a cache file.
                        cropUri = Uri.fromFile(cropFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            cropUri = MediaSaver.getSharedInstance().insertImageUri(AvatarViewerActivity.this, System.currentTimeMillis() + ".jpg", "");
                        }

                        Uri uri = Uri.fromFile(new File(path));
                        // From API 24 (N), each activity able to handle the crop intent is granted
                        // read and write access, and the input is passed as a FileProvider URI
                        // with the same flags on the intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //获取Uri权限
                            for (final ResolveInfo resolveInfo : mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            uri = FileProvider.getUriForFile(getContext(), mContext.getPackageName() + ".sdk.provider", new File(path));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                        intent.putExtra("return-data", false);
                        startActivityForResult(intent, 3);
                    }
                });

    }
}
