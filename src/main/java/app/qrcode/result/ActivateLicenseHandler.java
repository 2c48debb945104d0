/*
 * Starts a license activation from a scanned code's content. It shows a processing dialog, reads
 * the client id, server fingerprint and optional disk info, and sends them with the signed-in
 * account. The reply arrives on the main thread and is dropped if the capture screen is finishing,
 * and the consumers close the dialog and report the result.
 */
package app.qrcode.result;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zallavo.im.ui.qrcode.decode.CaptureActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.auth5.LicenseApi;
import app.dialog2.ProgressDialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivateLicenseHandler extends QrHandler {
    @SuppressLint("CheckResult")
    public boolean handle(@NotNull Context context, @NotNull JSONObject jsonObject) throws JSONException {
        ProgressDialogHelper.showProcessing(context);
        CaptureActivity activity = (CaptureActivity)context;
        JSONObject content = jsonObject.getJSONObject("content");
        LicenseApi.Requests requests = LicenseApi.requests;
        String string = content.getString("client_id");
        String string2 = content.getString("server_fp");
        // optString does not throw when disk_info is absent, unlike the two getString calls above,
        // which throw JSONException.
        String disk_info = content.optString("disk_info");
        Object service = KKClient.getService(AuthService.class);
        String account = ((AuthService)service).getAccount();
        requests.activate(string, string2, disk_info, account).observeOn(AndroidSchedulers.mainThread())
                .filter(new ActivityAliveFilter(activity)).subscribe(new ActivateSuccessConsumer(activity), new ActivateErrorConsumer(activity));
        // The returned value does not carry the activation outcome, which arrives later through
        // the consumers.
        return false;
    }
}
