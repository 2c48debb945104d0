/*
 * Adds a sector progress overlay to the file-card holder it extends. Set progressKey, then call
 * registerListener to bind this holder to FileProgressManager under that key. onProgress updates
 * the percent when the key matches, and shows a notice toast when a transfer finishes with the
 * special error.
 */
package app.chat.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.common.AppGlobals;
import app.userinfo.view.progress.FileProgressManager;
import app.userinfo.view.progress.ProgressInfo;
import app.userinfo.view.progress.ProgressListener;

import com.quaralia.ccim.R;
import com.zallavo.view.progress.TransparentSectorProgressView;

public class FileProgressViewHolder extends FileMessageViewHolder
        implements ProgressListener {

    public String progressKey;

    public final TransparentSectorProgressView progressView;

    public FileProgressViewHolder(View itemView) {
        super(itemView);
        progressView = itemView.findViewById(R.id.progress);
    }

    @Override
    public void onProgress(ProgressInfo info, String key) {
        // TextUtils.equals accepts nulls, so a holder whose key is still null matches a callback
        // whose key is also null.
        if (TextUtils.equals(progressKey, key)) {
            progressView.setPercent(info.getPercent());
        }

        // This check sits outside the key test, so any finished callback with the special error
        // shows the toast, whichever key it carries.
        if (info.isFinished() && info.isSpecialError()) {
            if (AppGlobals.context != null) {
                String msg = AppGlobals.context.getString(R.string.file_not_upload_notice);
                Toast.makeText(AppGlobals.context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String getPath() {
        return getKey();
    }

    public void registerListener() {
        FileProgressManager.getInstance()
                .bindView(progressKey, this);
    }

}
