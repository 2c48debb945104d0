/*
 * Handles the help-notice response by turning its "noticelist" field into a WplMaintenanceBean[].
 * When there is at least one notice, it publishes the array through MaintenanceNotice and shows a
 * non-cancelable WplMaintenanceNoticeDialog on the FragmentManager given at construction. Failures
 * are ignored.
 */
package app.auth;

import androidx.fragment.app.FragmentManager;

import com.quaralia.valvirio.data.restapi.domain.WplMaintenanceBean;
import com.quaralia.valvirio.features.helpercenter.WplMaintenanceNoticeDialog;
import com.google.gson.JsonObject;

import app.auth2.callback.ApiResultCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MaintenanceNoticeCallback extends ApiResultCallback<JsonObject> {
    public final FragmentManager manager;

    public MaintenanceNoticeCallback(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(@Nullable JsonObject data) {
        // Gson returns null for a null element, so a null body or a missing "noticelist" ends in
        // the early return below.
        WplMaintenanceBean[] list = (WplMaintenanceBean[]) MaintenanceNotice.instance.getGson().fromJson(data == null ? null : data.get("noticelist"), new MaintenanceListType().getType());
        if (list == null) {
            return;
        }
        Intrinsics.checkNotNullExpressionValue(list, "list");
        // An empty array neither replaces the stored notices nor shows a dialog.
        if (!(list.length == 0)) {
            MaintenanceNotice.instance.setMaintenanceNotices(list);
            WplMaintenanceNoticeDialog noticeDialog = new WplMaintenanceNoticeDialog();
            noticeDialog.setCancelable(false);
            noticeDialog.showDialog(this.manager);
        }
    }

    @Override
    public void onFailure(int code, @NotNull String errorMsg, @NotNull JsonObject responseObj) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        Intrinsics.checkNotNullParameter(responseObj, "info");
    }
}
