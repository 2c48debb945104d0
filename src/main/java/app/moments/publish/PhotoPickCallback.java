/*
 * Picker callback that turns the user's selection into Photo lists for a PhotosSelectListener. A
 * selection of exactly one video is handed to handleVideoSelection with the cache directory.
 * onVideoReady builds a video Photo from a result string that also carries its dimensions. Any
 * other selection is copied on an io thread into the temp directory while the activity's loading
 * indicator shows; the copies are then delivered on the main thread and the picker activity is
 * finished.
 */
package app.moments.publish;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.zallavo.friendcircle.publish.Photo;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.common.FileUtils;
import app.hash.TransIdGenerator;
import app.common.FileCopier;
import app.file.transfer.FilePaths;
import app.picker.mode.PickerViewType;
import app.photo.select.BasePhotoSelectCmd;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickCallback extends BasePhotoSelectCmd {
    /**
     * Receives the built lists; when null, the lists are built and then dropped.
     */
    public PhotosSelectListener helper;

    public PhotoPickCallback() {
        super();
    }

    @Override
    public void onVideoReady(String result) {
        // The parts at indices 1 and 2 are parsed as width and height; a part that is not a number
        // makes Integer.valueOf throw NumberFormatException before any Photo is built.
        String[] wh = FileUtils.splitDimensions(result);
        Integer.valueOf(wh[0]);
        Integer width = Integer.valueOf(wh[1]);
        Integer height = Integer.valueOf(wh[2]);
        // The Photo is flagged as a video and keeps the whole result string as its path.
        Photo photo = new Photo(result, true);
        photo.setWidth(width);
        photo.setHeight(height);
        if (helper != null) {
            ArrayList<Photo> selectedData = new ArrayList<>();
            selectedData.add(photo);
            helper.onPhotosSelected(selectedData);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onSelectDone(List<PhotoInfo> photos, WeakReference<Activity> reference, PickerViewType pickerViewType, PickImageHelper.PickImageOption pickImageOption) {
        //如果选择的内容是视频
        if (photos.size() == 1 && photos.get(0).isVideo()) {
            // Only a selection of exactly one item that is a video takes this path; several items,
            // or a single photo, go through processPhotos.
            handleVideoSelection(photos, reference, FilePaths.getCacheDir());
        } else {
            processPhotos(photos, reference);
        }
    }

    @SuppressLint("CheckResult")
    public final void processPhotos(List<PhotoInfo> photoList, final WeakReference<Activity> reference) {
        // The loading indicator is shown only for the two known activity base types; any other
        // activity shows none.
        if (reference.get() instanceof NewBaseActivity) {
            ((NewBaseActivity) reference.get()).showLoading(true);
        } else if (reference.get() instanceof AbsBaseActivity) {
            ((AbsBaseActivity) reference.get()).showLoading(true);
        }
        Observable.just(photoList)
                .map(new Function<List<PhotoInfo>, ArrayList<Photo>>() {
                    @Override
                    public ArrayList<Photo> apply(List<PhotoInfo> photoInfoList) throws Exception {
                        try {
                            // Each file is copied under a fresh generated id plus ".cnt"; when the
                            // copy returns null the item is skipped, so three picks with one
                            // failed copy yield two photos.
                            String rootPath = FilePaths.getTempDir();
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (PhotoInfo photoInfo : photoInfoList) {
                                String target = rootPath + TransIdGenerator.generate() + ".cnt";
                                File copyFile = FileCopier.copy(new File(photoInfo.getAbsolutePath()), target, reference.get());
                                if (copyFile != null) {
                                    Photo photo = new Photo(copyFile.getAbsolutePath());
                                    photos.add(photo);
                                }
                            }
                            return photos;
                        } catch (Exception e) {
                            return new ArrayList<>();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Photo>>() {
                    @Override
                    public void accept(ArrayList<Photo> photos) {
                        // If the activity has already been collected, nothing further happens and
                        // the listener is not called.
                        if (reference.get() == null) return;
                        if (reference.get() instanceof NewBaseActivity) {
                            ((NewBaseActivity) reference.get()).hideLoading();
                        } else if (reference.get() instanceof AbsBaseActivity) {
                            ((AbsBaseActivity) reference.get()).hideLoading();
                        }

                        if (helper != null) {
                            helper.onPhotosSelected(photos);
                        }

                        // The picker activity is closed after the listener has run.
                        reference.get().finish();
                    }
                });
    }

    public interface PhotosSelectListener {
        void onPhotosSelected(ArrayList<Photo> photos);
    }

    public void setHelper(PhotosSelectListener helper) {
        this.helper = helper;
    }
}
