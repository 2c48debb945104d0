package com.qihoo.miniapp.video.framework.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.miniapp.video.data.bean.RecordVideoRequestOption;

/**
 * 录制视频请求：申请权限后打开录制界面，结果以 requestCode 回到调用方的 onActivityResult。
 */
public interface IRecordVideoRequest {

    void startRecordVideo(@NonNull FragmentActivity context, int requestCode);

    void startRecordVideo(@NonNull Fragment fragment, int requestCode);

    void startRecordVideo(@NonNull FragmentActivity context, int requestCode, @Nullable RecordVideoRequestOption recordVideoRequestOption);

    void startRecordVideo(@NonNull Fragment fragment, int requestCode, @Nullable RecordVideoRequestOption recordVideoRequestOption);
}
