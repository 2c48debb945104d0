/*
 * Shows and edits the user's personal profile through an IPersonalInfo presenter from
 * ModuleFactory. The presenter pushes the header (photo, name, value) through showFilterOption and
 * the detail fields through applyFilter. It asks for a field edit through showFilter, which opens
 * PersonalInfoEditActivity for a result. Tapping the head opens a picker that hands camera or
 * album capture to a PhotoSelector. onActivityResult routes request codes 0, 1 and 2 to the camera
 * handler, the album handler or presenter.updateInfo, and the selector's finished photo comes back
 * through showPhoto to presenter.updatePhoto.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import framework.platform.app.databinding.PersonalInfoBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.FilterView;
import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.common.util.ToastUtil;
import app.core.common.util.device.PhotoSelector;
import app.widget.dialog.PickerDialog;
import app.provider.ServiceLocator;

import java.util.Map;

@Route(path = "/activity/personalinfo")
public class PersonalInfoActivity extends FrmBaseActivity implements FilterView, PhotoSelector.PhotoCallback {
    public PersonalInfoBinding binding;
    public PickerDialog actionSheet;
    public IPersonalInfo.IPresenter presenter;
    public PhotoSelector photoPresenter;

    /**
     * Static accessor that the picker's listener uses to reach this activity's selector.
     */
    public static PhotoSelector getPhotoPresenter(PersonalInfoActivity personalInfoActivity) {
        return personalInfoActivity.photoPresenter;

    }

    @Override
    public void showFilter(Map<String, String> entry, String savedValue) {
        String title = entry.get("KEY_TITLE");
        String tag = entry.get("KEY_TAG");
        // Request code 2 brings the edited value back through onActivityResult.
        PersonalInfoEditActivity.go(pageControl.getActivity(), title, tag, savedValue, 2);
    }

    public void showHeadPicker() {
        // Built once on first use and shown again on later taps; the request codes 0 and 1 passed
        // below are the ones onActivityResult checks.
        if (actionSheet == null) {
            actionSheet = new PickerDialog(getActivity());
            actionSheet.setTitle(getString(R.string.user_change_head));
            actionSheet.addItems(getString(R.string.take_photo), getString(R.string.album));
            actionSheet.setOnItemClickListener(new PickerDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    if (position == 0) {
                        getPhotoPresenter(PersonalInfoActivity.this).takePhoto(pageControl.getActivity(), 0);
                    } else if (position == 1) {
                        // Only the album launch is guarded: if it throws, a no-album toast is
                        // shown instead.
                        try {
                            getPhotoPresenter(PersonalInfoActivity.this).pickFromAlbum(pageControl.getActivity(), 1);
                        } catch (Exception e) {
                            ToastUtil.show(getString(R.string.toast_no_album));
                        }
                    }
                }
            });
        }
        actionSheet.show();
    }

    @Override
    public void applyFilter(Map<String, String> entry) {
        // An empty or missing title shows the "未添加" placeholder.
        binding.tvTitle.setText(TextUtils.isEmpty(entry.get("title")) ? "未添加" : entry.get("title"));
        binding.tvSex.setText(entry.get("sex"));
        // The view keeps the real mobile number, while the text it shows is whatever the
        // presenter's getEntryptInfo returns for that number.
        binding.tvMobile.setRealText(entry.get("mobile"));
        binding.tvMobile.setText(presenter.getEntryptInfo(entry.get("mobile")));
        presenter.addUserInfo(binding.infoContainer, entry);
    }

    @Override
    public void showPhoto(String photoString) {
        presenter.updatePhoto(photoString);
    }

    public void initView() {
        photoPresenter = new PhotoSelector();
        // Crop size 360 is set before any photo is taken, so both camera and album results use it.
        photoPresenter.setCropSize(360);
        binding.headLayout.setOnClickListener(view ->
                showHeadPicker()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            //拍照
            if (requestCode == 0) {
                photoPresenter.handleCameraResult(this);
                // The loading view is shown only on the camera path, after the result has been
                // handed to the selector.
                showLoading();

            } else if (requestCode == 1) {//本地相册
                photoPresenter.handleAlbumResult(pageControl.getContext(), data, this);
            } else if (requestCode == 2) {//编辑内容
                // The edit page returns the field key as "key" and the new value as "text".
                String key = data.getStringExtra("key");
                String value = data.getStringExtra("text");
                presenter.updateInfo(binding.infoContainer, key, value);

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = PersonalInfoBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.user_title));
        initView();
        presenter = (IPersonalInfo.IPresenter) ModuleFactory.presenters.create("PersonalInfoPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionSheet != null) {
            actionSheet = null;
        }
        // presenter is null if onCreate did not get far enough to create it, hence the check.
        if (presenter != null) {
            presenter.onDestroy();
        }

    }

    @Override
    public void showFilterOption(String photo, String username, String userValue) {
        if (!TextUtils.isEmpty(photo)) {
            // The photo is loaded only when a photo string is present; the flag passed along is
            // the current user's "photoexist" value parsed as a boolean.
            ImageLoadUtils.loadImageWithFlag(binding.ivHead, binding.tvHead, username, photo, CommonUtils.parseBoolean(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("photoexist")));
        }
        binding.tvName.setText(username);
        binding.tvUserValue.setText(userValue);
        // addUserInfo gets null here, whereas applyFilter passes it the loaded entry.
        presenter.addUserInfo(binding.infoContainer, null);
    }
}
