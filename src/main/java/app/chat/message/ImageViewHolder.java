/*
 * Binds the views of an image message bubble, including a text progress readout, and receives
 * transfer progress for its image by key. Set progressKey before registerListener binds the holder
 * in FileProgressManager. onProgress then writes the percent text only for callbacks whose key
 * matches.
 */
package app.chat.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.ProgressListener;

import com.quaralia.ccim.R;
import com.zallavo.view.ChatImageView;

public class ImageViewHolder extends BaseMessageViewHolder
        implements ProgressListener {

    public TextView progressText;

    public ChatImageView imageView;

    public TextView clearImage;

    public LinearLayout progressContainer;

    public String progressKey;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView);
        progressContainer = itemView.findViewById(R.id.ll_progress);
        progressText = itemView.findViewById(R.id.tv_image_progress);
        clearImage = itemView.findViewById(R.id.tv_clear_image);
    }

    @Override
    public void onProgress(ProgressInfo info, String key) {
        // Callbacks for other keys leave the text unchanged. TextUtils.equals also treats two null
        // keys as equal.
        if (TextUtils.equals(progressKey, key)) {
            progressText.setText(info.getPercentText());
        }
    }

    public void registerListener() {
        FileProgressManager.getInstance()
                .bindView(progressKey, this);
    }

    @Override
    public String getPath() {
        return getKey();
    }
}
