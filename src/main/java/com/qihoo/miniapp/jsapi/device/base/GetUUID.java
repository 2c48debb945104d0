/*
 * Returns a device-wide UUID and keeps it in the "sp_mini_app" SharedPreferences under "uuid". The
 * first call generates a 32-character UUID and stores it. Every later call reads that value back,
 * and the handler passes it to the callback with code 0.
 */
package com.qihoo.miniapp.jsapi.device.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.StringUtil;

public class GetUUID extends MiniAppAbsEventBridgeHandler {

    public GetUUID(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks function) {
        super.handler(data, function);
        ResultData resultData = new ResultData();
        // The preference key has no app id in it, so every mini app that reads this file sees the
        // same UUID.
        SharedPreferences preferences = maContext.getContext().getSharedPreferences("sp_mini_app", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences.Editor editor = preferences.edit();
            uuid = StringUtil.get32UUID();
            editor.putString("uuid", uuid);
            // commit writes synchronously, so the new value is already persisted when the callback
            // runs and later calls will not generate another UUID.
            editor.commit();
        }
        resultData.uuid = uuid;
        doCallBack(function, resultData, 0);
    }

    /**
     * Result payload serialized with the single key "uuid".
     */
    public class ResultData {

        /**
         * 本地保存的UUID
         */
        @SerializedName("uuid")
        public String uuid;
    }
}
