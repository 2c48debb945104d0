/*
 * Shows a one-button alert dialog for a mini-app bridge call and reports success once that button
 * is tapped. The handler validates the JSON parameters, then passes title, message and button text
 * to showAlertDialog. That method keeps the current dialog in a field so a newer alert replaces an
 * older one, and onDestroy closes whatever is still open.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import app.helper.DialogHelper;
import com.qihoo.miniapp.utils.GsonUtil;

public class Alert extends MiniAppAbsBridgeHandler {
    public String TAG = Alert.class.getSimpleName();

    public Alert(MAContext ctx) {
        super(ctx);
    }

    /*
     * 弹出警告提示。
     * */
    public void handler(String paramsStr, final WJCallbacks cb) {
        super.handler(paramsStr, cb);
        // Parse failure returns -10, while a missing or empty message returns -1.
        if (!checkData()) return;
        AlertDao paramsDao = GsonUtil.parseJsonString(paramsStr, AlertDao.class);
        if (null == paramsDao) {
            doCallBackFailed(cb, -10, "data is error");
            return;
        }
        if (TextUtils.isEmpty(paramsDao.message)) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "message"));
            return;
        }
        // When the context is absent or not visible, the handler returns without any callback, so
        // the caller gets neither success nor failure.
        if (maContext == null || !maContext.checkIsVisible()) return;
        // An empty buttonName is replaced with "确定" here. The qh_ok string fallback inside
        // showAlertDialog is therefore reached only by other callers.
        showAlertDialog(paramsDao.title, paramsDao.message, (TextUtils.isEmpty(paramsDao.buttonName) ? "确定" : paramsDao.buttonName), new DialogFactory.OnButtonClick() {
            @Override
            public void onClick(DialogInterface appCompatDialog) {
                doCallBackSuccess(cb);
            }
        });
    }

    public AppCompatDialog appCompatDialog;

    public void showAlertDialog(String title, String message, String buttonName, DialogFactory.OnButtonClick onButtonClick) {
        String btnName = TextUtils.isEmpty(buttonName) ? maContext.getContext().getString(R.string.qh_ok) : buttonName;
        // Dismissing the previous dialog before reassigning the field keeps at most one alert open
        // and referenced.
        DialogHelper.dismiss(appCompatDialog);
        appCompatDialog = DialogFactory.buildAlertDialog(maContext.getContext(), title, message, btnName, onButtonClick, true);
        appCompatDialog.show();
    }

    @Override
    public void onDestroy() {
        // Clearing the field after dismissing drops the dialog reference when the handler is
        // destroyed.
        DialogHelper.dismiss(appCompatDialog);
        appCompatDialog = null;
        super.onDestroy();
    }

    public class AlertDao {
        public String message;
        public String buttonName;
        public String title;
    }
}
