/*
 * Verifies this device during login with a code that the user types or scans into a
 * VerifyCodeView. Completing the input sends the code to DeviceInfoApi.reportReliableDevice. On
 * success the common-info provider's login state is set, the main activity opens with fromlogin
 * set to 1 and this page closes; on failure a dialog lets the user clear the code and try again.
 * The scan button first needs camera permission, and when it must be asked for, scanning resumes
 * in onRequestPermissionsResult, while the send button opens the equipment guide URL from app
 * config.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import shared.mobile.app.databinding.ActivityDeviceCheckBinding;
import app.ui.style.AppConfig2;
import app.ui.style.NavigationHelper;
import app.auth.remote.DeviceInfoApi;
import app.auth.network.RxTransformers;
import app.auth2.callback.ApiResultCallback;
import app.common.util.ToastUtil;
import app.common.PermissionUtil;
import app.provider.ServiceLocator;
import framework.core.ui.widget.dialog.DialogUtil;
import shared.mobile.scan.ScanHelper;

public class DeviceCheckActivity extends FrmBaseActivity {
    public ActivityDeviceCheckBinding binding;

    /**
     * Looked up once from the service locator when the activity is constructed.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Static accessor that the anonymous success callback uses to reach the provider.
     */
    public static ICommonInfoProvider getCommonInfoProvider(DeviceCheckActivity activity) {
        return activity.commonInfoProvider;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = ActivityDeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.device_hint_code));

        initListeners();
    }

    public void initListeners() {

        String userGuid = getIntent().getStringExtra("loginid");
        String pwd = getIntent().getStringExtra("pwd");

        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Only a non-empty code is submitted.
                if (!TextUtils.isEmpty(binding.verifyCodeView.getEditContent())) {
                    verifyDeviceCode(binding.verifyCodeView.getEditContent());
                }
            }

            @Override
            public void onInputClear() {
            }
        });


        binding.scanButton.setOnClickListener(view -> checkCameraPermission());

        binding.sendButton.setOnClickListener(view -> sendVerifyCode());


    }

    public void checkCameraPermission() {
        // Without camera permission a request is made under CAMERA_REQUEST_CODE and scanning waits
        // for the result callback; with it, the scanner opens directly.
        if (!PermissionUtil.hasPermission(getContext(), PermissionUtil.CAMERA_PERMISSIONS)) {
            PermissionUtil.requestPermission(getContext(), PermissionUtil.CAMERA_PERMISSIONS, PermissionUtil.CAMERA_REQUEST_CODE);
        } else {
            startScan();
        }
    }


    /**
     * 跳转至扫一扫界面
     */
    public void startScan() {
        ScanHelper.ActionDispatcher.scan(true, null, s -> {
            // An empty scan result is ignored. Commas are stripped before the code is filled in,
            // so a scan of 12,34,56 fills 123456. The callback returns null because the scanner's
            // lambda needs a return value.
            if (!TextUtils.isEmpty(s)) {
                String regNumber = s.replace(",", "");
                binding.verifyCodeView.setCode(DeviceCheckActivity.this, regNumber);
            }
            return null;
        });
    }

    public void sendVerifyCode() {
        String url = AppConfig2.getEquipmentGuideFullUrl();
        // With no guide URL configured the button does nothing.
        if (!TextUtils.isEmpty(url)) {
            NavigationHelper.getInstance().openUrlWithLifecycle(this, url, false);
        }
    }

    public void verifyDeviceCode(String code) {
        // The loading indicator is hidden again in both the failure and the success callback.
        showLoading();
        DeviceInfoApi.reportReliableDevice(code)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ApiResultCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
                hideLoading();
                // The dialog appears only when the server sent an error message; its confirm
                // button empties the code view so a new code can be entered.
                if (!TextUtils.isEmpty(errorMsg)) {
                    DialogUtil.showDialog(pageControl.getContext(),
                            getString(R.string.device_verify_code_error),
                            "", false,
                            getString(R.string.confirm), "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    binding.verifyCodeView.setCode(getActivity(), "");
                                }
                            }, null);
                }

            }

            @Override
            public void onSuccess(JsonObject json) {
                ToastUtil.show(getString(R.string.device_add_success));
                hideLoading();
                // The login state is set before the main activity opens; then this page finishes
                // with a fade.
                getCommonInfoProvider(DeviceCheckActivity.this).setLoginState(true);
                // 跳转主页
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
                finish();
                overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionUtil.CAMERA_REQUEST_CODE) {
            try {
                // When granted, scanning starts. Otherwise a dialog explains the need for the
                // camera: one button opens the app settings, and both buttons finish this page. An
                // IllegalArgumentException from this path is only printed.
                if (PermissionUtil.hasPermission(getContext(), PermissionUtil.CAMERA_PERMISSION)) {
                    startScan();
                } else {
                    String tip = getString(R.string.permission_camera);
                    DialogUtil.showPermissionDialog(getContext(), tip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.openAppSettings(DeviceCheckActivity.this.getActivity());
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
