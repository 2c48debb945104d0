/*
 * Shows a horizontal strip of recent photos at the bottom of an input area, where the user can
 * pick several photos, choose whether to send originals, open the full album picker, preview a
 * photo or send the picks. show() builds the adapter once from PhotoManager's recent photos and
 * registers this view as its listener, so taps come back through onPhotoSelectClick and
 * onPhotoSingleClick. hasSelectList holds the picks, and refreshSelectedListIndex, refreshView and
 * updateSelectBtnStatus keep the badges and buttons in step with it. showThumb switches between a
 * short thumbnail mode and a taller selection mode, and onLayout resizes both from measured
 * heights.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.OnPhotoSelectClickListener;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickerAlbumPreviewActivity;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InputPhotosView extends LinearLayout implements OnPhotoSelectClickListener, View.OnClickListener {
    /**
     * Selected photos. After each change the list is sorted by PhotoInfo's own ordering and
     * renumbered, so each entry's selected index is its 1-based position.
     */
    public List<PhotoInfo> hasSelectList = new ArrayList<>();
    public RecyclerView photo_list;
    public TextView tv_image_folder;
    public TextView tv_image_edit;
    public CheckBox checkBox_original_image;
    public TextView tv_choose_album;
    public TextView tv_captureimage;
    public TextView tvEmpty;
    public Button input_bottombar_send;
    public InputPhotoAdapter photoAdapter;
    public LinearLayoutManager layoutManager;
    public LinearLayout ll_photo;
    public LinearLayout ll_bottom;
    /**
     * Receives finished selections and preview results. While it is null, the send button does
     * nothing.
     */
    public PhotoSelectCmd photoSelectCmt;
    /**
     * Current mode; initImageHeight reapplies this mode when a measured height changes.
     */
    public boolean isTumb;
    /**
     * Default item heights in pixels. Layout replaces them once it measures positive values.
     */
    public int thumbImageHeigh = ScreenUtil.dip2px(130);
    public int imageHeigh = ScreenUtil.dip2px(180);

    public InputPhotosView(Context context) {
        super(context);
        init(context);
    }

    public InputPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each entry is copied with clone(), so the returned list keeps its index and choose state
     * after clearSelectedIndex resets the originals.
     */
    private ArrayList<PhotoInfo> cloneSelectedList() {
        ArrayList<PhotoInfo> sendList = new ArrayList<>(hasSelectList.size());
        for (PhotoInfo info : hasSelectList) {
            sendList.add(info.clone());
        }
        return sendList;
    }

    /**
     * Adds getSize() of every pick; an empty selection gives 0. The result is shown in the
     * original-image label.
     */
    private long getSelectedTotalSize() {
        long total = 0;
        for (PhotoInfo info : hasSelectList) {
            total += info.getSize();
        }
        return total;
    }

    /**
     * Only inflates the views and wires the listeners. The adapter is created later in show(), so
     * photoAdapter stays null until then.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qh_ma_input_photos_view, this);
        photo_list = (RecyclerView) findViewById(R.id.photo_list);
        tv_image_folder = (TextView) findViewById(R.id.tv_image_folder);
        tv_image_edit = (TextView) findViewById(R.id.tv_image_edit);
        input_bottombar_send = (Button) findViewById(R.id.input_bottombar_send);
        checkBox_original_image = (CheckBox) findViewById(R.id.checkBox_original_image);
        tv_choose_album = (TextView) findViewById(R.id.tv_choose_album);
        tv_captureimage = (TextView) findViewById(R.id.tv_captureimage);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // Toggling the box rewrites its label, which includes the total size only while checked.
        checkBox_original_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSelectBtnStatus();
            }
        });
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        photo_list.setLayoutManager(layoutManager);
        tv_image_folder.setOnClickListener(this);
        tv_image_edit.setOnClickListener(this);
        input_bottombar_send.setOnClickListener(this);
        tv_choose_album.setOnClickListener(this);
        tv_captureimage.setOnClickListener(this);
    }

    /**
     * Item height is this view's height minus the bar shown in that mode: ll_photo in thumbnail
     * mode, ll_bottom in selection mode. For example, a 500px view with a 120px ll_bottom gives
     * imageHeigh 380. A non-positive result, such as before measuring, keeps the old value. The
     * adapter is refreshed only when a value actually changed, so repeated layout passes don't
     * rebind it.
     */
    private void initImageHeight() {
        int tumbHeight = getMeasuredHeight() - ll_photo.getMeasuredHeight();
        int imageHeight = getMeasuredHeight() - ll_bottom.getMeasuredHeight();
        boolean needFreash = false;
        if (tumbHeight > 0 && tumbHeight != thumbImageHeigh) {
            thumbImageHeigh = tumbHeight;
            needFreash = true;
        }
        if (imageHeight > 0 && imageHeight != imageHeigh) {
            imageHeigh = imageHeight;
            needFreash = true;
        }
        if (needFreash && photoAdapter != null) {
            showThumb(isTumb);
        }
    }

    /**
     * Send is enabled only with at least one pick, and its label carries the count. Edit is
     * enabled only when exactly one photo is picked.
     */
    private void updateSelectBtnStatus() {
        int sizeSize = hasSelectList.size();
        if (sizeSize > 0) {
            input_bottombar_send.setEnabled(true);
            input_bottombar_send.setText(String.format(getResources().getString(R.string.qh_picker_image_send_select), sizeSize));
        } else {
            input_bottombar_send.setEnabled(false);
            input_bottombar_send.setText(R.string.qh_picker_image_send);
        }
        if (sizeSize == 1) {
            tv_image_edit.setEnabled(true);
        } else {
            tv_image_edit.setEnabled(false);
        }
        if (checkBox_original_image.isChecked()) {
            checkBox_original_image.setText(String.format(getResources().getString(R.string.qh_picker_image_preview_original_select), FileUtil.formatFileSize(getSelectedTotalSize(), getContext())));

        } else {
            checkBox_original_image.setText(R.string.qh_picker_image_preview_original);
        }
    }

    /**
     * Puts the newest media photo at position 0 unless the adapter already has it. Does nothing
     * before show() has built the adapter.
     */
    public void addNewRecnetImage() {
        if (photoAdapter == null) {
            return;
        }
        PhotoInfo info = PhotoManager.getInstance().getRecentMediaSinglePhoto(getContext());
        if (info != null && !photoAdapter.contains(info)) {
            photoAdapter.addPhoto(0, info);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the index and choose flag on every pick but leaves the list filled; callers clear it
     * afterwards.
     */
    public void clearSelectedIndex() {
        for (int i = 0; i < hasSelectList.size(); i++) {
            hasSelectList.get(i).setSelectedIndex(0);
            hasSelectList.get(i).setChoose(false);
        }
    }

    /**
     * Adapter position of the first pick, used as a scroll target. With no picks it returns 0;
     * otherwise photoAdapter must already exist.
     */
    public int getFristSelectedIndex() {
        if (hasSelectList.size() == 0) {
            return 0;
        } else {
            PhotoInfo info = hasSelectList.get(0);
            return photoAdapter.getIndex(info);
        }
    }

    public PhotoSelectCmd getPhotoSelectCmt() {
        return photoSelectCmt;
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The selection is cloned, its flags are reset, the visible badges are blanked and the
        // list is emptied before the picker opens. The picker gets the earlier picks while this
        // strip starts over.
        if (v.getId() == R.id.tv_image_folder || v.getId() == R.id.tv_choose_album) {
            ArrayList<PhotoInfo> sendList = cloneSelectedList();
            // The choose flags must be cleared before refreshView, which reads them to draw the
            // badges.
            clearSelectedIndex();
            refreshView();
            hasSelectList.clear();
            updateSelectBtnStatus();
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.isSendOrig = checkBox_original_image.isChecked();
            option.isSupportOrig = true;
            option.showMask = 3;
            PickImageHelper.pickImage(getContext(), 4, option, photoSelectCmt, sendList);
            photoAdapter.setHasSelect(0);
            photoAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_image_edit) {
            Toast.makeText(getContext(), "功能还没做哦", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.input_bottombar_send) {
            // Follows the same clone-and-reset steps as the album path, then passes the copy with
            // a weak reference to the host. The cast requires this view's context to be an
            // Activity.
            if (photoSelectCmt != null) {
                ArrayList<PhotoInfo> sendList = cloneSelectedList();
                clearSelectedIndex();
                refreshView();
                hasSelectList.clear();
                photoAdapter.setHasSelect(0);
                photoAdapter.notifyDataSetChanged();
                updateSelectBtnStatus();
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.isSendOrig = checkBox_original_image.isChecked();
                option.isSupportOrig = true;
                option.showMask = 3;
                photoSelectCmt.onSelectDone(sendList, new WeakReference<>((Activity) getContext()), PhotoSelectType.bottomInputView, option);
            }
        } else if (v.getId() == R.id.tv_captureimage) {

        }
    }

    /**
     * Measured sizes are only reliable after layout, so the heights are recomputed here.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        initImageHeight();
    }

    /**
     * By the time this runs, the adapter has already set info's choose flag; this method mirrors
     * that flag into hasSelectList.
     */
    @Override
    public void onPhotoSelectClick(PhotoInfo info) {
        int selectSize = hasSelectList.size();


        if (info.isChoose()) {
            //重复加入了
            if (!hasSelectList.contains(info)) {
                hasSelectList.add(info);
            }
        } else {
            hasSelectList.remove(info);
        }
        // Sorting and then renumbering keeps the badge numbers gapless. For example, removing the
        // second of three picks makes the third show 2.
        Collections.sort(hasSelectList);
        refreshSelectedListIndex();
        refreshView();
        updateSelectBtnStatus();
    }

    @Override
    public void onPhotoSingleClick(List<PhotoInfo> list, PhotoInfo info) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.isSendOrig = checkBox_original_image.isChecked();
        option.isSupportOrig = true;
        PickerAlbumPreviewActivity.start((Activity) getContext(), option, list, info.getAbsolutePath(), null, photoSelectCmt);
    }

    /**
     * Numbering starts at 1 because clearSelectedIndex uses 0 for an unselected photo.
     */
    public void refreshSelectedListIndex() {
        for (int i = 0; i < hasSelectList.size(); i++) {
            hasSelectList.get(i).setSelectedIndex(i + 1);
        }
    }

    /**
     * Updates only the badges of on-screen items in place instead of rebinding the adapter. Child
     * i - frist is the view for adapter position i, and items without a view are skipped. In
     * selection mode a chosen photo's badge shows its index and other badges are blank; in
     * thumbnail mode badges are hidden.
     */
    public void refreshView() {
        int frist = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = frist; i <= last; i++) {
            View view = photo_list.getChildAt(i - frist);
            if (view == null) {
                continue;
            }
            PhotoViewHolder viewHolder = (PhotoViewHolder) photo_list.getChildViewHolder(view);
            PhotoInfo info = photoAdapter.getPhotoInfo(i);
            if (photoAdapter.isShowSelecting()) {
                if (viewHolder.select.getVisibility() == GONE) {
                    viewHolder.select.setVisibility(VISIBLE);
                }
                if (info.isChoose()) {
                    viewHolder.select.setText(String.valueOf(info.getSelectedIndex()));
                } else {
                    viewHolder.select.setText("");
                }
            } else {
                if (viewHolder.select.getVisibility() == VISIBLE) {
                    viewHolder.select.setVisibility(GONE);
                }
            }
        }
    }

    public void setPhotoSelectCmt(PhotoSelectCmd photoSelectCmt) {
        this.photoSelectCmt = photoSelectCmt;
    }

    /**
     * The adapter is built from recent photos only on the first call, with the picker's default
     * multiSelectMaxCount. Later calls just make the view visible without reloading;
     * addNewRecnetImage adds newer photos instead.
     */
    public void show() {
        if (photoAdapter == null) {
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            List<PhotoInfo> photoList = PhotoManager.getInstance().getRecentMediaPhotosList
                    (getContext());
            photoAdapter = new InputPhotoAdapter(getContext(), photoList, option.multiSelectMaxCount);
            photoAdapter.setOnPhotoSelectClickListener(this);
            // The strip starts in selection mode.
            showThumb(false);
            photo_list.setAdapter(photoAdapter);
            // When no recent photos exist, the empty text replaces the list.
            if (photoList.size() == 0) {
                photo_list.setVisibility(GONE);
                tvEmpty.setVisibility(VISIBLE);
            } else {
                photo_list.setVisibility(VISIBLE);
                tvEmpty.setVisibility(GONE);
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * Thumbnail mode uses thumbImageHeigh, hides badges, shows ll_photo and hides ll_bottom.
     * Selection mode does the opposite and scrolls to the first pick. photoAdapter must be
     * non-null.
     */
    public void showThumb(boolean isTumb) {
        this.isTumb = isTumb;
        if (isTumb) {
            photoAdapter.setItemHeight(thumbImageHeigh);
            photoAdapter.setShowSelecting(false);
            ll_photo.setVisibility(VISIBLE);
            photoAdapter.notifyDataSetChanged();
            ll_bottom.setVisibility(GONE);
        } else {
            ll_photo.setVisibility(GONE);
            ll_bottom.setVisibility(VISIBLE);
            photoAdapter.setItemHeight(imageHeigh);
            photoAdapter.setShowSelecting(true);
            photoAdapter.notifyDataSetChanged();
            photo_list.scrollToPosition(getFristSelectedIndex());
        }

    }
}
