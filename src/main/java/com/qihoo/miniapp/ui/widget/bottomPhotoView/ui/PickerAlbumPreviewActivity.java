/*
 * A full-screen pager lets the user preview picker photos, toggle which are selected, opt into
 * sending originals, open an editor, and return the selection to the caller. start packs the
 * preview list, the selection, the start path and an optional command into an Intent; onCreate
 * then runs proceedExtras, which unpacks them and drops videos, before initUI, which binds the
 * views and pager to the resulting lists. The lists photoLists and selectPhotoList are shared by
 * every handler: imageSelected and the send button change the selection, and onActivityResult
 * rewrites paths after an edit. Leaving by back returns RESULT_FROM_USER, while sending returns
 * RESULT_OK or hands the selection to the PhotoSelectCmd.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter.PickerPreviewPagerAdapter;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PickerContract;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.view.BaseZoomableImageView;
import com.qihoo.miniapp.utils.ClickThrottleUtils;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.FrescoUtils;
import com.qihoo.miniapp.utils.ParamDatasTransferManager;
import com.qihoo.miniapp.utils.SkinHelper;
import com.zallavo.view.bottomPhotoView.ui.IMGEditActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片选取器的图片预览界面
 */

public class PickerAlbumPreviewActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Request code for the image editor launched from the edit button; onActivityResult does not
     * check it.
     */
    public static final int CODE_REQUEST_EDIT = 1;

    /**
     * Result code set by onBackPressed, so the caller can tell a plain exit, which still carries
     * the current selection, from a send, which uses RESULT_OK.
     */
    public static final int RESULT_FROM_USER = 2;
    //当前界面预览的图片列表
    public List<PhotoInfo> photoLists = new ArrayList<>();
    //已选择的图片列表
    public List<PhotoInfo> selectPhotoList = new ArrayList<>();
    public ViewPager imageViewPager;
    //预览图片对象
    public BaseZoomableImageView currentImageView;
    public TextView previewSendBtn;
    public ImageButton previewSelectBtn;
    public PickerPreviewPagerAdapter imageViewPagerAdapter;
    public RelativeLayout previewOperationBar;
    public CheckBox checkBox_original_image;//原图按钮
    //首次显示的图片位置
    public int firstDisplayImageIndex = 0;
    //图片发送by image select
    public PhotoSelectCmd photoSelectCmd;
    public String doneBtnText;
    public int mutiSelectLimitSize;
    //滑动到停止时的图片位置
    public int currentPosition = -1;
    public PickImageHelper.PickImageOption imageOption;
    /**
     * Count of preview entries after videos are removed in proceedExtras.
     */
    public int totalSize;
    /**
     * Pager page saved by onPause; -1 means restoreList has nothing to re-attach.
     */
    public int tempIndex = -1;
    public boolean isSendOriginalImage;
    public boolean isSupportOriginal;
    public AppBarLayout app_title;
    public Toolbar title_bar;
    public View imageSelectedBtn;
    public View  ivBack;
    public View rl_title;

    /**
     * Does nothing if ClickThrottleUtils rejects the click, so fast repeat taps open a single
     * preview. The command object and the preview list are not put in the Intent directly:
     * ParamDatasTransferManager stores them and only the returned keys travel, and proceedExtras
     * later reads them back by key. The preview is started for result with request code 5 and a
     * scale-in animation, which finish mirrors with a scale-out.
     */
    public static void start(Activity activity, PickImageHelper.PickImageOption pickImageOption, List<PhotoInfo> photoIdlists, String firstImageId, List<PhotoInfo> refresh, PhotoSelectCmd photoSelectCmd) {
        if (!ClickThrottleUtils.checkCanClick()) {
            return;
        }
        Intent intent = PickerContract.makePreviewDataIntent(null, refresh);
        intent.setClass(activity, PickerAlbumPreviewActivity.class);
        intent.putExtra("current_pos", firstImageId);
        if (photoSelectCmd != null) {
            intent.putExtra("photo_cmd", ParamDatasTransferManager.getInstance().putDatas(photoSelectCmd));
        }
        //将选中图片列表和预览列表分离
        if (photoIdlists != null) {
            intent.putExtra("photo_list_id", ParamDatasTransferManager.getInstance().putDatas(photoIdlists));
        }
        intent.putExtra("imageOption", pickImageOption);
        activity.startActivityForResult(intent, 5);
        activity.overridePendingTransition(R.anim.qh_scale_in, 0);

    }

    private void setTitleIndex(int currentItem) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so imageSelected can bounds-check it; onPause resets it to -1.
        currentPosition = position;
        setTitleIndex(position);
        updateTitleSelect(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /**
     * Clears the adapter while paused and keeps the current page in tempIndex, so restoreList
     * can re-attach the adapter.
     */
    @Override
    public void onPause() {
        //暂停时解除适配器，onResume 时恢复
        tempIndex = imageViewPager.getCurrentItem();
        imageViewPager.setAdapter(null);
        currentPosition = -1;
        super.onPause();
    }

    @Override
    public void onResume() {
        restoreList();
        super.onResume();
    }

    /**
     * Only re-attaches after onPause has stored a page, so the first onResume after onCreate
     * leaves the adapter set by initUI alone.
     */
    private void restoreList() {
        if (tempIndex != -1) {
            imageViewPager.setAdapter(imageViewPagerAdapter);
            setTitleIndex(tempIndex);
            imageViewPager.setCurrentItem(tempIndex);
            tempIndex = -1;
        }
    }

    private void updateTitleSelect(int index) {
        // Only the upper bound is checked; callers pass pager positions, which start at 0.
        if (photoLists != null && index < photoLists.size()) {
            PhotoInfo photoInfo = photoLists.get(index);
            // Refreshes the select button icon to match the shown photo's choose flag.
            boolean isSelect = photoInfo.isChoose() ? true : false;
            updatePreviewSelectBtnStatus(isSelect);
        }
    }

    /**
     * 保存提取出来的从上游的intent提取出来的数据
     */
    private void proceedExtras() {
        // Must run before initUI, which reads doneBtnText, isSupportOriginal, photoLists and
        // selectPhotoList. The "imageOption" extra is dereferenced at once, so it must be present.
        Intent intent = getIntent();
        imageOption = intent.getParcelableExtra("imageOption");
        isSendOriginalImage = imageOption.isSendOrig;
        isSupportOriginal = imageOption.isSupportOrig;
        doneBtnText = imageOption.doneBtnText;
        mutiSelectLimitSize = imageOption.multiSelectMaxCount;
        String current_pos = intent.getStringExtra("current_pos");
        if (TextUtils.isEmpty(doneBtnText)) {
            doneBtnText = getResources().getString(R.string.qh_picker_image_send);
        }

        // The command object is taken out of the transfer store, and its key is written back into
        // the Intent.
        String photoCmdId = intent.getStringExtra("photo_cmd");
        if (photoCmdId != null) {
            photoSelectCmd = (PhotoSelectCmd) ParamDatasTransferManager.getInstance().remove(photoCmdId);
            intent.putExtra("photo_cmd", photoCmdId);
        }
        firstDisplayImageIndex = 0;
        //获取总的列表
        photoLists.addAll(PickerContract.getPhotosById(intent));

        // Videos are removed, and firstDisplayImageIndex counts only the images kept, so it
        // indexes the filtered list. Example: [image A, video V, image B] with current_pos equal
        // to B's path gives A index 0, drops V, and B index 1. If no path matches, the preview
        // opens at 0.
        int len = 0;
        for (Iterator<PhotoInfo> itr = photoLists.iterator(); itr.hasNext();) {
            PhotoInfo photoInfo = itr.next();
            if (photoInfo.isVideo()) {
                itr.remove();
            } else {
                if (TextUtils.equals(current_pos, photoInfo.getAbsolutePath())) {
                    firstDisplayImageIndex = len;
                }
                len++;
            }
        }
        totalSize = photoLists.size();
        //获取已经选择的列表
        selectPhotoList.clear();
        List<PhotoInfo> data = PickerContract.getSelectPhotos(intent);
        if (data != null) {
            selectPhotoList.addAll(data);
        }
    }

    private void initUI() {
        // previewSelectBtn is bound earlier in onCreate; updateTitleSelect below needs it.
        previewSendBtn = (TextView) findViewById(R.id.picker_image_preview_send);
        previewOperationBar = (RelativeLayout) findViewById(R.id.picker_image_preview_operator_bar);
        checkBox_original_image = (CheckBox) findViewById(R.id.checkBox_original_image);
        previewSendBtn.setOnClickListener(this);
        updateSelectBtnStatus();
        checkBox_original_image.setChecked(isSendOriginalImage);
        updateOriImageSizeTip();
        if (!isSupportOriginal) {
            checkBox_original_image.setVisibility(View.GONE);
        } else {
            checkBox_original_image.setVisibility(View.VISIBLE);
        }
        imageViewPager = (ViewPager) findViewById(R.id.picker_image_preview_viewpager);
        // Two page listeners are active: this activity keeps currentPosition and the select icon
        // in step, and the anonymous one below toggles the select button and original checkbox per
        // page.
        imageViewPager.setOnPageChangeListener(this);
        // Keeps two pages loaded on each side of the current one.
        imageViewPager.setOffscreenPageLimit(2);
        imageViewPagerAdapter = new PickerPreviewPagerAdapter(photoLists);
        imageViewPagerAdapter.setContext(this);
        imageViewPager.setAdapter(imageViewPagerAdapter);
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (photoLists.get(position).isVideo()) {
                    previewSelectBtn.setVisibility(View.GONE);
                    checkBox_original_image.setVisibility(View.GONE);
                }else{
                    previewSelectBtn.setVisibility(View.VISIBLE);
                    checkBox_original_image.setVisibility(isSupportOriginal ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // onPageSelected is not called for the initial page, so its icon is set here by hand.
        setTitleIndex(firstDisplayImageIndex);
        updateTitleSelect(firstDisplayImageIndex);

        imageViewPager.setCurrentItem(firstDisplayImageIndex);

        // Checking "original" with nothing selected selects the current photo through
        // imageSelected, which also refreshes the size tip. Unchecking, or checking with a
        // selection, only refreshes the tip.
        checkBox_original_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSendOriginalImage = b;
                if(b && selectPhotoList.size() == 0 ) {
                    imageSelected();
                } else {
                    updateOriImageSizeTip();
                }
            }
        });
        // A tap on the image shows or hides the title and operation bars together. INVISIBLE keeps
        // their layout space, so the image does not move.
        imageViewPagerAdapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if(rl_title.getVisibility() == View.VISIBLE) {
                    previewOperationBar.setVisibility(View.INVISIBLE);
                    rl_title.setVisibility(View.INVISIBLE);
                }else{
                    previewOperationBar.setVisibility(View.VISIBLE);
                    rl_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * When checked, the label shows the total byte size of the selection formatted by FileUtil;
     * when unchecked, it shows the plain label.
     */
    private void updateOriImageSizeTip() {
        if (selectPhotoList == null) {
            return;
        }
        if (checkBox_original_image.isChecked()) {
            checkBox_original_image.setText(String.format(getResources().getString(R.string.qh_picker_image_preview_original_select), FileUtil.formatFileSize(getSelectedTotalSize(), this)));
        } else {
            checkBox_original_image.setText(R.string.qh_picker_image_preview_original);
        }
    }

    private long getSelectedTotalSize() {
        long sum = 0;
        for (PhotoInfo photoInfo : selectPhotoList) {
            sum += photoInfo.getSize();
        }
        return sum;
    }

    private void updatePreviewSelectBtnStatus(boolean status) {
        if (status) {
            previewSelectBtn.setImageResource(R.drawable.qh_btn_choose_selected);
        } else {
            previewSelectBtn.setImageResource(R.drawable.qh_btn_choose_normal);
        }
    }

    /**
     * With a selection the button is enabled and shows the count and limit, for example "Send"
     * with 2 of 9 selected becomes "Send(2/9)". An empty selection disables it and shows the bare
     * text.
     */
    private void updateSelectBtnStatus() {
        int selectSize = selectPhotoList.size();
        if (selectSize > 0) {
            previewSendBtn.setEnabled(true);
            previewSendBtn.setText(String.format(doneBtnText + "(%s/%d)", selectSize, mutiSelectLimitSize));
        } else {
            previewSendBtn.setEnabled(false);
            previewSendBtn.setText(doneBtnText);
        }
    }

    /**
     * The guard tests currentPosition, but the photo is taken from the pager's current item.
     * Adding is refused with a toast once the selection reaches mutiSelectLimitSize, while
     * deselecting is always allowed. Example: with a limit of 9 and 9 selected, tapping an
     * unchosen photo only shows the toast, and tapping a chosen one removes it.
     */
    private void imageSelected() {
        if (photoLists != null && currentPosition < photoLists.size()) {
            PhotoInfo photoInfo = photoLists.get(imageViewPager.getCurrentItem());
            boolean resultStatus = photoInfo.isChoose();
            if (selectPhotoList != null && selectPhotoList.size() >= mutiSelectLimitSize && !resultStatus) {
                Toast.makeText(this, String.format(getResources().getString(R.string.qh_picker_image_exceed_max_image_select), mutiSelectLimitSize), Toast.LENGTH_SHORT).show();
                return;
            }
            resultStatus = !resultStatus;
            photoInfo.setChoose(resultStatus);
            updatePreviewSelectBtnStatus(resultStatus);
            if (resultStatus) {
                // Prevents a second entry for the same image id.
                if (!checkSelectPhoto(photoInfo)) {
                    selectPhotoList.add(photoInfo);
                }
            } else {
                removeSelectPhoto(photoInfo);
            }
            updateSelectBtnStatus();
            // An empty selection cannot send originals, so the box is unchecked. Its listener then
            // fires with false and refreshes the tip.
            if(selectPhotoList.size() == 0 && isSendOriginalImage) {
                isSendOriginalImage = false;
                checkBox_original_image.setChecked(false);
            }
            updateOriImageSizeTip();
        }
    }

    /**
     * Matches by image id, not by object, because the selection passed in the Intent may hold
     * different instances from the preview list.
     */
    private boolean checkSelectPhoto(PhotoInfo item) {
        for (int i = 0; i < selectPhotoList.size(); i++) {
            if (selectPhotoList.get(i).getImageId() == item.getImageId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the item's id, not just the first.
     */
    private void removeSelectPhoto(PhotoInfo item) {
        Iterator<PhotoInfo> iterator = selectPhotoList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getImageId() == item.getImageId()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.qh_scale_out);
    }
    /**
     * Only isSendOrig is copied; every other field keeps the default of a new option.
     */
    public PickImageHelper.PickImageOption getPickImageOption() {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.isSendOrig = isSendOriginalImage;
        return option;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String newPath = data.getStringExtra("editImagePathKey");
            String oldPath = data.getStringExtra("IMAGE_ABS_PATH");
            if (photoLists != null) {
                for (PhotoInfo photoInfo : photoLists) {
                    if (photoInfo.getAbsolutePath().equals(oldPath)) {
                        photoInfo.setAbsolutePath(newPath);
                        imageViewPagerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                for (PhotoInfo photoInfo : selectPhotoList) {
                    if(photoInfo.getAbsolutePath().equals(oldPath)) {
                        photoInfo.setAbsolutePath(newPath);
                        imageViewPagerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The selection and the original flag go back with RESULT_FROM_USER, so choices made in
        // the preview persist when the user leaves without sending.
        setResult(RESULT_FROM_USER, PickerContract.makePreviewDataIntent(null, selectPhotoList, isSendOriginalImage));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.picker_image_preview_photos_select) {
            imageSelected();
        } else if (view.getId() == R.id.picker_image_preview_send) {
            // Send with nothing selected sends the photo on screen: it is marked chosen and
            // becomes the only selection. An out-of-range pager position aborts the send.
            if (selectPhotoList != null && selectPhotoList.size() == 0) {
                currentPosition = imageViewPager.getCurrentItem();
                if (currentPosition < 0 || currentPosition > photoLists.size() - 1) {
                    return;
                }
                PhotoInfo photoInfo = photoLists.get(currentPosition);
                photoInfo.setChoose(true);
                selectPhotoList.add(photoInfo);
            }
            // Disabled before the result is delivered so a second tap cannot send twice.
            previewSendBtn.setEnabled(false);

            if (photoSelectCmd != null) {
                // With a command, RESULT_OK is set without data and the selection goes to
                // onSelectDone with a weak reference to this activity. This branch does not call
                // finish.
                setResult(RESULT_OK);
                photoSelectCmd.onSelectDone(selectPhotoList, new WeakReference<>(PickerAlbumPreviewActivity.this), PhotoSelectType.imagePreview, getPickImageOption());
            } else {

                setResult(RESULT_OK, PickerContract.makeDataIntent(selectPhotoList, isSendOriginalImage));
                finish();
            }
        } else if (view.getId() == R.id.tv_image_edit) {
            // Launches the editor with the current photo's path and a file Uri. The editor's reply
            // is read in onActivityResult under the keys "IMAGE_ABS_PATH" and "editImagePathKey".
            Intent intent = new Intent(PickerAlbumPreviewActivity.this, IMGEditActivity.class);
            try {
                currentPosition = imageViewPager.getCurrentItem();
                if (currentPosition < 0 || currentPosition > photoLists.size() - 1) {
                    return;
                }
                PhotoInfo photoInfo = photoLists.get(currentPosition);
                File file = new File(photoInfo.getAbsolutePath());
                Uri selectedImgUri = Uri.fromFile(file);
                intent.putExtra("IMAGE_ABS_PATH", photoInfo.getAbsolutePath());
                intent.putExtra("IMAGE_URI", selectedImgUri);
                startActivityForResult(intent, CODE_REQUEST_EDIT); // 编辑图片
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_picker_image_preview_activity);
        // Proceeding extras before initUI is required (see proceedExtras); the back view reuses
        // onBackPressed so both exits return the same result.
        SkinHelper.setStatusBarColor2(this, Color.parseColor("#434343"));
        previewSelectBtn = (ImageButton) findViewById(R.id.picker_image_preview_photos_select);
        ivBack = findViewById(R.id.iv_back_white);
        rl_title = findViewById(R.id.rl_title);
        previewSelectBtn.setOnClickListener(this);
        proceedExtras();
        initUI();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_image_edit).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases Fresco's in-memory image caches that the preview pages filled.
        FrescoUtils.clearMemoryCaches();
    }

}
