/*
 * Reacts to network change broadcasts by posting an AppEvent and routing work to the dailyrecords
 * local-operation provider. For network type 1 it asks that provider to upload. For any other type
 * it builds a log entry (user name, device model, app version code, timestamp and an action code
 * derived from connection state and network type) and asks the provider to write it. lastLogParams
 * keeps the last written entry, so a repeat for the same user with the same action or the same
 * millisecond timestamp is not written again. isProcessing guards against re-entry, and each
 * normal return after it is set clears it again.
 */
package com.quaralia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import app.event.AppEvent;
import org.greenrobot.eventbus.EventBus;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.common.AppContext;
import lib.common.core.frame.device.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Reused for each broadcast: it is cleared, refilled and then serialized into the write
     * request.
     */
    public Map<String, String> logParams = new HashMap<>();

    /**
     * Holds the name, date and action of the last written entry; it is empty until the first
     * write, so the first entry always passes the duplicate check.
     */
    public Map<String, String> lastLogParams = new HashMap<>();

    public Gson gson = new Gson();

    public boolean isProcessing = false;
    
    @Override
    public void onReceive(Context context, Intent intent) {

        if (isProcessing) {
            return;
        }

        isProcessing = true;

        int netWorkType = ScreenUtils.getNetworkType(context);
        int status = ScreenUtils.getConnectionState(context);

        // 网络改变，发送事件通知
        EventBus.getDefault().post(new AppEvent(8449));

        // 网络状态改变，记录日志

        ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String name = commonInfoProvider.getUserInfo().optString("displayname");      // 姓名
        String deviceModel = Build.MODEL;                                             // 联网设备型号
        String newestVersion = String.valueOf(ScreenUtils.getAppVersionCode(AppContext.getContext()));       // 客户端版本号

        // Type 1 only triggers an upload: no entry is logged for this change and lastLogParams
        // stays unchanged.
        if (netWorkType == 1) {

            // 要上传的数据
            Map<String, String> data = new HashMap<>();
            data.put("method", "upload");

            Router.getInstance().routeByPath(context, "dailyrecords.provider.localOperation", data, null);

        } else {

            logParams.clear();
            logParams.put("name", name);
            logParams.put("devicemodel", deviceModel);
            logParams.put("version", newestVersion);
            logParams.put("date", System.currentTimeMillis() + "");

            // 依据连接状态和网络类型确定记录的动作
            if (status == 0) {
                if (netWorkType == 2 || netWorkType == 3 || netWorkType == 4) {
                    logParams.put("action", "1");
                } else {
                    logParams.put("action", "2");
                }
            } else if (status == 1) {
                if (netWorkType == 2 || netWorkType == 3 || netWorkType == 4) {
                    logParams.put("action", "3");
                } else {
                    logParams.put("action", "4");
                }

            } else if (status == 2) {
                if (netWorkType == 2 || netWorkType == 3 || netWorkType == 4) {
                    logParams.put("action", "5");
                } else {
                    logParams.put("action", "6");
                }
            } else {
                isProcessing = false;
                return;
            }
            // 数据去重
            if (lastLogParams.isEmpty() || !TextUtils.equals(name, lastLogParams.get("name"))) {

            } else {
                // 时间一致 ，不记录
                if (TextUtils.equals(logParams.get("date"), lastLogParams.get("date"))) {
                    isProcessing = false;
                    return;
                }

                // A matching action is skipped even when the time differs, so two broadcasts in a
                // row that both map to "3" produce one entry until a different action is written.
                if (TextUtils.equals(logParams.get("action"), lastLogParams.get("action"))) {
                    isProcessing = false;
                    return;
                }

            }

            // The entry is sent as a JSON string of logParams with a fixed type "5".
            Map<String, String> data = new HashMap<>();
            data.put("method", "write");
            data.put("log", gson.toJson(logParams));
            data.put("type", "5");
            Router.getInstance().routeByPath(context, "dailyrecords.provider.localOperation", data, null);

            // 缓存当前数据作为上一个数据
            lastLogParams.clear();
            lastLogParams.put("name", logParams.get("name"));
            lastLogParams.put("date", logParams.get("date"));
            lastLogParams.put("action", logParams.get("action"));
        }
        isProcessing = false;
    }
}
