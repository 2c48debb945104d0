/*
 * Handles the confirm button of a feedback dialog: it shows a loading indicator, uploads the given
 * content as a mail file, and on either outcome opens the help center or the feedback mini app.
 * The outcome only decides whether an error toast is shown first.
 */
package app.main.listeners;

import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.fragment.PageNavigator;
import app.home2.FileUploader;
import app.net.api.ApiCallback;
import app.ui.style.DeviceConfig;

public class FeedbackSubmitClickListener implements DialogInterface.OnClickListener {

    /**
     * Host whose pageControl shows and hides the loading indicator and toasts, and which also
     * serves as the context for string lookup and navigation.
     */
    public final EpointMainActivity activity;
    /**
     * Text passed unchanged to the upload.
     */
    public final String content;

    public FeedbackSubmitClickListener(EpointMainActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pageControl.showLoading();

        // Both callbacks hide the loading indicator shown above. A failure adds a toast, but the
        // user still lands in the same app. The upload answers on OkHttp's thread, so the page is
        // touched on the main thread.
        FileUploader.uploadMailFile(content, new ApiCallback<Integer>() {

            @Override
            public void onResponse(@Nullable Integer mailId) {
                activity.runOnUiThread(() -> {
                    activity.pageControl.hideLoading();
                    // DeviceConfig.isHelpCenter() is read when the callback runs, so the app that
                    // opens depends on that setting at that moment, not at click time.
                    PageNavigator.instance.openApp(activity,
                            activity.getString(DeviceConfig.isHelpCenter() ? R.string.mini_helpcenter : R.string.mini_feedback), true);
                });
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject enchantedObject) {
                activity.runOnUiThread(() -> {
                    activity.pageControl.hideLoading();
                    activity.pageControl.showToast(activity.getString(R.string.feedback_upload_error));
                    PageNavigator.instance.openApp(activity,
                            activity.getString(DeviceConfig.isHelpCenter() ? R.string.mini_helpcenter : R.string.mini_feedback), true);
                });
            }
        });
    }
}
