/*
 * Handles the outcome of a sync started from ComingCallSettingActivity. Both outcomes hide the
 * loading indicator and show a toast, and success also refreshes the displayed last-sync time.
 */
package app.comingcall;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.common.util.DateFormatUtil;

public class ComingCallSettingCallback implements ApiCallback<JsonObject> {
    public final ComingCallSettingActivity activity;

    public ComingCallSettingCallback(ComingCallSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject data) {
        activity.hideLoading();
        activity.toast(activity.getString(R.string.org_syn_success));
        String lastSynTime = ComingCallSettingActivity.getMmkv(activity).decodeString("key_lastSynTime");
        // The stored time is parsed and formatted with the same DEFAULT_PATTERN, so lastSyncTime
        // and the text view both show it in that pattern.
        activity.lastSyncTime = DateFormatUtil.format(DateFormatUtil.parse(lastSynTime, DateFormatUtil.DEFAULT_PATTERN), DateFormatUtil.DEFAULT_PATTERN);
        activity.binding.tvSyncTime.setText(activity.lastSyncTime);
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
        activity.hideLoading();
        // The server's message is preferred; the fixed failure string is used when it is null or
        // empty.
        activity.toast(TextUtils.isEmpty(msg) ? activity.getString(R.string.org_syn_fail) : msg);
    }
}
