/*
 * Shows a text-input dialog for a web page and returns the typed text with the button used. The
 * handler registers with JsViewManager when built, so the manager can close its open dialog
 * through closePopsupView, and it unregisters in onDestroy. Each request builds a custom view with
 * a title and an edit box, replaces any dialog still open, and answers the callback with a
 * PromptResult: "0" or "1" for the buttons, "-1" for a dismissal.
 */
package com.zallavo.im.jsapi.device.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.JsViewManager;

import app.common.CollectionUtils;
import app.dialog2.DialogUtils;
import app.helper.DialogHelper;

import java.util.List;

/**
 * @description:Input prompt dialog
 */

public class Prompt extends AbsBridgeHandler implements JsViewManager.JsViewListener {
    /**
     * Only one prompt dialog per handler: each request dismisses the previous one before creating
     * a new one.
     */
    public AppCompatDialog appCompatDialog;

    public Prompt(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        // Registration here is paired with the removal in onDestroy.
        JsViewManager.getInstance().addJsViewListener(this);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        PromptDao promptDao = jsBridgeWrapper.parseJsonString(data, PromptDao.class);
        Context context = jsBridgeWrapper.getActivity().getContext();
        if (CollectionUtils.isCollectionEmpty(promptDao.buttonLabels)) {
            promptDao.buttonLabels = NotificationDataUtils.getDefaultButtonLabels();
        }
        final View view = View.inflate(context, R.layout.view_jsapi_prompt, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        // A maxLength of 0 or less leaves the input unlimited; 20 caps it at 20 characters.
        if (promptDao.maxLength > 0) {
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(promptDao.maxLength)});
        }
        tv_title.setText(promptDao.message);
        et_content.setText(promptDao.value);
        String okStr = null;
        DialogUtils.ClickCallback okCallBack = null;
        // A second label becomes a button that reports "1". With a single label, okStr and its
        // callback stay null.
        if (promptDao.buttonLabels.size() > 1) {
            okStr = promptDao.buttonLabels.get(1);
            okCallBack = new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    PromptResult promptResult = new PromptResult();
                    promptResult.buttonIndex = "1";
                    promptResult.value = et_content.getText().toString();
                    doCallBack(cb, promptResult, 0);
                }
            };
        }
        DialogHelper.dismissDialog(appCompatDialog);
        // The first label is paired with the callback that reports "0", together with the current
        // text.
        appCompatDialog = DialogUtils.showCustomViewDialog(context, promptDao.title, view, promptDao.buttonLabels.get(0), okStr, new DialogUtils.ClickCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                PromptResult promptResult = new PromptResult();
                promptResult.buttonIndex = "0";
                promptResult.value = et_content.getText().toString();
                doCallBack(cb, promptResult, 0);
            }
        }, okCallBack, true);
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PromptResult promptResult = new PromptResult();
                // A dismissal still returns whatever text was typed, with index "-1".
                promptResult.buttonIndex = "-1";
                promptResult.value = et_content.getText().toString();
                doCallBack(cb, promptResult, 0);
            }
        });
        appCompatDialog.show();
        // Requests the soft keyboard to stay visible for the edit box once the dialog is shown.
        appCompatDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void closePopsupView() {
        // JsViewManager calls this to close an open prompt; it only dismisses the dialog and sends
        // no callback.
        DialogHelper.dismissDialog(appCompatDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling this handler after it is destroyed.
        JsViewManager.getInstance().removeJsViewListener(this);
    }

    public class PromptDao {
        public String title;
        public String message;
        public int maxLength;
        public String value;
        public List<String> buttonLabels;
    }

    public class PromptResult {
        public String value;
        public String buttonIndex;
    }
}
