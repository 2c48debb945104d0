/*
 * Shows a full-screen, swipeable preview of picked photos. In it the user can select or deselect
 * each photo, choose to send originals, open an image editor and finish the pick. start() puts the
 * photo list in the intent, and passes the callback and the selected list as ObjectHolder keys.
 * onCreate reads them in proceedExtras, then sets up the select button, the pager and the bottom
 * bar, and applies the protection theme. The photos list, selectedPhotos and each PhotoInfo's
 * choose flag are kept in step by imageSelected and deselectPhoto. Leaving returns the selection
 * and the original flag as an activity result, or hands them to the callback.
 */
package com.zallavo.view.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.model.PickerContract;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.common.FileCopier;
import app.common.ObjectHolder;
import app.media3.FrescoUtils2;
import app.picker.mode.PickerViewType;
import app.photo.select.PhotoSelectCallback;
import app.picker.ui.PhotoPagerAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * 查看大图
 */
public class PickerAlbumPreviewActivity extends NewBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * 数据源
     */
    public final List<PhotoInfo> photos = new ArrayList<>();
    /**
     * 当前显示图片的index
     */
    public int currentIndex = 0;

    /**
     * 适配器
     */
    public PhotoPagerAdapter adapter;
    /**
     * 图片总数
     */
    public int photoCount;


    /**
     * Shows photos through adapter; onPause detaches the adapter and restoreList attaches it
     * again.
     */
    public ViewPager viewPager;
    /*发送按钮*/
    public TextView sendText;
    /**
     * Taken out of ObjectHolder in proceedExtras; when set, the send button hands the selection to
     * it instead of finishing with a data intent.
     */
    public PhotoSelectCallback callback;

    /**
     * Incoming options read in proceedExtras; buildResultOption copies its protection flag and
     * messagePwd into the result option.
     */
    public PickImageHelper.PickImageOption pickOption;
    /**
     * When false, the original-image check box stays hidden, both in initUI and on every page
     * change.
     */
    public boolean supportOrig;
    /**
     * Mirrors the original-image check box; imageSelected turns it off once the selection becomes
     * empty.
     */
    public boolean sendOrig;

    /**
     * Same view as selectImageButton; its image shows the current photo's choose state.
     */
    public ImageButton selectBtn;
    /*图片发送按钮栏*/
    public LinearLayout operatorBar;

    /**
     * Picks the protection variant of each drawable, and is passed on to the editor and in the
     * result option.
     */
    public boolean inProtection;

    @Override
    public String getStatusBarColor() {
        return "#333840";
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    /**
     * 选中集合
     */
    public final List<PhotoInfo> selectedPhotos = new ArrayList<>();
    /**
     * 原图勾选
     */
    public CheckBox originalCheckBox;
    /**
     * Hidden on video pages and restyled by applyProtectionTheme.
     */
    public ImageButton selectImageButton;
    /**
     * Control panel that a tap on a page shows or hides.
     */
    public View controllerView;
    /**
     * Gets a badge background in protection mode, otherwise a transparent one.
     */
    public View protectionFlagView;

    /**
     * 完成
     */
    public String doneText;
    /**
     * Upper bound on selectedPhotos, checked in imageSelected only when a photo is being added.
     */
    public int maxSelectCount;

    /**
     * Opens the preview with request code 5. The photos travel inside the intent, while the
     * callback and the selected list are objects: they are stored in ObjectHolder and only their
     * keys go into the extras. currentImage is an absolute path, matched later against each
     * photo's path to choose the first page.
     */
    public static void start(Activity activity, PickImageHelper.PickImageOption options,
                             List<PhotoInfo> selectedPhotos, String currentImage, List<PhotoInfo> allPhotos,
                             PhotoSelectCallback callback
    ) {
        Intent intent = PickerContract.makePreviewDataIntent(null, allPhotos);
        intent.setClass(activity, PickerAlbumPreviewActivity.class);
        intent.putExtra("current_pos", currentImage);
        if (null != callback) {
            intent.putExtra("photo_cmd", ObjectHolder.getInstance().putAndGenerateKey(callback));
        }
        if (null != selectedPhotos) {
            intent.putExtra("photo_list_id", ObjectHolder.getInstance().putAndGenerateKey(selectedPhotos));
        }
        intent.putExtra("imageOption", options);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Sums getSize over the selected photos for the original-image label; the sum is 0 when
     * nothing is selected.
     */
    public final long getSelectedTotalSize() {
        long size = 0;
        for (PhotoInfo img : selectedPhotos) {
            size += img.getSize();
        }
        return size;
    }

    public final void imageSelected() {
        if (null == photos || viewPager.getCurrentItem() >= photos.size()) {
            return;
        }

        // The photo comes from the pager's current item, not from pageIndex. The check above only
        // stops the toggle while the current item is at or past the end of the list.
        PhotoInfo image = photos.get(viewPager.getCurrentItem());
        boolean isSelected = image.isChoose();
        // The limit only applies when adding. With maxSelectCount 9 and nine photos selected,
        // tapping an unselected photo only shows a toast, while tapping a selected one still
        // removes it.
        if (null != selectedPhotos && selectedPhotos.size() >= maxSelectCount && !isSelected) {
            Toast.makeText(PickerAlbumPreviewActivity.this, String.format(PickerAlbumPreviewActivity.this.getResources().getString(R.string.picker_image_exceed_max_image_select), maxSelectCount), Toast.LENGTH_SHORT).show();
            return;
        }
        image.setChoose(!isSelected);
        updatePreviewSelectBtnStatus(!isSelected);
        // isPhotoSelected keeps duplicate image ids out of the list; deselectPhoto removes every
        // entry with that id.
        if (!isSelected) {
            if (!isPhotoSelected(image)) {
                selectedPhotos.add(image);
            }
        } else {
            deselectPhoto(image);
        }

        updateSelectBtnStatus();

        // Unchecking the box fires its listener with false, which only refreshes the label, so
        // originals are switched off whenever nothing is left to send.
        if ((selectedPhotos.size() == 0) && sendOrig) {
            sendOrig = false;
            originalCheckBox.setChecked(false);
        }

        updateOriImageSizeTip();

        // Renumbers after each change, so the remaining photos keep a 1-based index in selection
        // order.
        refreshSelectedListIndex();
    }

    /**
     * Needs proceedExtras to have filled doneText, sendOrig, supportOrig and currentIndex. It also
     * needs initSelectButton to have set selectBtn, because updateTitleSelect uses it.
     */
    public final void initUI() {
        originalCheckBox = (CheckBox) findViewById(R.id.checkBox_original_image);

        operatorBar = (LinearLayout) findViewById(R.id.picker_image_preview_operator_bar);
        sendText = (TextView) findViewById(R.id.picker_image_preview_send);
        sendText.setOnClickListener(this);
        updateSelectBtnStatus();

        // Set before the listener below is attached, so restoring the incoming state does not
        // trigger the auto-selection in that listener.
        originalCheckBox.setChecked(sendOrig);
        updateOriImageSizeTip();

        if (!supportOrig) {
            this.originalCheckBox.setVisibility(View.GONE);
        } else {
            this.originalCheckBox.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) findViewById(R.id.picker_image_preview_viewpager);
        // Both this activity and the anonymous listener below get page changes: one updates the
        // title and select image, the other hides the selection controls on video pages.
        viewPager.setOnPageChangeListener(this);
        //预加载左右各两页
        viewPager.setOffscreenPageLimit(2);

        adapter = new PhotoPagerAdapter(photos);
        adapter.setContext(this);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                PhotoInfo info = photos.get(position);
                if (info.isVideo()) {
                    selectImageButton.setVisibility(View.GONE);
                    originalCheckBox.setVisibility(View.GONE);
                } else {
                    selectImageButton.setVisibility(View.VISIBLE);
                    originalCheckBox.setVisibility(supportOrig ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The title, select image and starting page all come from currentIndex, found in
        // proceedExtras.
        setTitleIndex(currentIndex);
        updateTitleSelect(currentIndex);
        viewPager.setCurrentItem(currentIndex);
        //原图
        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendOrig = isChecked;
                // Ticking originals while nothing is chosen selects the current page's photo
                // through imageSelected, which also refreshes the size label.
                if (isChecked && selectedPhotos.size() == 0) {
                    imageSelected();
                } else {
                    updateOriImageSizeTip();
                }
            }
        });

        adapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // INVISIBLE rather than GONE keeps the panel's space in the layout, so nothing
                // else moves when it toggles.
                if (controllerView.getVisibility() == View.VISIBLE) {
                    controllerView.setVisibility(View.INVISIBLE);
                } else {
                    controllerView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Matches by image id rather than object identity, so a PhotoInfo from another list counts as
     * selected when its id matches.
     */
    public final boolean isPhotoSelected(PhotoInfo photoInfo) {
        boolean isSelected = false;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoInfo image = selectedPhotos.get(i);
            if (image.getImageId() == photoInfo.getImageId()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * When checked, the label includes the formatted total size of the selected photos; otherwise
     * it shows the plain text.
     */
    public final void updateOriImageSizeTip() {
        if (selectedPhotos == null) {
            return;
        }
        if (originalCheckBox.isChecked()) {
            String s = String.format(PickerAlbumPreviewActivity.this.getResources().getString(R.string.picker_image_preview_original_select), FileCopier.formatSize(getSelectedTotalSize(), PickerAlbumPreviewActivity.this));
            originalCheckBox.setText(s);
        } else {
            originalCheckBox.setText(R.string.picker_image_preview_original);
        }
    }

    /**
     * Chooses one of four drawables: selected or normal, each in a protection or plain variant.
     */
    public final void updatePreviewSelectBtnStatus(boolean selected) {
        if (selected) {
            if (inProtection) {
                selectBtn.setImageResource(R.drawable.btn_choose_selected_protection);
            } else {
                selectBtn.setImageResource(R.drawable.btn_choose_selected);
            }
        } else {
            if (inProtection) {
                selectBtn.setImageResource(R.drawable.btn_choose_normal_protection);
            } else {
                selectBtn.setImageResource(R.drawable.btn_choose_normal);
            }
        }
    }

    public final void initSelectButton() {
        selectBtn = (ImageButton) findViewById(R.id.picker_image_preview_photos_select);
        selectBtn.setOnClickListener(this);
    }

    /**
     * Send is disabled when the selection is empty; with three photos selected and doneText
     * "Send", the label reads "Send(3)".
     */
    public final void updateSelectBtnStatus() {
        int size = selectedPhotos.size();
        if (size > 0) {
            sendText.setEnabled(true);
            sendText.setText(String.format(doneText + "(%s)", size));
        } else {
            sendText.setEnabled(false);
            sendText.setText(doneText);
        }
    }

    /**
     * Positions past the end of photos leave the select image unchanged.
     */
    public final void updateTitleSelect(int position) {
        if (photos != null && position < photos.size()) {
            PhotoInfo image = photos.get(position);
            boolean choose = image.isChoose();
            updatePreviewSelectBtnStatus(choose);
        }
    }

    /**
     * Uses the iterator's remove so that entries can be dropped during the loop; every entry with
     * a matching id is removed, not just the first.
     */
    public final void deselectPhoto(PhotoInfo photoInfo) {
        Iterator<PhotoInfo> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoInfo image = iterator.next();
            if (image.getImageId() == photoInfo.getImageId()) {
                iterator.remove();
            }
        }
    }

    /**
     * Handles the editor's result from onClick. The photo whose path equals IMAGE_ABS_PATH takes
     * the edited path, first in photos and then in selectedPhotos, and the pager is refreshed. Any
     * result that carries data is handled this way, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        String editedPath = data.getStringExtra("editImagePathKey");
        String currentPhotoInfo = data.getStringExtra("IMAGE_ABS_PATH");

        if (photos != null) {
            for (PhotoInfo info : photos) {
                if (info.getAbsolutePath().equals(currentPhotoInfo)) {
                    info.setAbsolutePath(editedPath);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            for (PhotoInfo info : selectedPhotos) {
                if (info.getAbsolutePath().equals(currentPhotoInfo)) {
                    info.setAbsolutePath(editedPath);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Result code 2 carries the current selection and original flag back, so the choices made
        // here survive leaving without sending.
        this.setResult(2, PickerContract.makePreviewDataIntent(null, selectedPhotos, sendOrig));
        this.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.picker_image_preview_photos_select) {
            imageSelected();
        } else if (view.getId() == R.id.picker_image_preview_send) {
            // Sending with nothing selected instead sends the photo on the current page, marked as
            // chosen.
            if (selectedPhotos != null && selectedPhotos.size() == 0) {
                pageIndex = viewPager.getCurrentItem();
                if (pageIndex < 0 || pageIndex > photos.size() - 1) {
                    return;
                }
                PhotoInfo image = photos.get(pageIndex);
                image.setChoose(true);
                selectedPhotos.add(image);
            }
            // Disabled so that further taps cannot send the selection again.
            sendText.setEnabled(false);
            if (null != callback) {
                // The callback gets the selection, a weak reference to this activity and the
                // result option; this branch does not finish the activity itself.
                this.setResult(Activity.RESULT_OK);
                callback.onSelectDone(selectedPhotos, new WeakReference<>(this),
                        PickerViewType.imagePreview, buildResultOption());
            } else {
                this.setResult(Activity.RESULT_OK, PickerContract.makeDataIntent(selectedPhotos, sendOrig));
                this.finish();
            }
        } else if (view.getId() == R.id.tv_image_edit) {
            try {
                // Opens the editor for the current photo with request code 1; the edited path
                // comes back through onActivityResult.
                Intent intent = new Intent(this, IMGEditActivity.class);

                pageIndex = viewPager.getCurrentItem();
                if (pageIndex < 0 || pageIndex > photos.size() - 1) {
                    return;
                }
                PhotoInfo image = photos.get(pageIndex);
                File file = new File(image.getAbsolutePath());
                Uri uri = Uri.fromFile(file);
                intent.putExtra("IMAGE_ABS_PATH", image.getAbsolutePath());
                intent.putExtra("IMAGE_URI", uri);
                intent.putExtra("editModeProtection", inProtection);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_image_preview_activity);
        controllerView = findViewById(R.id.ll_controller);
        protectionFlagView = findViewById(R.id.view_protection_flag);
        selectImageButton = (ImageButton) findViewById(R.id.picker_image_preview_photos_select);
        // Must run first, since every later step reads the fields it fills.
        proceedExtras();

        initSelectButton();

        initUI();

        findViewById(R.id.img_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleBackClick();
                    }
                }
        );
        findViewById(R.id.tv_image_edit).setOnClickListener(this);
        // This runs after every view it restyles has been found; the select image is then set
        // again for the current photo, since the theme resets it.
        applyProtectionTheme();
        updateTitleSelect(currentIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases Fresco's in-memory image caches once the preview is gone.
        FrescoUtils2.clearMemoryCaches2();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the "n/total" title and the select image in step with the page now shown.
        pageIndex = index;
        setTitleIndex(index);
        updateTitleSelect(index);
    }

    @Override
    public void onPause() {
        // Detaching the adapter releases the pages while paused. The current page moves to
        // savedIndex, so restoreList knows a page has to be restored, and pageIndex goes to -1.
        savedIndex = viewPager.getCurrentItem();
        viewPager.setAdapter(null);
        pageIndex = -1;
        super.onPause();
    }

    @Override
    public void onResume() {
        restoreList();
        super.onResume();
    }

    /**
     * 标题栏返回按钮
     */
    public void onTitleBackClick() {
        this.onBackPressed();
    }

    /**
     * Fills the state that the UI setup reads. The callback is taken out of ObjectHolder, and the
     * selected list read from the intent replaces the contents of selectedPhotos rather than
     * adding to them.
     */
    public final void proceedExtras() {
        Intent intent = this.getIntent();
        pickOption = intent.getParcelableExtra("imageOption");
        sendOrig = pickOption.isSendOrig;
        supportOrig = pickOption.isSupportOrig;
        doneText = pickOption.doneBtnText;
        maxSelectCount = pickOption.multiSelectMaxCount;
        inProtection = pickOption.isInProtection;
        String currentPos = intent.getStringExtra("current_pos");
        if (TextUtils.isEmpty(doneText)) {
            doneText = getResources().getString(R.string.picker_image_send);
        }
        String photoCmd = intent.getStringExtra("photo_cmd");
        if (photoCmd != null) {
            this.callback = (PhotoSelectCallback) ObjectHolder.getInstance().remove(photoCmd);
            intent.putExtra("photo_cmd", photoCmd);
        }
        this.currentIndex = 0;
        photos.addAll(PickerContract.getPhotosById(intent));
        // Videos are dropped, and currentIndex counts only the kept photos. For example, with
        // image A, video V and image B, and currentPos equal to B's path, V is removed and
        // currentIndex becomes 1. With no match it stays 0, and if several photos match, the last
        // one wins. photoCount is fixed here at the filtered size.
        int index = 0;
        Iterator<PhotoInfo> iterator = photos.iterator();
        while (iterator.hasNext()) {
            PhotoInfo info = iterator.next();
            if (info.isVideo()) {
                iterator.remove();
            } else {
                if (TextUtils.equals(currentPos, info.getAbsolutePath())) {
                    currentIndex = index;
                }
                ++index;
            }
        }
        photoCount = photos.size();
        selectedPhotos.clear();
        List<PhotoInfo> selectPhotos = PickerContract.getSelectPhotos(intent);
        if (null != selectPhotos) {
            selectedPhotos.addAll(selectPhotos);
        }
    }

    public void refreshSelectedListIndex() {
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoInfo image = selectedPhotos.get(i);
            image.setSelectedIndex(i + 1);
        }
    }

    /**
     * Page shown at the last selection, or -1 after onPause; onClick reads the pager again before
     * using it.
     */
    public int pageIndex = -1;

    /**
     * onPause时缓存的页码，onResume时用于恢复
     */
    public int savedIndex = -1;

    /**
     * Does nothing on the first resume, since only onPause sets savedIndex.
     */
    public final void restoreList() {
        if (savedIndex != -1) {
            viewPager.setAdapter(adapter);
            setTitleIndex(savedIndex);
            viewPager.setCurrentItem(savedIndex);
            savedIndex = -1;
        }
    }

    /**
     * The title is 1-based: index 1 of 5 photos shows "2/5", and the title is empty when there are
     * no photos.
     */
    public final void setTitleIndex(int index) {
        if (photoCount <= 0) {
            setTitle("");
        } else {
            setTitle((index + 1) + "/" + photoCount);
        }
    }

    /**
     * A new option holding only sendOrig, the protection flag and messagePwd, which is passed to
     * the callback on send.
     */
    public PickImageHelper.PickImageOption buildResultOption() {
        PickImageHelper.PickImageOption resultOption = new PickImageHelper.PickImageOption();
        resultOption.isSendOrig = sendOrig;
        if (pickOption != null) {
            resultOption.isInProtection = pickOption.isInProtection;
            resultOption.messagePwd = pickOption.messagePwd;
        }
        return resultOption;
    }

    /**
     * Gives each of the four views its protection or plain drawable; the select image always
     * starts in the normal, unselected state here.
     */
    public final void applyProtectionTheme() {
        if (inProtection) {
            selectImageButton
                    .setImageDrawable(ContextCompat.getDrawable(this,
                            R.drawable.btn_choose_normal_protection));
            originalCheckBox
                    .setButtonDrawable(ContextCompat.getDrawable(this,
                            R.drawable.input_original_image_selector_protection));
            sendText
                    .setBackground(ContextCompat.getDrawable(this,
                            R.drawable.message_button_bottom_send_selector_protection));
            protectionFlagView
                    .setBackground(ContextCompat.getDrawable(this,
                            R.drawable.ic_bg_badge_protected));
        } else {
            selectImageButton
                    .setImageDrawable(ContextCompat.getDrawable(this,
                            R.drawable.btn_choose_normal));
            originalCheckBox
                    .setButtonDrawable(ContextCompat.getDrawable(this,
                            R.drawable.input_original_image_selector));
            sendText
                    .setBackground(ContextCompat.getDrawable(this,
                            R.drawable.message_button_bottom_send_selector));
            protectionFlagView
                    .setBackground(ContextCompat.getDrawable(this,
                            R.color.transparent));
        }
    }
}
