/*
 * Bottom input panel that shows recent photos in a horizontal list and tracks the chosen ones in
 * `selectedPhotos`. The adapter reports taps through `onPhotoChosen`, and the list is sorted and
 * renumbered so each chosen item shows its 1-based order. The send button and the original-image
 * checkbox labels follow the selection. The folder button opens the full picker with copies of the
 * selection; send hands copies to `photoSelectCmt`, and both then clear the local selection.
 * `show()` creates the adapter, and `refreshVisibleItems`, `onClick`, `showBottomBar` and
 * `restoreSelection` dereference it without a check. Selection state lives both in
 * `selectedPhotos` and in each `PhotoInfo`'s choose and index flags, which the adapter also reads.
 */
package com.zallavo.view.bottomPhotoView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.bottomPhotoView.ui.PickerAlbumPreviewActivity;

import app.common.FileCopier;
import app.common.density.DensityUtil;
import app.photopicker.PhotoAlbumLoader;
import app.photopicker.PhotoGridAdapter;
import app.photopicker.PhotoGridViewHolder;
import app.photo.select.PhotoSelectCallback;
import app.photo.select.PhotoSelectListener;
import app.picker.mode.PickerViewType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputPhotosView extends LinearLayout implements PhotoSelectListener, View.OnClickListener {

    public RecyclerView photoList;
    public PhotoGridAdapter adapter;
    public TextView folderText;
    public CheckBox originalCheckBox;
    public TextView sendButton;
    public LinearLayout bottomBar;
    public LinearLayoutManager layoutManager;
    public TextView emptyView;
    //当前已经选中的项
    public final List<PhotoInfo> selectedPhotos = new ArrayList<>();

    /**
     * Starting pixel values; `updateHeights` replaces them with measured sizes after layout.
     */
    public int panelHeight = DensityUtil.dp2px(130f);
    public int bottomHeight = DensityUtil.dp2px(180f);
    /**
     * Receives the chosen photos on send; if it is null the send button does nothing.
     */
    public PhotoSelectCallback photoSelectCmt;
    /**
     * Chooses the alternate drawables in `show` and is passed to the adapter and to every picker
     * option.
     */
    public boolean inProtection;
    public String messagePwd;
    public View protectionFlag;

    public InputPhotosView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public InputPhotosView(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context ctx) {
        String service = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(service);
        // Inflates the panel layout directly into this view.
        li.inflate(R.layout.input_photos_view, this);
        photoList = findViewById(R.id.photo_list);
        folderText = findViewById(R.id.tv_image_folder);
        sendButton = findViewById(R.id.input_bottombar_send);
        originalCheckBox = findViewById(R.id.checkBox_original_image);
        bottomBar = findViewById(R.id.ll_bottom);
        emptyView = findViewById(R.id.tvEmpty);
        protectionFlag = findViewById(R.id.view_protection_flag);

        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling "original" refreshes the labels, which then include the total file
                // size.
                refreshSendState(InputPhotosView.this);
            }
        });

        layoutManager = new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);
        folderText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    public static void refreshSendState(final InputPhotosView photosView) {
        photosView.updateSendState();
    }

    private long getSelectedTotalSize() {
        // Sum of the chosen files' sizes; an empty selection gives 0.
        long totalSize = 0l;
        for (PhotoInfo info : selectedPhotos) {
            totalSize += info.getSize();
        }
        return totalSize;
    }

    public void syncFromAdapter() {
        // Rebuilds the selection from the adapter's chosen flags in adapter order. Without an
        // adapter the existing list is only renumbered.
        if (adapter != null && adapter.getPhotoInfos() != null) {
            List<PhotoInfo> list = new ArrayList<>();
            for (PhotoInfo info : adapter.getPhotoInfos()) {
                if (info.isChoose()) {
                    list.add(info);
                }
            }
            selectedPhotos.clear();
            selectedPhotos.addAll(list);
        }
        renumberSelection();
        updateSendState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPhotoChosen(PhotoInfo info) {
        int size = selectedPhotos.size();
        if (info.isChoose()) {
            // The contains check prevents duplicates; `remove` does nothing if the item is absent.
            if (!selectedPhotos.contains(info)) {
                selectedPhotos.add(info);
            }
        } else {
            selectedPhotos.remove(info);
        }

        // Sorts by `PhotoInfo`'s natural order, then renumbers. Example: with three chosen items
        // numbered 1, 2, 3, unchoosing the second leaves the others numbered 1 and 2.
        Collections.sort(selectedPhotos);
        renumberSelection();
        // Updates only the visible badges instead of rebinding the whole list.
        refreshVisibleItems();
        updateSendState();
    }

    public void addCapturedPhoto() {
        if (adapter == null) {
            return;
        }
        PhotoInfo info = PhotoAlbumLoader.getInstance().loadLatestPhoto(getContext());
        // The newest album photo is inserted at the front only when the adapter does not already
        // hold it.
        if (info != null && !adapter.containsPhoto(info)) {
            adapter.addPhotoInfo(0, info);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Resets the flags on chosen items but leaves the list; callers clear it afterwards.
        for (int i = 0; i < selectedPhotos.size(); i++) {
            selectedPhotos.get(i).setSelectedIndex(0);
            selectedPhotos.get(i).setChoose(false);
        }
    }

    public final ArrayList<PhotoInfo> copySelectedPhotos() {
        ArrayList<PhotoInfo> result = new ArrayList<>(selectedPhotos.size());
        for (PhotoInfo info : selectedPhotos) {
            // Clones are returned so that clearing the live items afterwards leaves the delivered
            // list intact.
            result.add(info.clone());
        }
        return result;
    }

    public void renumberSelection() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoInfo info = selectedPhotos.get(i);
            info.setSelectedIndex(i + 1);
        }
    }

    public void refreshVisibleItems() {
        // Visible adapter positions map to child views by offset, so child `i - first` belongs to
        // position `i`.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View view = photoList.getChildAt(i - first);
            if (view == null) {
                continue;
            }

            PhotoGridViewHolder holder = (PhotoGridViewHolder) photoList.getChildViewHolder(view);
            PhotoInfo info = adapter.getPhotoInfo(i);

            // In selecting mode every visible badge is shown, with the order number for chosen
            // items and blank text otherwise.
            if (adapter.isShowSelecting()) {
                if (holder.selectView.getVisibility() == GONE) {
                    holder.selectView.setVisibility(VISIBLE);
                }
                if (info.isChoose()) {
                    holder.selectView.setText(String.valueOf(info.getSelectedIndex()));
                } else {
                    holder.selectView.setText("");
                }
            } else {
                if (holder.selectView.getVisibility() == VISIBLE) {
                    holder.selectView.setVisibility(GONE);
                }
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
    
    public void show() {
        // Protection mode swaps the send button and checkbox drawables and shows the flag view.
        if (inProtection) {
            sendButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_button_bottom_send_selector_protection));
            originalCheckBox.setButtonDrawable(R.drawable.image_origin_check_bg_protection);
            protectionFlag.setVisibility(View.VISIBLE);
        } else {
            sendButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.message_button_bottom_send_selector));
            originalCheckBox.setButtonDrawable(R.drawable.image_origin_check_bg);
            protectionFlag.setVisibility(View.GONE);
        }
        if (adapter == null) {
            // First show: loads recent photos and creates the adapter, using the default option's
            // multi-select limit as the cap.
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            List<PhotoInfo> list = PhotoAlbumLoader.getInstance().loadRecentPhotos(getContext());
            adapter = new PhotoGridAdapter(getContext(), list, option.multiSelectMaxCount, inProtection);
            adapter.setSelectListener(this);
            showBottomBar();
            photoList.setAdapter(adapter);
            // An empty album shows the empty message instead of the list.
            if (list.size() == 0) {
                photoList.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                photoList.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
            }

        } else {
            // Later shows reload the photos and drop every selection, so a selection never
            // survives a hide and show.
            List<PhotoInfo> list = PhotoAlbumLoader.getInstance().loadRecentPhotos(getContext());
            for (PhotoInfo photoInfo : list) {
                photoInfo.setChoose(false);
            }
            selectedPhotos.clear();
            adapter.setHasSelect(0);
            updateSendState();
            adapter.setPhotoInfos(list);
            adapter.setProtection(inProtection);
        }
        setVisibility(VISIBLE);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        // Items take `bottomHeight`, and the list scrolls to the first chosen photo.
        adapter.setItemHeight(bottomHeight);
        adapter.setShowSelecting(true);
        adapter.notifyDataSetChanged();
        photoList.scrollToPosition(getFristSelectedIndex());
    }

    public void setProtection(boolean inProtection, String messagePwd) {
        this.inProtection = inProtection;
        this.messagePwd = messagePwd;
    }

    public final void updateSendState() {
        int count = selectedPhotos.size();
        // With at least one photo chosen the button is enabled and its label includes the count;
        // otherwise it is disabled with the plain label.
        if (count > 0) {
            sendButton.setEnabled(true);
            sendButton.setText(String.format(getResources().getString(R.string.picker_image_send_select), count));

        } else {
            sendButton.setEnabled(false);
            sendButton.setText(R.string.picker_image_send);
        }

        //原图
        if (originalCheckBox.isChecked()) {
            // When "original" is checked the label includes the formatted total size of the chosen
            // files.
            originalCheckBox.setText(String.format(getResources().getString(R.string.picker_image_preview_original_select), FileCopier.formatFileSize(getSelectedTotalSize(), getContext())));
        } else {
            originalCheckBox.setText(R.string.picker_image_preview_original);
        }
    }

    public int getFristSelectedIndex() {
        // Position 0 when nothing is chosen; otherwise the adapter position of the first chosen
        // photo.
        if (selectedPhotos.size() == 0) {
            return 0;
        }
        PhotoInfo first = selectedPhotos.get(0);
        return adapter.indexOfPhoto(first);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_image_folder) {
            // Copies the selection, clears it here, then opens the full picker with those copies
            // and the current original, protection and password settings, including video.
            ArrayList<PhotoInfo> results = copySelectedPhotos();
            clearSelection();
            refreshVisibleItems();
            selectedPhotos.clear();
            updateSendState();
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.isSendOrig = originalCheckBox.isChecked();
            option.isSupportOrig = true;
            option.includeVideo = true;
            option.isInProtection = inProtection;
            option.messagePwd = messagePwd;
            PickImageHelper.launch(getContext(), 10, option, photoSelectCmt, results);
            adapter.setHasSelect(0);
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.input_bottombar_send) {
            // Without a callback the selection is kept and nothing is sent.
            if (photoSelectCmt != null) {
                ArrayList<PhotoInfo> results = copySelectedPhotos();
                clearSelection();
                refreshVisibleItems();
                selectedPhotos.clear();
                adapter.setHasSelect(0);
                adapter.notifyDataSetChanged();
                updateSendState();
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.isSendOrig = originalCheckBox.isChecked();
                option.isSupportOrig = true;
                option.includeVideo = true;
                option.isInProtection = inProtection;
                option.messagePwd = messagePwd;
                // Assumes the view's context is an `Activity`; the cast fails otherwise.
                photoSelectCmt.onSelectDone(results, new WeakReference<Activity>((Activity) getContext()), PickerViewType.bottomInputView, option);
            }
        }
    }

    public PhotoSelectCallback getPhotoSelectCmt() {
        return photoSelectCmt;
    }

    public void setPhotoSelectCmt(PhotoSelectCallback photoSelectCmt) {
        this.photoSelectCmt = photoSelectCmt;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Heights are rechecked after every layout pass.
        updateHeights();
    }

    public final void updateHeights() {
        boolean heightsUpdated = false;
        int h = getMeasuredHeight();
        // `bh` is the panel height minus the bottom bar, e.g. 600 − 120 gives 480 for item height.
        int bh = getMeasuredHeight() - bottomBar.getMeasuredHeight();

        // Only positive values that differ are applied, so a layout with unchanged sizes does not
        // rebind the list.
        if (h > 0 && h != panelHeight) {
            heightsUpdated = true;
            panelHeight = h;
        }

        if (bh > 0 && bh != bottomHeight) {
            heightsUpdated = true;
            bottomHeight = bh;
        }
        // A changed height re-runs `showBottomBar`, which applies the new item height and notifies
        // the adapter.
        if (heightsUpdated && adapter != null) {
            showBottomBar();
        }
    }

    /**
     * 恢复选中状态
     */
    public void restoreSelection(ArrayList<PhotoInfo> selected) {
        if (selected != null) {
            // Marks adapter items equal to entries in `selected` as chosen; `selectedPhotos` and
            // the numbering stay as they are until `syncFromAdapter` runs.
            List<PhotoInfo> currentData = adapter.getPhotoInfos();
            if (currentData != null) {
                int count = 0;
                for (PhotoInfo photo : currentData) {
                    if (selected.contains(photo)) {
                        photo.setChoose(true);
                        count++;
                        // Stops once every entry has been found, e.g. after the second match when
                        // two were given.
                        if (count == selected.size()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setOriginalChecked(boolean checked) {
        // Guards calls made before `initViews` has assigned the checkbox.
        if (originalCheckBox != null) {
            originalCheckBox.setChecked(checked);
        }
    }

    @Override
    public void onPhotoListChosen(List<PhotoInfo> list, PhotoInfo firstItem) {
        // Same options as a send, except `includeVideo` is left at its default.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.isSendOrig = originalCheckBox.isChecked();
        option.isSupportOrig = true;
        option.isInProtection = inProtection;
        option.messagePwd = messagePwd;

        //选中的项
        List<PhotoInfo> selected = new ArrayList<>();
        // The preview gets the chosen subset of the given list plus the full list.
        for (PhotoInfo info : list) {
            if (info.isChoose()) {
                selected.add(info);
            }
        }
        // Opens the preview at `firstItem`'s file path.
        PickerAlbumPreviewActivity.start((Activity) getContext(), option,
                list, firstItem.getAbsolutePath(), selected, photoSelectCmt);
    }

}
