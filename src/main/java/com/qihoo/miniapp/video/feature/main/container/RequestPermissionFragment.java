package com.qihoo.miniapp.video.feature.main.container;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qihoo.miniapp.video.data.bean.RecordVideoRequestOption;

/**
 * 无界面的权限申请页：申请相机、录音和存储权限，全部同意后打开{@link RecordVideoActivity}，
 * 结果以 requestCode 交回宿主（上级 Fragment 或 Activity），随后移除自己。
 */
public class RequestPermissionFragment extends Fragment {

    private static final String KEY_OPTION = "record_video_request_option";
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final int CODE_PERMISSIONS = 0x52;
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static RequestPermissionFragment newInstance(@Nullable RecordVideoRequestOption option, int requestCode) {
        RequestPermissionFragment fragment = new RequestPermissionFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_OPTION, option);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(PERMISSIONS, CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != CODE_PERMISSIONS) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            Bundle args = requireArguments();
            Intent intent = new Intent(requireContext(), RecordVideoActivity.class)
                    .putExtra("EXTRA_record_video_request_option", args.getSerializable(KEY_OPTION));
            int code = args.getInt(KEY_REQUEST_CODE);
            Fragment parent = getParentFragment();
            if (parent != null) {
                parent.startActivityForResult(intent, code);
            } else {
                requireActivity().startActivityForResult(intent, code);
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
