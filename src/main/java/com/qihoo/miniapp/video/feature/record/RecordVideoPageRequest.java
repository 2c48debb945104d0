/*
 * Starts the record-video flow by building a RequestPermissionFragment from the optional request
 * option and the request code, then adding it without a container view to the caller's fragment
 * manager. The two-argument overloads pass a null option into the three-argument ones, and every
 * host-specific path ends in the private add helper.
 */
package com.qihoo.miniapp.video.feature.record;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.qihoo.miniapp.video.data.bean.RecordVideoRequestOption;
import com.qihoo.miniapp.video.feature.main.container.RecordVideoActivity;
import com.qihoo.miniapp.video.feature.main.container.RequestPermissionFragment;
import com.qihoo.miniapp.video.framework.request.IRecordVideoRequest;

/**
 * 录制视频请求，直接加载 RequestPermissionFragment 执行权限申请，并在内部直接启动
 *
 */
public final class RecordVideoPageRequest implements IRecordVideoRequest {

    @Override
    public void startRecordVideo(@NonNull FragmentActivity context,
                                 int requestCode) {
        // With no option supplied, null is passed through to RequestPermissionFragment.newInstance
        // along with the request code.
        startRecordVideo(context, requestCode, null);
    }

    @Override
    public void startRecordVideo(@NonNull Fragment fragment, int requestCode) {
        startRecordVideo(fragment, requestCode, null);
    }

    @Override
    public void startRecordVideo(@NonNull FragmentActivity context,
                                 int requestCode,
                                 @Nullable RecordVideoRequestOption recordVideoRequestOption) {
        // An activity host uses its support fragment manager, so the permission page is attached
        // at activity level.
        RequestPermissionFragment fragment = RequestPermissionFragment.newInstance(recordVideoRequestOption, requestCode);
        addRequestPermissionPage(context.getSupportFragmentManager(), fragment);
    }

    @Override
    public void startRecordVideo(@NonNull Fragment fragment,
                                 int requestCode,
                                 @Nullable RecordVideoRequestOption recordVideoRequestOption) {
        RequestPermissionFragment frag = RequestPermissionFragment.newInstance(recordVideoRequestOption, requestCode);
        // A fragment host uses its child fragment manager, so the added page follows that
        // fragment's lifecycle.
        addRequestPermissionPage(fragment.getChildFragmentManager(), frag);
    }

    /**
     * Context中启动
     *
     * @param context                 上下文
     * @param requestCode
     * @param recordVideoRequestOption
     */
    public void startRecordVideo(@NonNull Context context,
                                 int requestCode,
                                 @Nullable RecordVideoRequestOption recordVideoRequestOption) {
        Intent recordVideoIntent = new Intent(context, RecordVideoActivity.class)
                .putExtra("EXTRA_record_video_request_option", recordVideoRequestOption);
    }

    private void addRequestPermissionPage(@NonNull FragmentManager fm,
                                          @NonNull RequestPermissionFragment fragment) {
        // commitAllowingStateLoss lets the add go ahead after the host has saved its state, where
        // commit would throw IllegalStateException. The tag is the simple class name, and add does
        // not check it, so repeated calls add another fragment each time.
        fm.beginTransaction().add(fragment, RequestPermissionFragment.class.getSimpleName()).commitAllowingStateLoss();
    }
}
