/*
 * Receives the result of an organization sync for the calling screen: on success it toasts, then
 * reads the stored last sync time and shows it; on failure it toasts the server message.
 */
package app.main.listeners;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.api.ApiCallback;
import com.quaralia.dzt.view.EpointComingCallActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.ui.style.AppConfig2;
import app.common.util.DateFormatUtil;

public class OrgSyncCallback implements ApiCallback<JsonObject> {

    public final EpointComingCallActivity activity;

    public OrgSyncCallback(EpointComingCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject result) {
        activity.hideLoading();
        activity.toast(activity.getString(R.string.org_syn_success));

        String latestDate = AppConfig2.preferenceStore.get("key_lastSynTime");
        // Parsing and then formatting with the same pattern puts the stored string into that
        // pattern's form before it is kept on the activity and shown.
        activity.lastSynTime = DateFormatUtil.format(DateFormatUtil.parse(latestDate, DateFormatUtil.pattern), DateFormatUtil.pattern);
        activity.binding.tvSynTime.setText(activity.lastSynTime);
    }

    @Override
    public void onFailure(int code, @Nullable String message, @Nullable JsonObject enchantedObject) {
        activity.hideLoading();
        // A null or empty message falls back to the generic sync failure string.
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.org_syn_fail);
        }

        activity.toast(message);
    }
}
