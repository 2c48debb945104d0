/*
 * Opens the system dialer for tel: URLs coming from the web layer, after requesting the call-phone
 * permission. onUrlScheme returns true for every tel: URL, whether or not permission is granted,
 * so the caller treats it as handled. Every other URL returns false and is left to the caller.
 */
package com.zallavo.im.jsapi.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quaralia.ccim.R;

import app.dialog2.DialogUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Description：<打开本地应用>
 */

public class AndroidScheme {


    @SuppressLint("CheckResult")
    public static boolean onUrlScheme(Activity context, String url) {

        // url must not be null. The permission request is asynchronous, so true is returned before
        // the user answers.
        if (url.startsWith("tel:")) {
            new RxPermissions(context)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                //用户同意了拨打电话权限
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                            } else {
                                // On denial, a permission dialog is shown using the phone-call
                                // function label.
                                DialogUtils.showPermissionDialog(context, context.getString(R.string.func_phone_call), context.getString(R.string.func_phone_call));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });


            return true;
        }

        return false;
    }


  

}
