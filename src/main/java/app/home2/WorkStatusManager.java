/*
 * Keeps the list of work statuses and combines concurrent requests for the user's current status.
 * A static initializer parses the status list from the "ejs_workstatus_config" value, or from
 * DEFAULT_STATUS_JSON when that value is empty or fails to parse. fetchUserStatus queues the
 * callback and, unless a request is already out, sends one through the router with a
 * UserStatusCallback. That callback answers every queued caller and resets the queue and the flag.
 */
package app.home2;

import android.content.Context;

import com.quaralia.dzt.bean.WorkStatusBean;
import com.google.gson.Gson;

import app.ui.style.AppConfig2;
import app.router2.Router;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * @Classname：WorkStatusManager
 */
public final class WorkStatusManager {

    @NotNull
    public static final String CONFIG_KEY = "ejs_workstatus_config";
    @NotNull
    public static String DEFAULT_STATUS_JSON = "[{\"text\":\"在岗\",\"value\":\"0\",\"icon\":\"#0AEAAE\"},{\"text\":\"会议中\",\"value\":\"3\",\"icon\":\"#F23A3A\"},{\"text\":\"出差中\",\"value\":\"1\",\"icon\":\"#FFB82E\"},{\"text\":\"请假中\",\"value\":\"2\",\"icon\":\"#CBD6E2\"}]";

    @NotNull
    public static final WorkStatusManager INSTANCE;
    /**
     * True while a status request is in flight; fetchUserStatus sets it and UserStatusCallback
     * clears it through setRequesting.
     */
    public static boolean requesting;
    @NotNull
    public static WorkStatusBean statusBean;

    /**
     * Callbacks waiting for the current request, shared with UserStatusCallback, which invokes and
     * then clears them.
     */
    @NotNull
    public static List<Function1<String, Unit>> pendingCallbacks;

    @NotNull
    public final List<Function1<String, Unit>> getPendingCallbacks() {
        return pendingCallbacks;
    }

    @NotNull
    //get状态颜色
    public final String getIconColor(@NotNull String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Returns the icon of the last item whose text equals the argument, or "#0AEAAE" when none
        // matches; with the default list, "会议中" gives "#F23A3A".
        String icon = "#0AEAAE";

        for (WorkStatusBean.WorkStatusBeanItem item : statusBean) {
            if (Intrinsics.areEqual(item.getText(), text)) {
                icon = item.getIcon();
            }
        }
        return icon;
    }

    //获取用户状态
    @SuppressWarnings("unchecked")
    public final void fetchUserStatus(@NotNull Context context, @NotNull Function1<? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // While a request is pending the callback only joins the queue, so concurrent callers
        // share one request and get the same answer.
        if (requesting) {
            // The cast is unchecked; queued callbacks are stored as Function1<String, Unit> and
            // are only ever invoked with a String.
            pendingCallbacks.add((Function1<String, Unit>) callback);
            return;
        }

        pendingCallbacks.add((Function1<String, Unit>) callback);
        requesting = true;

        Map<String, String> params = new HashMap();
        params.put("method", "getuserinfo");

        Router.getInstance().routeByPath(context, "contact.provider.serverOperation", params, new UserStatusCallback());
    }

    @NotNull
    public final WorkStatusBean getStatusBean() {
        return statusBean;
    }

    public final void setRequesting(boolean value) {
        requesting = value;
    }

    static {
        INSTANCE = new WorkStatusManager();
        String configValue = AppConfig2.INSTANCE.get(CONFIG_KEY);
        if (configValue.length() == 0) {
            Object fromJson = (new Gson()).fromJson(DEFAULT_STATUS_JSON, WorkStatusBean.class);
            Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(localCon\u2026rkStatusBean::class.java)");
            statusBean = (WorkStatusBean) fromJson;
        } else {
            try {
                Object fromJson = (new Gson()).fromJson(configValue, WorkStatusBean.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(configVa\u2026rkStatusBean::class.java)");
                statusBean = (WorkStatusBean) fromJson;
            } catch (Exception e) {
                Object fromJson = (new Gson()).fromJson(DEFAULT_STATUS_JSON, WorkStatusBean.class);
                Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(localCon\u2026rkStatusBean::class.java)");
                statusBean = (WorkStatusBean) fromJson;
            }
        }
        pendingCallbacks = new ArrayList<>();
    }
}
