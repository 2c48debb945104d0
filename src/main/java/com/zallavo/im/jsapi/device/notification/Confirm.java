/*
 * Shows a confirm dialog for a web page and reports which button closed it as a string index. The
 * request is parsed into ConfirmDao, missing labels are filled with the default OK and Cancel
 * pair, and the label count picks a two-button or one-button dialog. Each button sends its index
 * and dismissals send "-1", all with result code 0.
 */
package com.zallavo.im.jsapi.device.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.CollectionUtils;
import app.dialog2.DialogUtils;

import java.util.List;

/**
 * @description : Confirm confirmation dialog
 */

public class Confirm extends AbsBridgeHandler {
    public Confirm(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        ConfirmDao confirmDao = jsBridgeWrapper.parseJsonString(data, ConfirmDao.class);
        jsBridgeWrapper.getActivity();
        // An empty or missing list is replaced by the two default labels, so the two-button path
        // is then taken.
        if (CollectionUtils.isCollectionEmpty(confirmDao.buttonLabels)) {
            confirmDao.buttonLabels = NotificationDataUtils.getDefaultButtonLabels();
        }
        // Only the first two labels are used; for ["Yes", "No", "Later"] the dialog shows Yes and
        // No and ignores Later.
        if (confirmDao.buttonLabels.size() > 1) {
            showConfirmDialog(
                    confirmDao.title,
                    confirmDao.message,
                    confirmDao.buttonLabels.get(0),
                    confirmDao.buttonLabels.get(1),
                    new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // The first label fills the ok slot and reports "0".
                            doCallBack(cb, new ConfirmResult(String.valueOf(0)), 0);
                        }
                    },
                    new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.dismiss();
                            // The second label fills the cancel slot and reports "1".
                            doCallBack(cb, new ConfirmResult(String.valueOf(1)), 0);
                        }
                    }
            );
        } else if (confirmDao.buttonLabels.size() > 0) {
            showAlertDialog(confirmDao.title, confirmDao.message, confirmDao.buttonLabels.get(0), new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.dismiss();
                    doCallBack(cb, new ConfirmResult(String.valueOf(0)), 0);
                }
            });
        }
    }

    public class ConfirmDao {
        public String title;
        public String message;
        public List<String> buttonLabels;
    }

    /**
     * buttonIndex is a String such as "0", "1" or "-1", built with String.valueOf.
     */
    public class ConfirmResult {
        public String buttonIndex;

        public ConfirmResult(String buttonIndex) {
            this.buttonIndex = buttonIndex;
        }
    }

    /**
     * Single-button variant: an empty label falls back to R.string.ok, and a null cancel label is
     * passed.
     */
    public void showAlertDialog(String title, String message, String ok, DialogUtils.ClickCallback okCall) {
        String okButton = TextUtils.isEmpty(ok) ? jsBridgeWrapper.getActivity().getContext().getString(R.string.ok) : ok;
        String cancelButton = null;
        Dialog appCompatDialog = DialogUtils.showConfirmDialog(jsBridgeWrapper.getActivity().getContext(), title, message, okButton, cancelButton, okCall, null, true);
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Closing the dialog without a button, for example by back press, reports "-1".
                doCallBack(cb, new ConfirmResult(String.valueOf(-1)), 0);
            }
        });
        appCompatDialog.show();
    }

    /**
     * Unlike showAlertDialog, this applies no fallback, so empty labels are passed as given.
     */
    public void showConfirmDialog(String title, String message, String ok, String cancel, DialogUtils.ClickCallback okCall, DialogUtils.ClickCallback cancelCall) {
        String okStr = ok;
        String cancelStr = cancel;
        Dialog appCompatDialog = DialogUtils.showConfirmDialog(jsBridgeWrapper.getActivity().getContext(), title, message, okStr, cancelStr, okCall, cancelCall, true);
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doCallBack(cb, new ConfirmResult(String.valueOf(-1)), 0);
            }
        });
        appCompatDialog.show();
    }
}
