/*
 * Handles a mini-app request to show a confirm dialog and reports the user's choice back through
 * the bridge callback. handler parses the JSON params into ConfirmDao, fills in default button
 * labels from string resources, rejects an empty content with code -10, and then calls
 * showConfirmDialog. The confirm button, the cancel button and dismissing the dialog each send a
 * ConfirmResult with code 0, differing only in its two flags.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import com.qihoo.miniapp.utils.GsonUtil;

public class ShowModal extends MiniAppAbsBridgeHandler {

    public ShowModal(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String params, WJCallbacks callback) {
        // The base handler runs first so it can do its shared setup for this request before the
        // params are parsed.
        super.handler(params, callback);

        ConfirmDao model = GsonUtil.parseJsonString(params, ConfirmDao.class);
        // An empty or missing label falls back to the localized OK or Cancel string, so the caller
        // may omit both buttons' texts.
        if (TextUtils.isEmpty(model.confirmText)) {
            model.confirmText = maContext.getContext().getString(R.string.qh_ok);
        }
        if (TextUtils.isEmpty(model.cancelText)) {
            model.cancelText = maContext.getContext().getString(R.string.qh_cancel);
        }

        if (TextUtils.isEmpty(model.content)) {
            doCallBackFailed(callback, -10, "content 不能为空");
            return;
        }

        // The defaults above fill both labels, so this returns without any callback only if the
        // fallback resource strings are themselves empty.
        if (TextUtils.isEmpty(model.confirmText) || TextUtils.isEmpty(model.cancelText)) {
            return;
        }

        showConfirmDialog(model.title,
                model.content,
                model.confirmText,
                model.cancelText,
                new DialogFactory.OnButtonClick() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        // A confirm click reports confirm true and cancel false.
                        doCallBack(callback, new ConfirmResult(true, false), 0);
                    }
                },
                new DialogFactory.OnButtonClick() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        doCallBack(callback, new ConfirmResult(false, true), 0);
                    }
                });
    }


    public class ConfirmDao {
        public String cancelText;     //	文字内容
        public String confirmText;    //文字内容
        public String content;       //文字内容
        public String title;        //文字内容
    }

    /**
     * Only one of the two flags is true for a button click, and both are false when the dialog is
     * dismissed without a button.
     */
    public class ConfirmResult {
        public boolean cancel;//用户点击了取消时为 true
        public boolean confirm;       //为用户点击了确定时, 返回的这个都为 true
        public ConfirmResult(boolean confirm, boolean cancel) {
            this.confirm = confirm;
            this.cancel = cancel;
        }
    }

    /**
     * The dialog is built as cancelable (the last argument is true), so dismissing it goes to the
     * cancel listener below rather than to either button.
     */
    public void showConfirmDialog(String title, String content, String confirmText, String cancelText,
                                           DialogFactory.OnButtonClick confirmClick, DialogFactory.OnButtonClick cancelClick) {
        Dialog dialog = DialogFactory.buildAlertDialog(maContext.getContext(),
                title, content, confirmText,cancelText,confirmClick, cancelClick,true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Dismissal sends a ConfirmResult with both confirm and cancel false and code 0.
                doCallBack(cb, new ConfirmResult(false, false), 0);
            }
        });
        dialog.show();
    }

}
