/*
 * Holds the views of a video message row and also receives file transfer progress for it.
 * registerListener hands this holder to FileProgressManager under the current fileKey, so fileKey
 * has to be assigned first. onProgress then updates the circular bar only for callbacks whose key
 * matches fileKey.
 */
package app.chat.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.ChatImageView;
import com.zallavo.view.progress.CircleProgressBar;

import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.ProgressListener;

public class VideoMessageHolder extends BaseMessageViewHolder implements ProgressListener {

    public ChatImageView imageView;
    public LinearLayout progressContainer;
    public CircleProgressBar progressBar;
    public View playIcon;
    public TextView videoTime;
    public ImageView timeShadow;
    public String fileKey;
    public TextView clearImage;
    public RelativeLayout contentLayout2;

    public VideoMessageHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.imageView);
        progressContainer = view.findViewById(R.id.ll_progress);
        progressBar = view.findViewById(R.id.cpb_upload);
        playIcon = view.findViewById(R.id.iv_play_icon);
        videoTime = view.findViewById(R.id.tv_video_time);
        timeShadow = view.findViewById(R.id.iv_time_shadow);
        clearImage = view.findViewById(R.id.tv_clear_image);
        contentLayout2 = view.findViewById(R.id.rl_content);
    }

    @Override
    public void onProgress(ProgressInfo progressInfo, String key) {
        // TextUtils.equals treats two nulls as equal, so while fileKey is unset, an update whose
        // key is null is still applied.
        if (TextUtils.equals(fileKey, key)) {
            // The maximum is set from each update before the progress is, so a total of 200 with
            // progress 50 shows a quarter of the range.
            progressBar.setMax(progressInfo.getTotal());
            progressBar.setProgress(progressInfo.getProgress());
        }
    }

    @Override
    public String getPath() {
        return getKey();
    }

    public void registerListener() {
        FileProgressManager.getInstance().bindView(fileKey, this);
    }
}
