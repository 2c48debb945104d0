/*
 * Dialog button handler that opens a share dialog of type "1" on the activity, using the text
 * given at construction as that dialog's button text.
 */
package app.main.listeners;

import android.content.DialogInterface;

import com.quaralia.dzt.view.EpointMainActivity;

import app.share.util.ShareContent;

public class ReportClickListener implements DialogInterface.OnClickListener {

    public final EpointMainActivity activity;
    public final String content;

    public ReportClickListener(EpointMainActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareContent shareDialog = new ShareContent();
        shareDialog.setType("1");
        shareDialog.setButtonText(content);
        shareDialog.open(activity);
    }
}
