/*
 * Shows a one-button alert for a web page and tells it when the alert is closed. The request is
 * parsed into AlertDao, and showAlertDialog builds the dialog through DialogUtils, keeping it in a
 * field. Pressing the button and cancelling both report plain success through the callback stored
 * by the base handler.
 */
package com.zallavo.im.jsapi.device.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import app.dialog2.DialogUtils;
import app.helper.DialogHelper;

/**
 * @description:Warning dialog
 */

public class Alert extends AbsBridgeHandler {
    public String TAG = "Alert";
    /**
     * Holds the dialog currently shown, so a new alert first dismisses the previous one instead of
     * stacking.
     */
    public AppCompatDialog appCompatDialog;

    public Alert(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        AlertDao alertDao = jsBridgeWrapper.parseJsonString(data, AlertDao.class);
        JsWebContract.JsWebView jsWebView = jsBridgeWrapper.getActivity();
        // When there is no web view or it is not visible, the handler returns without any
        // callback.
        if (jsWebView == null || !jsWebView.checkIsVisible()) {
            return;
        }
        // At least one of title or message must be non-empty; otherwise nothing is shown and the
        // page gets no answer.
        if (!TextUtils.isEmpty(alertDao.title) || !TextUtils.isEmpty(alertDao.message)) {
            showAlertDialog(alertDao.title, alertDao.message, alertDao.buttonName, new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    doCallBackSuccess(cb);
                }
            });
        }
    }

    public class AlertDao {
        public String title;
        public String message;
        public String buttonName;
    }

    public void showAlertDialog(String title, String message, String ok, DialogUtils.ClickCallback okCall) {
        // An empty or missing buttonName falls back to the app's R.string.ok label.
        String okButton = TextUtils.isEmpty(ok) ? jsBridgeWrapper.getActivity().getContext().getString(R.string.ok) : ok;
        // A null cancel label is passed, so the dialog is built with only the OK label.
        String cancelButton = null;
        DialogHelper.dismissDialog(appCompatDialog);
        appCompatDialog = DialogUtils.showConfirmDialog(jsBridgeWrapper.getContext(), title, message, okButton, cancelButton, okCall, null, true);
        // Back or outside dismissal reports the same success as the button, so the page cannot
        // tell the two apart.
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doCallBackSuccess(cb);
            }
        });
        appCompatDialog.show();
    }
}
