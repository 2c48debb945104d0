/*
 * Opens the system dialer with the number from the JSON field phoneNumber, and reports success
 * once the dialer is started. ACTION_DIAL only fills in the number, so the user still places the
 * call. A helper checks a runtime permission and requests it when it is missing.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.GsonUtil;

/**
 * 【MiniApp】【Native】调起手机拨号
 */
public class MakePhoneCall extends MiniAppAbsBridgeHandler {

    public MakePhoneCall(MAContext maContext) {
        super(maContext);
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests the permission
     * and returns false at once, before the user answers. The context must be an Activity, or the
     * cast throws.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(maContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) maContext.getContext(), new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        PhoneCall phoneCall = GsonUtil.GSON.fromJson(data, PhoneCall.class);
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is appended as given; for example, "123456" becomes tel:123456.
        final Uri telUri = Uri.parse("tel:" + phoneCall.phoneNumber);
        intent.setData(telUri);
        maContext.getContext().startActivity(intent);
        doCallBackSuccess(wjCallbacks);
    }

    public class PhoneCall {

        /**
         * Must match the JSON key name for Gson to fill it.
         */
        public String phoneNumber;
    }

}
