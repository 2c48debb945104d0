/*
 * Builds the three-entry publish menu (camera, album, link), shows it in an action dialog, and
 * routes the tapped entry to its action. An album pick goes through PhotoPickCallback, which hands
 * the chosen photos to the publish screen. The link entry opens the link screen. The camera entry
 * first asks for the CAMERA permission, then stores a new temp .jpg in the static cameraFile and
 * starts a capture with request code 102. The host activity or fragment must forward its
 * onActivityResult to handleActivityResult, which copies that file and opens the publish screen
 * with it, so cameraFile must be set before the result arrives.
 */
package app.moments.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.publish.MomentsLinkActivity;
import com.zallavo.friendcircle.publish.MomentsPublishActivity;
import com.zallavo.friendcircle.publish.Photo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.dialog.aciondialog.ActionItem;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.AppGlobals;
import app.common.FileUtils;
import app.hash.TransIdGenerator;
import app.common.FileCopier;
import app.file.transfer.FilePaths;
import app.dialog2.DialogUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import app.core.ui.camera.CameraIntents;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MomentsPhotoHelper {

    /**
     * State shared between the permission observer, which sets it just before launching the
     * camera, and handleActivityResult, which reads it; each new capture overwrites the previous
     * file.
     */
    public static File cameraFile;

    public static File getCameraFile() {
        return cameraFile;
    }

    /**
     * Returns the file it stores so the caller can use the value in the same expression.
     */
    public static File setCameraFile(File cameraFile) {
        MomentsPhotoHelper.cameraFile = cameraFile;
        return cameraFile;
    }


    /**
     * The tags "photograph", "albums" and "link" are the exact keys
     * ActionClickListener.onActionItem switches on, and the order of the adds sets the order of
     * the menu entries.
     */
    public static List<ActionItem> buildActionItems(Context context) {
        List<ActionItem> actionItemList = new ArrayList<>();
        Resources resources = context.getResources();

        actionItemList.add(new ActionItem(resources.getString(R.string.input_photo_captureimage), "photograph"));
        actionItemList.add(new ActionItem(resources.getString(R.string.moments_publish_choose_albums_pictures), "albums"));
        actionItemList.add(new ActionItem(resources.getString(R.string.moments_publish_link), "link"));
        return actionItemList;
    }

    /**
     * 处理拍照新增图片的结果。
     */
    public static boolean handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == 102) {//拍照
            // Null when no capture was started since the class was loaded.
            if (getCameraFile() == null) return false;
            String target = FilePaths.getRootPath() + TransIdGenerator.generate() + ".cnt";
            FileCopier.copy(getCameraFile(), target, context);
            ArrayList<Photo> photos = new ArrayList<>();
            Photo photo = new Photo(target);
            photos.add(photo);
            openPublishWithPhotos(context, photos);
            return true;
        }
        return false;
    }


    /**
     * When a fragment is given, the camera capture is started from it so the result reaches the
     * fragment rather than the activity; title becomes the dialog heading.
     */
    public static void showPublishMenu(Activity activity, @Nullable Fragment fragment, String title) {
        ActionAlertDialog actionAlertDialog = new ActionAlertDialog(activity, buildActionItems(activity));
        actionAlertDialog.setListener(new ActionClickListener(activity, fragment));
        actionAlertDialog.setTitleText(title);
        actionAlertDialog.show();
    }

    /**
     * Turns a tapped menu entry into its action, keeping the activity and optional fragment so the
     * camera launch can choose where the result is delivered.
     */
    private static class ActionClickListener implements ActionItemListener {
        private final Activity activity;
        @Nullable
        private final Fragment fragment;

        ActionClickListener(final Activity activity, @Nullable Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public void onActionItem(ActionItem actionItem) {
            // A tag that matches none of the cases does nothing.
            switch (actionItem.getTag()) {
                case "albums":
                    // The listener is called by PhotoPickCallback after copying the picked files,
                    // or with a single video Photo, and opens the publish screen with that list.
                    final PhotoPickCallback callback = new PhotoPickCallback();
                    callback.setHelper(new PhotoPickCallback.PhotosSelectListener() {
                        @Override
                        public void onPhotosSelected(ArrayList<Photo> photos) {
                            openPublishWithPhotos(activity, photos);
                        }
                    });
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    // 朋友圈功能不需要使用原图
                    option.isSupportOrig = false;
                    option.doneBtnText = activity.getResources().getString(R.string.moments_done);
                    option.includeVideo = true;
                    option.maxVideoDuration = 30000;
                    option.overMaxVideoDurText = AppGlobals.appContext.getString(R.string.kk_publish_over_time_video);
                    PickImageHelper.launch(activity, 4, option, callback, null);
                    break;
                case "link":
                    MomentsLinkActivity.start(activity);
                    break;
                // The permission request is asynchronous, so the camera is launched from the
                // observer only after the grant result arrives.
                case "photograph":
                    // 相机 camara
                    new RxPermissions(activity)
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new CameraPermissionObserver(this));
                    break;
            }
        }

        /**
         * Receives the single grant result and keeps the Disposable from onSubscribe so that
         * completion or an error disposes the subscription.
         */
        class CameraPermissionObserver implements Observer<Boolean> {
            Disposable disposable;
            private final ActionClickListener outer;

            CameraPermissionObserver(ActionClickListener action) {
                outer = action;
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Boolean subGranted) {
                // The temp file is stored before the intent is built, because handleActivityResult
                // later reads it back through getCameraFile; request code 102 must match the check
                // there.
                if (subGranted) {
                    MomentsPhotoHelper.setCameraFile(FileUtils.createTempFile(FileUtils.FileCategory.IMG, ".jpg"));
                    Intent cameraIntent = CameraIntents.createCaptureIntent(outer.activity, MomentsPhotoHelper.getCameraFile());
                    // Launching from the fragment when one exists routes the result to the
                    // fragment's onActivityResult.
                    if (fragment != null) {
                        fragment.startActivityForResult(cameraIntent, 102);
                    } else {
                        outer.activity.startActivityForResult(cameraIntent, 102);
                    }
                } else {
                    // On denial a permission dialog is shown, with the photo function label passed
                    // for both text arguments.
                    DialogUtils.showPermissionDialog(activity, activity.getString(R.string.func_photo), activity.getString(R.string.func_photo));
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error is handled like completion: the subscription is disposed.
                onComplete();
            }

            @Override
            public void onComplete() {
                // The check keeps an already disposed subscription from being disposed again.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    public static void openPublish(Context context) {
        MomentsPublishActivity.launchPlainMoment(context);
    }

    public static void openPublishWithText(Context context, String text, String imgUrl, String url) {
        MomentsPublishActivity.launchLinkMoment(context, text, imgUrl, url);
    }

    /**
     * Shared by the camera result path and the album selection listener.
     */
    public static void openPublishWithPhotos(Context context, ArrayList<Photo> photos) {
        MomentsPublishActivity.launchPhotoMoment(context, photos);
    }
}
