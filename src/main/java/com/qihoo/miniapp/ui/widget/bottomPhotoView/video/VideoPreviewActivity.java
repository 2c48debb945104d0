/*
 * Hosts one of two preview fragments in a single container. onCreate picks the fragment from the
 * intent extras and passes all the extras to it as arguments. It adds the fragment only on a fresh
 * start. The path-only launch opens plain playback. The picker launch stores the command in
 * ParamDatasTransferManager and passes its key together with the info and option. Both overloads
 * start the activity for a result with request code 9.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.PhotoSelectCmd;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;
import com.qihoo.miniapp.utils.ParamDatasTransferManager;
import com.qihoo.miniapp.utils.SkinHelper;

import java.io.File;

public class VideoPreviewActivity extends AppCompatActivity {
    /**
     * These keys are shared by the picker launch and SendVideoFragment, which reads them back from
     * its arguments.
     */
    public static final String OPTION = "option";
    public static final String CMD = "cmd";
    public static final String INFO = "info";

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qh_ma_activity_video_preview);
        // A video given by its path (launch) is played by VideoPreviewFragment, which reads
        // VIDEO_PATH; a picked one is sent from SendVideoFragment.
        Fragment fragment = getIntent().hasExtra(VideoPreviewFragment.VIDEO_PATH) ? new VideoPreviewFragment() : new SendVideoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        // After re-creation, the FragmentManager restores the earlier fragment itself. Adding
        // again would stack a duplicate, so the new instance built above is discarded.
        if (savedInstanceState == null) {
            // Allowing state loss avoids an exception if the commit happens after the state was
            // saved.
            transaction.add(R.id.frame, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }

        SkinHelper.setStatusBarColor2(this, Color.parseColor("#434343"));
    }

    /**
     * Returns silently when the file does not exist. The extras use the keys VIDEO_PATH and
     * VIDEO_HAS_ACTION, which VideoPreviewFragment reads.
     */
    public static void launch(Activity context, String videoPath) {
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("VIDEO_HAS_ACTION", false);
        // Both overloads use request code 9, so results from the two modes can't be told apart by
        // request code.
        context.startActivityForResult(intent, 9);
    }

    public static void launch(Activity context, PhotoInfo info, PhotoSelectCmd cmd, PickImageHelper.PickImageOption option) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        // SendVideoFragment reads this with getSerializable and the option with getParcelable, so
        // PhotoInfo must travel as Serializable and the option as Parcelable.
        intent.putExtra(INFO, info);
        // The fragment looks the key up with getString, so the key putDatas returns must be stored
        // as a String extra.
        intent.putExtra(CMD, ParamDatasTransferManager.getInstance().putDatas(cmd));
        intent.putExtra(OPTION, option);
        context.startActivityForResult(intent, 9);
    }
}
