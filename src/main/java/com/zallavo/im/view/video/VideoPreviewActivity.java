/*
 * Entry point for previewing a video, with two launchers that both start the activity for result
 * with request code 9. launchForSelect passes a picked video's PhotoInfo, options and a callback
 * key, and leads to SendVideoFragment. launch passes only a file path, and onCreate then chooses
 * VideoPreviewFragment because the VIDEO_PATH extra is present. The status bar is given one fixed
 * color.
 */
package com.zallavo.im.view.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;
import com.zallavo.view.bottomPhotoView.ui.PickImageHelper;
import com.zallavo.view.kitActivity.KitBaseFragment;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.common.ObjectHolder;
import app.photo.select.PhotoSelectCallback;

import java.io.File;

public class VideoPreviewActivity extends NewBaseActivity {

    public static void launchForSelect(Activity baseActivity, PhotoInfo photoInfo, PhotoSelectCallback selectCallback, PickImageHelper.PickImageOption pickImageOption) {
        Intent intent = new Intent(baseActivity, VideoPreviewActivity.class);
        intent.putExtra("info", photoInfo);
        // The callback cannot travel in an Intent, so it is stored in ObjectHolder and only its
        // generated key is sent as "cmd" for SendVideoFragment to look up.
        intent.putExtra("cmd", ObjectHolder.getInstance().putAndGenerateKey(selectCallback));
        intent.putExtra("option", pickImageOption);
        baseActivity.startActivityForResult(intent, 9);
    }

    public static void launch(Activity baseActivity, String path) {
        // Returns silently when the file does not exist, so no screen opens.
        File file = new File(path);
        if (!file.exists())
            return;

        Intent intent = new Intent(baseActivity, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        // Passed as false for a path-only preview.
        intent.putExtra("VIDEO_HAS_ACTION", false);
        baseActivity.startActivityForResult(intent, 9);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Nullable
    @Override
    public String getStatusBarColor() {
        return "#333840";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_preview);

        // The intent extras become the fragment's arguments. When there are none, the arguments
        // stay unset and the fragment closes the activity. A video given by its path (launch) is
        // played by VideoPreviewFragment, which reads VIDEO_PATH; a picked one is sent from SendVideoFragment.
        if (savedInstanceState == null) {
            // Skipped on re-creation because the fragment manager restores the fragment it already
            // holds, and adding another would stack a second copy.
            setContentFragment(getIntent().hasExtra("VIDEO_PATH") ? new VideoPreviewFragment() : new SendVideoFragment(),
                    getIntent().getExtras());
        }
    }

    public void setContentFragment(KitBaseFragment kitBaseFragment, Bundle bundle, int res) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // A null bundle leaves the arguments unset, and both fragments then finish the activity.
        if (bundle != null) {
            kitBaseFragment.setArguments(bundle);
        }

        // Adds rather than replaces, using the class's simple name as the tag;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        transaction.add(res, kitBaseFragment, kitBaseFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void setContentFragment(KitBaseFragment kitBaseFragment, Bundle bundle) {
        // Uses R.id.frame from activity_video_preview as the default container.
        setContentFragment(kitBaseFragment, bundle, R.id.frame);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
