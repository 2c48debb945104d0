/*
 * Shows the device's albums and a photo grid, keeps the user's selection, and returns it either
 * through a PhotoSelectCallback or as the activity result. onCreate reads the options, takes the
 * callback out of ObjectHolder, and loads the albums on an IO thread. When loading finishes,
 * initAlbumListPop restores any photos chosen earlier, builds the album popup and opens the first
 * album. The grid fragment reports taps through onPhotoChosen and onPhotoListChosen, and both
 * change the shared selectedPhotos list. onActivityResult either finishes the screen or takes an
 * updated selection back from a child screen.
 */
package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.im.view.video.VideoPreviewActivity;
import com.zallavo.view.bottomPhotoView.model.AlbumInfo;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.model.PickerContract;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.helper.ColorUtils;
import app.common.ObjectHolder;
import app.common.FileCopier;
import app.picker.ui.AlbumAdapter;
import app.photo.select.PhotoSelectListener;
import app.photo.select.PhotoSelectCallback;
import app.photopicker.PhotoAlbumLoader;
import app.picker.mode.PickerViewType;
import app.theme.ThemeStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for both fragments, so all changes to the selection pass through this
 * activity.
 */
public class PickerAlbumActivity extends AbsBaseActivity implements PickerAlbumFragment.AlbumSelectListener,
        PhotoSelectListener, View.OnClickListener {

    /**
     * 默认最多展示6个文件夹
     */
    public static int MAX_DIRECTORY_ITEMS = 6;

    public FrameLayout pickAlbumContainer;
    public FrameLayout pickPhotosContainer;

    public PickerAlbumFragment pickerAlbumFragment;
    public PickerImageFragment pickerImageFragment;

    public List<AlbumInfo> albumList;

    /**
     * The single selection list shared by the grid, the preview and the result. isSelected and
     * removeSelected treat photos with the same getImageId() as the same photo. refresh sorts the
     * list and renumbers it.
     */
    public final List<PhotoInfo> selectedPhotos = new ArrayList<>();
    public ListPopupWindow albumPopup;
    public AlbumAdapter albumAdapter;
    public View albumSwitchView;
    public CheckBox originalCheckBox;
    public TextView previewButton;
    public TextView selectButton;
    public View bottomBar;
    public boolean isSupportOrig;
    public boolean isSendOrig;
    public String doneBtnText;
    public PhotoSelectCallback doneCallback;
    public boolean multiSelect = true;
    public PickImageHelper.PickImageOption pickOption;
    public boolean isInProtection = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_album_activity);

        // Looks for the option first in the launch Intent, then in the saved state, and finally
        // falls back to the defaults, so pickOption is never null after this block.
        pickOption = getIntent().getParcelableExtra("imageOption");
        if (pickOption == null && savedInstanceState != null) {
            pickOption = (PickImageHelper.PickImageOption) savedInstanceState.getParcelable
                    (KEY_SAVE_IMAGE_OPTION);
        }

        if (pickOption == null) {
            pickOption = new PickImageHelper.PickImageOption();
        }
        multiSelect = pickOption.multiSelect;
        isSendOrig = pickOption.isSendOrig;
        isSupportOrig = pickOption.isSupportOrig;
        isInProtection = pickOption.isInProtection;
        doneBtnText = pickOption.doneBtnText;
        if(TextUtils.isEmpty(doneBtnText)) {
            doneBtnText = getResources().getString(R.string.picker_image_send);
        }

        String callbackKey = getIntent().getStringExtra("photo_cmd");
        // Without a key, doneCallback stays null, and every exit path below returns the selection
        // through setResult instead.
        if(! TextUtils.isEmpty(callbackKey)) {
            doneCallback = (PhotoSelectCallback) ObjectHolder.getInstance().remove(callbackKey);
        }

        pickAlbumContainer = (FrameLayout) findViewById(R.id.picker_album_fragment);
        pickPhotosContainer = (FrameLayout) findViewById(R.id.picker_photos_fragment);

        pickerAlbumFragment = new PickerAlbumFragment();
        pickerAlbumFragment.setPickOption(pickOption);
        switchContent(R.id.picker_album_fragment, pickerAlbumFragment);

        originalCheckBox = (CheckBox) findViewById(R.id.checkBox_original_image);
        bottomBar = findViewById(R.id.picker_bottombar);
        // The bottom bar with preview, send and the original-size checkbox appears only in
        // multi-select mode.
        if(multiSelect) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        previewButton = (TextView) findViewById(R.id.picker_bottombar_preview);
        previewButton.setOnClickListener(this);
        selectButton = (TextView) findViewById(R.id.picker_bottombar_select);
        selectButton.setOnClickListener(this);

        // Adds a tinted down-arrow title view to the right side of the toolbar. initAlbumListPop
        // later finds switch_picker_image and uses it to open the album popup.
        View titleView = LayoutInflater.from(this).inflate(R.layout.picker_album_title, null);
        ImageView rightIcon = titleView.findViewById(R.id.title_right_icon);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_down);
        ColorUtils.tintDrawable(drawable, ThemeStore.getNavTitleTextColor(this));
        rightIcon.setImageDrawable(drawable);
        Toolbar.LayoutParams toolbarParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        toolbarParams.gravity = Gravity.RIGHT;
        getTitleBar().addView(titleView, toolbarParams);

        // 包含视频时加载类型为 3，否则为 1
        int parseType = 1;
        if(pickOption.includeVideo) {
            parseType = 3;
        }
        final int finalParseType = parseType;
        // The success path and the error path below both call hideLoading.
        showLoading(true);
        // loadAlbums runs on the IO scheduler, and the result comes back on the main thread
        // because the consumer updates views.
        Observable.create(new ObservableOnSubscribe<List<AlbumInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlbumInfo>> emitter) throws Exception {
                try {
                    List<AlbumInfo> albums = PhotoAlbumLoader.getInstance().loadAlbums(PickerAlbumActivity.this,
                            finalParseType);
                    emitter.onNext(albums);
                    emitter.onComplete();
                } catch (Exception ex) {
                    // A thrown exception goes to the error consumer, which only hides the loading
                    // indicator. albumList then stays null, so no popup or grid is set up.
                    emitter.onError(ex);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AlbumInfo>>() {
                    @Override
                    public void accept(List<AlbumInfo> albums) {
                        albumList = albums;
                        initAlbumListPop();
                        // The album layer's "no pictures" notice shows only when no album was found.
                        pickAlbumContainer.setVisibility(albumList.isEmpty() ? View.VISIBLE : View.GONE);
                        // updateSelectBtnStatus reads originalCheckBox.isChecked(), so it runs
                        // again after setChecked. The change listener is not attached yet at that
                        // point, so setChecked does not trigger it.
                        updateSelectBtnStatus();
                        if(isSupportOrig == false) {
                            originalCheckBox.setVisibility(View.GONE);
                        }
                        originalCheckBox.setChecked(isSendOrig);
                        updateSelectBtnStatus();
                        // Updates both the local flag and pickOption.isSendOrig, so the option
                        // later passed to the preview screens carries the user's choice.
                        originalCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            isSendOrig = isChecked;
                            pickOption.isSendOrig = isChecked;
                            updateSelectBtnStatus();
                        });

                        updateSendButtonStyle();

                        hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                    }
                });

    }

    /**
     * Builds a fresh option with only isSendOrig, isInProtection and messagePwd copied over; every
     * other field keeps its default. The callback receives this, not pickOption.
     */
    public PickImageHelper.PickImageOption buildResultOption() {
        PickImageHelper.PickImageOption imageHelper = new PickImageHelper.PickImageOption();
        imageHelper.isSendOrig = isSendOrig;
        if(pickOption != null) {
            imageHelper.isInProtection = pickOption.isInProtection;
            imageHelper.messagePwd = pickOption.messagePwd;
        }
        return imageHelper;
    }

    /**
     * The popup is as tall as min(album count, MAX_DIRECTORY_ITEMS) rows. For example, 10 albums
     * give 6 rows of the item height and 3 albums give 3 rows.
     */
    public void adjustHeight() {
        if (albumAdapter == null) {
            return;
        }
        int n = albumAdapter.getCount();
        n = n < MAX_DIRECTORY_ITEMS ? n : MAX_DIRECTORY_ITEMS;
        if (albumPopup!=null){
            albumPopup.setHeight(n * getResources().getDimensionPixelOffset(R.dimen
                    .__picker_item_directory_height));
        }
    }

    public final void updateSendButtonStyle() {
        // In protection mode, both the send button and the original checkbox use their protection
        // drawables.
        if (isInProtection) {
            selectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.message_button_bottom_send_selector_protection));
            originalCheckBox.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.image_origin_check_bg_protection));
        } else {
            selectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.message_button_bottom_send_selector));
            originalCheckBox.setButtonDrawable(ContextCompat.getDrawable(this, R.drawable.image_origin_check_bg));
        }
    }

    /**
     * Clears each photo's choose flag before emptying the list, so the shared PhotoInfo objects no
     * longer show as chosen. pickerImageFragment must already exist here.
     */
    public final void clearSelectedList() {
        for (PhotoInfo photo : selectedPhotos) {
            photo.setChoose(false);
        }
        pickerImageFragment.updateSelectedForAdapter(0);
        selectedPhotos.clear();
    }

    public final void initAlbumListPop() {
        // Preselected photos are restored before the first album opens, so onAlbumSelected's
        // isSelected check already sees them.
        initHasSelected();
        albumAdapter = new AlbumAdapter(this, albumList);
        albumSwitchView = findViewById(R.id.switch_picker_image);
        albumPopup = new ListPopupWindow(this);
        albumPopup.setWidth(ListPopupWindow.MATCH_PARENT);
        albumPopup.setAnchorView(getTitleBar());
        albumPopup.setAdapter(albumAdapter);
        albumPopup.setModal(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            albumPopup.setDropDownGravity(Gravity.TOP);
        }
        albumPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                albumPopup.dismiss();
                // Tapping the album that is already open only closes the popup.
                if (position == albumAdapter.getSelectedPosition()) {
                    return;
                }
                AlbumInfo albumInfo = albumList.get(position);
                albumAdapter.setSelectedPosition(position);
                onAlbumSelected(albumInfo);
            }
        });
        albumSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumPopup.isShowing()) {
                    albumPopup.dismiss();
                } else if (!isFinishing()) {
                    adjustHeight();
                    albumPopup.show();
                }
            }
        });

        // With no albums, onAlbumSelected never runs, so the grid fragment is not created.
        if (albumList.size() > 0) {
            onAlbumSelected(albumList.get(0));
        }
    }

    public final void initHasSelected() {
        // Reads the photos chosen before this screen opened from the launch Intent; an absent or
        // empty list leaves the selection unchanged.
        List<PhotoInfo> hasSelected = PickerContract.getPhotos(getIntent());
        if (hasSelected == null || hasSelected.size() == 0) {
            return;
        }
        updateSelected(hasSelected);
    }

    /**
     * An album photo matches a given photo when the image ids are equal or the absolute paths are
     * equal. The album's own PhotoInfo is added to the selection and takes over the given photo's
     * index and selection time. The break stops the search at the first match for each album
     * photo. The work grows with albums × photos × given photos.
     */
    public final void updateSelected(List<PhotoInfo> hasSelected) {
        for (AlbumInfo albumInfo : albumList) {
            if (albumInfo == null) {
                continue;
            }
            for (PhotoInfo photo : albumInfo.getList()) {
                for (int i = 0; i < hasSelected.size(); i++) {
                    PhotoInfo selectedPhoto = hasSelected.get(i);
                    if (selectedPhoto.getImageId() == photo.getImageId() || TextUtils.equals
                            (selectedPhoto.getAbsolutePath(), photo.getAbsolutePath())) {
                        if (!selectedPhotos.contains(selectedPhoto)) {
                            photo.setSelectedIndex(selectedPhoto.getSelectedIndex());
                            selectedPhotos.add(photo);
                            photo.setChoose(true);
                            photo.setSelectedTime(selectedPhoto.getSelectedTime());
                            break;
                        }
                    }
                }
            }
        }
        // When this runs from initHasSelected, the fragment does not exist yet, so the count
        // update is skipped.
        if (pickerImageFragment != null) {
            pickerImageFragment.updateSelectedForAdapter(selectedPhotos.size());
        }
    }

    /**
     * Replaces the fragment without adding it to the back stack.
     */
    public Fragment switchContent(int fragmentContainerId, Fragment fragment) {
        switchContent(fragmentContainerId, fragment, false);
        return fragment;
    }

    @Override
    public void onAlbumSelected(AlbumInfo albumInfo) {
        final List<PhotoInfo> photos = albumInfo.getList();
        if (photos == null) {
            return;
        }
        // Sets each photo's choose flag from the current selection by image id before the grid
        // shows the album.
        for (PhotoInfo photoInfo : photos) {
            boolean find = isSelected(photoInfo);
            photoInfo.setChoose(find);
        }
        // The first album creates the grid fragment with a data bundle. Later album switches reuse
        // it through resetFragment with the current selected count.
        if(pickerImageFragment == null) {
            pickerImageFragment = new PickerImageFragment();
            pickerImageFragment.setArguments(makeDataBundle(photos));
            switchContent(R.id.picker_photos_fragment, pickerImageFragment);
        } else {
            int selectedCount = selectedPhotos.size();
            pickerImageFragment.resetFragment(photos, selectedCount);
        }
        setTitle(albumInfo.getAlbumName());
    }

    /**
     * Copies the list into an ArrayList for putSerializable. The option goes under "imageOption",
     * the same key onCreate reads.
     */
    public Bundle makeDataBundle(List<PhotoInfo> photoInfoList) {
        Bundle bundle = new Bundle();
        ArrayList<PhotoInfo> newList = new ArrayList<>(photoInfoList);
        bundle.putSerializable("photo_list", newList);
        bundle.putParcelable("imageOption", pickOption);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from a child screen, this activity always finishes. It forwards the child's
        // data as its own result only when there is no doneCallback.
        if(resultCode == RESULT_OK) {
            if(doneCallback == null) {
                setResult(RESULT_OK, data);
            }
            finish();
        } else if(resultCode == 2 && requestCode == 5) {
            List<PhotoInfo> selectedPhotoInfo = PickerContract.getSelectPhotos
                    (data);
            if (selectedPhotoInfo != null) {
                clearSelectedList();
                updateSelected(selectedPhotoInfo);
                refresh();
                pickerImageFragment.notifyDataSetChanged();
            }
        }
    }

    public final void addSelected(PhotoInfo photoInfo) {
        // No duplicate check happens here; onPhotoChosen calls isSelected first.
        selectedPhotos.add(photoInfo);
    }

    /**
     * Compares image ids only. updateSelected also matches by path.
     */
    public final boolean isSelected(PhotoInfo photoInfo) {
        boolean find = false;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoInfo info = selectedPhotos.get(i);
            if (info.getImageId() == photoInfo.getImageId()) {
                find = true;
                break;
            }
        }
        return find;
    }

    public final void removeSelected(PhotoInfo photoInfo) {
        // Removes every entry with the same image id, not just the first one.
        Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoInfo photo = iterator.next();
            if (photo.getImageId() == photoInfo.getImageId()) {
                iterator.remove();
            }
        }
    }

    public final void updateSelectBtnStatus() {
        int selectedCount = selectedPhotos.size();
        if (selectedCount > 0) {
            previewButton.setEnabled(true);
            selectButton.setEnabled(true);
            // For example, done text "Send" with 3 photos selected becomes "Send(3)". With nothing
            // selected, preview and send are disabled and the plain text is shown.
            String finishText = String.format(doneBtnText + "(%s)", selectedCount);
            selectButton.setText(finishText);
        } else {
            previewButton.setEnabled(false);
            selectButton.setEnabled(false);
            selectButton.setText(doneBtnText);
        }
        // The total selected size is shown in the checkbox text only while the original-size
        // option is checked.
        if(originalCheckBox.isChecked()) {
            long selectedTotalSize = getSelectedTotalSize();
            Resources resources = getResources();
            String string = resources.getString(R.string.picker_image_preview_original_select);
            String selectedSizeStr = FileCopier.formatFileSize(selectedTotalSize, this);
            originalCheckBox.setText(String.format(string, selectedSizeStr));
        } else {
            originalCheckBox.setText(R.string.picker_image_preview_original);
        }

    }

    public final void refresh() {
        updateSelectBtnStatus();
        // Sorts by PhotoInfo's natural ordering, then numbers the photos from 1. For example,
        // three photos get indexes 1, 2 and 3.
        Collections.sort(selectedPhotos);
        refreshSelectedListIndex();
    }

    public void refreshSelectedListIndex() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoInfo info = selectedPhotos.get(i);
            info.setSelectedIndex(i + 1);
        }
    }

    /**
     * Commits while allowing state loss and ignores any exception. If the commit fails, the
     * container keeps its previous content.
     */
    public Fragment switchContent(int fragmentContainerId, Fragment fragment, boolean allowBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(fragmentContainerId, fragment);
        if (allowBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        return fragment;
    }

    private static final String KEY_SAVE_IMAGE_OPTION = "save_key_image_option";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the option so that onCreate can restore it when the recreated Intent has no
        // "imageOption" extra.
        outState.putParcelable(KEY_SAVE_IMAGE_OPTION, pickOption);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current selection with RESULT_OK rather than cancelling. The
        // isFinishing check stops a second result or finish call.
        if(! isFinishing()) {
            setResult(RESULT_OK, PickerContract.makeDataIntent(selectedPhotos,
                    isSendOrig));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picker_bottombar_preview) {
            // The preview gets the selected photos as both its list and its selection, with an
            // empty starting path.
            PickerAlbumPreviewActivity.start(this, pickOption, selectedPhotos, "", selectedPhotos, doneCallback);
        } else if(v.getId() == R.id.picker_bottombar_select) {
            // Disables send so the user cannot tap it again. With a callback, the activity stays
            // open and passes itself through a WeakReference.
            selectButton.setEnabled(false);
            if(doneCallback != null) {
                doneCallback.onSelectDone(selectedPhotos, new WeakReference<Activity>(this),
                        PickerViewType.photoList, buildResultOption());
            } else {
                setResult(RESULT_OK, PickerContract.makeDataIntent
                        (selectedPhotos, isSendOrig));
                finish();
            }
        }
    }

    /**
     * Adds up getSize() for every selected photo; an empty selection gives 0.
     */
    public final long getSelectedTotalSize() {
        long totalSize = 0;
        for(PhotoInfo info : selectedPhotos) {
            totalSize += info.getSize();
        }
        return totalSize;
    }

    @Override
    public void onPhotoChosen(PhotoInfo info) {
        if(info == null) {
            return;
        }

        // The fragment sets isChoose before calling here. A chosen photo is added once; an
        // unchosen one is removed by image id. refresh then renumbers the selection.
        if(info.isChoose()) {
            if (!isSelected(info)) {
                addSelected(info);
            }
        } else {
            removeSelected(info);
        }

        refresh();
    }

    @Override
    public void onPhotoListChosen(@NonNull List<PhotoInfo> photoInfoList, PhotoInfo selectedPhoto) {
        // 类型 1 为视频，0 为图片，视频不能与图片一起选择
        boolean isVideo = (selectedPhoto.getType() == 1);
        // A video is refused with a toast when any picture is already selected. Otherwise it opens
        // the video preview with the callback and option.
        if(isVideo) {
            for(PhotoInfo info : selectedPhotos) {
                if(info.getType() == 0) {
                    Toast.makeText(mContext, R.string.kk_video_select_err, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            VideoPreviewActivity.launchForSelect((Activity) mContext, selectedPhoto, doneCallback, pickOption);
        } else if(multiSelect) {
            PickerAlbumPreviewActivity.start(this, pickOption, photoInfoList, selectedPhoto.getAbsolutePath(),
                selectedPhotos, doneCallback);
        } else {
            // In single-select mode, only the tapped photo is returned, and the result Intent
            // always has the original flag set to false.
            List<PhotoInfo> result = new ArrayList<>();
            result.add(selectedPhoto);
            if(doneCallback != null) {
                doneCallback.onSelectDone(result, new WeakReference<Activity>(this),
                        PickerViewType.photoList, buildResultOption());
            } else {
                setResult(RESULT_OK, PickerContract.makeDataIntent(result, false));
                finish();
            }
        }
    }


}
