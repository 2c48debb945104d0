package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter.PickerAlbumAdapter;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter.PickerPhotoAdapter;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.dao.MediaDAO;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.OnPhotoSelectClickListener;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.AlbumInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.util.MaskUtils;
import com.qihoo.miniapp.utils.ParamDatasTransferManager;
import com.qihoo.miniapp.utils.ScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album screen that PickImageActivity opens: the phone's pictures (and videos, by the option's
 * mask) in a grid, album by album. The chosen ones go back through the command, when one was
 * handed in under "photo_cmd", and as the picker's data intent. "Preview" shows the chosen ones in
 * PickerAlbumPreviewActivity, which sends them or hands its choice back.
 */
public class PickerAlbumActivity extends AppCompatActivity implements OnPhotoSelectClickListener {

    public PickImageHelper.PickImageOption option;
    public PhotoSelectCmd photoSelectCmd;
    /** The chosen pictures in the order they were chosen. */
    public final ArrayList<PhotoInfo> selectedList = new ArrayList<>();
    public final List<AlbumInfo> albums = new ArrayList<>();
    public final List<PhotoInfo> currentPhotos = new ArrayList<>();

    public GridView photoGrid;
    public ListView albumList;
    public TextView titleView;
    public TextView sendView;
    public TextView previewView;
    public PickerPhotoAdapter photoAdapter;
    public PickerAlbumAdapter albumAdapter;
    public Disposable loading;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_picker_album_activity);
        ScreenUtil.GetInfo(this);

        Intent intent = getIntent();
        option = intent.getParcelableExtra("imageOption");
        if (option == null) {
            option = new PickImageHelper.PickImageOption();
        }
        String cmdId = intent.getStringExtra("photo_cmd");
        if (!TextUtils.isEmpty(cmdId)) {
            photoSelectCmd = ParamDatasTransferManager.getInstance().getDatas(cmdId);
        }
        List<PhotoInfo> selected = (List<PhotoInfo>) intent.getSerializableExtra("photo_list");
        if (selected != null) {
            selectedList.addAll(selected);
        }

        titleView = findViewById(R.id.picker_album_title);
        sendView = findViewById(R.id.picker_bottombar_select);
        previewView = findViewById(R.id.picker_bottombar_preview);
        previewView.setOnClickListener(v -> {
            if (!selectedList.isEmpty()) {
                PickerAlbumPreviewActivity.start(this, option, selectedList, "", selectedList, photoSelectCmd);
            }
        });
        photoGrid = findViewById(R.id.picker_album_photos);
        albumList = findViewById(R.id.picker_album_folders);
        findViewById(R.id.picker_album_back).setOnClickListener(v -> onBackPressed());
        titleView.setOnClickListener(v -> albumList.setVisibility(
                albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        sendView.setOnClickListener(v -> {
            if (!selectedList.isEmpty()) {
                done(selectedList);
            }
        });
        if (!TextUtils.isEmpty(option.doneBtnText)) {
            sendView.setText(option.doneBtnText);
        }

        photoAdapter = new PickerPhotoAdapter(this, currentPhotos, photoGrid, option.multiSelect,
                selectedList.size(), option.multiSelectMaxCount);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener((parent, view, position, id) ->
                onPhotoSingleClick(currentPhotos, currentPhotos.get(position)));
        albumAdapter = new PickerAlbumAdapter(this, albums);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener((parent, view, position, id) -> {
            showAlbum(position);
            albumList.setVisibility(View.GONE);
        });
        updateSendButton();

        loading = Observable.fromCallable(this::loadAlbums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    albums.clear();
                    albums.addAll(loaded);
                    for (PhotoInfo info : albums.get(0).getList()) {
                        int chosen = selectedList.indexOf(info);
                        if (chosen >= 0) {
                            info.setChoose(true);
                            info.setSelectedIndex(chosen + 1);
                            selectedList.set(chosen, info);
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                    showAlbum(0);
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(this, R.string.qh_picker_image_error, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Reads the phone's media of the option's mask, newest first: one album of them all ("recent",
     * or "videos" when only videos are asked for), one of the videos when both kinds are, then
     * one per folder.
     */
    public List<AlbumInfo> loadAlbums() {
        List<AlbumInfo> result = new ArrayList<>();
        List<PhotoInfo> all = new ArrayList<>();
        List<PhotoInfo> videos = new ArrayList<>();
        Map<String, List<PhotoInfo>> folders = new LinkedHashMap<>();
        Cursor cursor = MediaDAO.getAllMediaPhotos(this, option.showMask);
        if (cursor != null) {
            try {
                int idCol = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int dataCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int typeCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int dateCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                int bucketCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
                int durationCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataCol);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    PhotoInfo info = new PhotoInfo(cursor.getInt(idCol), "file://" + path,
                            sizeCol >= 0 ? cursor.getLong(sizeCol) : 0, path);
                    if (dateCol >= 0) {
                        info.setCreateTime(cursor.getLong(dateCol) * 1000);
                    }
                    boolean video = typeCol >= 0
                            && cursor.getInt(typeCol) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    if (video) {
                        info.setType(PhotoInfo.TYPE_VIDEO);
                        if (durationCol >= 0) {
                            info.setDuration(cursor.getInt(durationCol));
                        }
                        videos.add(info);
                    }
                    all.add(info);
                    String bucket = bucketCol >= 0 ? cursor.getString(bucketCol) : null;
                    if (TextUtils.isEmpty(bucket)) {
                        bucket = "/";
                    }
                    List<PhotoInfo> folder = folders.get(bucket);
                    if (folder == null) {
                        folder = new ArrayList<>();
                        folders.put(bucket, folder);
                    }
                    folder.add(info);
                }
            } finally {
                cursor.close();
            }
        }
        boolean onlyVideos = !MaskUtils.hasValidMask(option.showMask, 1);
        result.add(album(getString(onlyVideos ? R.string.qh_picker_video : R.string.qh_picker_recent_image), all));
        if (!onlyVideos && !videos.isEmpty()) {
            result.add(album(getString(R.string.qh_picker_video), videos));
        }
        for (Map.Entry<String, List<PhotoInfo>> folder : folders.entrySet()) {
            result.add(album(folder.getKey(), folder.getValue()));
        }
        return result;
    }

    private static AlbumInfo album(String name, List<PhotoInfo> list) {
        PhotoInfo cover = list.isEmpty() ? null : list.get(0);
        return new AlbumInfo(cover == null ? 0 : cover.getImageId(),
                cover == null ? "" : cover.getAbsolutePath(),
                cover == null ? "" : cover.getFilePath(), name, list);
    }

    public void showAlbum(int index) {
        if (index < 0 || index >= albums.size()) {
            return;
        }
        AlbumInfo album = albums.get(index);
        albumAdapter.setCurrentIndex(index);
        titleView.setText(album.getAlbumName());
        currentPhotos.clear();
        currentPhotos.addAll(album.getList());
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on a picture: in single-select mode, or on a video, that one is the answer; in
     * multi-select mode it is chosen or let go, as its corner does.
     */
    @Override
    public void onPhotoSingleClick(@NonNull List<PhotoInfo> photoInfoPageUri, PhotoInfo photoInfo) {
        if (photoInfo.isVideo()) {
            if (option.maxVideoDuration > 0 && photoInfo.getDuration() > option.maxVideoDuration) {
                String text = option.overMaxVideoDurText;
                Toast.makeText(this, TextUtils.isEmpty(text) ? getString(R.string.qh_picker_image_error) : text,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            done(Collections.singletonList(photoInfo));
        } else if (!option.multiSelect) {
            done(Collections.singletonList(photoInfo));
        } else {
            if (photoInfo.isChoose()) {
                photoInfo.setChoose(false);
            } else if (selectedList.size() >= option.multiSelectMaxCount) {
                Toast.makeText(this, String.format(getString(R.string.qh_picker_image_exceed_max_image_select),
                        option.multiSelectMaxCount), Toast.LENGTH_SHORT).show();
                return;
            } else {
                photoInfo.setChoose(true);
            }
            onPhotoSelectClick(photoInfo);
            photoAdapter.refreshAllView();
        }
    }

    /** The grid chose or let go of a picture: the chosen list and their numbers follow. */
    @Override
    public void onPhotoSelectClick(PhotoInfo photoInfo) {
        if (photoInfo.isChoose()) {
            if (!selectedList.contains(photoInfo)) {
                photoInfo.setSelectedTime(System.currentTimeMillis());
                selectedList.add(photoInfo);
            }
        } else {
            selectedList.remove(photoInfo);
        }
        for (int i = 0; i < selectedList.size(); i++) {
            selectedList.get(i).setSelectedIndex(i + 1);
        }
        photoAdapter.updateSelectNum(selectedList.size());
        updateSendButton();
    }

    public void updateSendButton() {
        sendView.setEnabled(!selectedList.isEmpty());
        previewView.setEnabled(!selectedList.isEmpty());
        if (TextUtils.isEmpty(option.doneBtnText)) {
            sendView.setText(selectedList.isEmpty() ? getString(R.string.qh_picker_image_send)
                    : String.format(getString(R.string.qh_picker_image_send_select), selectedList.size()));
        }
    }

    /**
     * Hands the choice on: to the command (which closes this screen), and as the result for
     * PickImageActivity.
     */
    public void done(List<PhotoInfo> chosen) {
        List<PhotoInfo> list = new ArrayList<>(chosen);
        setResult(RESULT_OK, PickerContract.makeDataIntent(list, option.isSendOrig));
        if (photoSelectCmd != null) {
            photoSelectCmd.onSelectDone(list, new WeakReference<>(this), PhotoSelectType.photoList, option);
        } else {
            finish();
        }
    }

    /** The preview's answer: sent (this screen closes with it), or its choice kept on "back". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 5) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            }
            finish();
        } else if (resultCode == PickerAlbumPreviewActivity.RESULT_FROM_USER && !albums.isEmpty()) {
            List<PhotoInfo> kept = PickerContract.getSelectPhotos(data);
            selectedList.clear();
            for (PhotoInfo info : albums.get(0).getList()) {
                info.setChoose(kept != null && kept.contains(info));
            }
            for (PhotoInfo info : kept == null ? new ArrayList<PhotoInfo>() : kept) {
                int at = albums.get(0).getList().indexOf(info);
                if (at >= 0) {
                    onPhotoSelectClick(albums.get(0).getList().get(at));
                }
            }
            photoAdapter.updateSelectNum(selectedList.size());
            photoAdapter.refreshAllView();
            updateSendButton();
        }
    }

    @Override
    public void onBackPressed() {
        if (albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
