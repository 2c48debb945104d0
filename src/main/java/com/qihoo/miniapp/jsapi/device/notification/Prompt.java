/*
 * Shows a modal input dialog with a message, an editable text field and one or two buttons, and
 * reports which button was pressed together with the field's text. handler parses the request,
 * applies a length limit and default button labels, and dismisses any dialog still held in
 * appCompatDialog. It then shows the new dialog and asks for the soft keyboard. onDestroy
 * dismisses whatever dialog is still held.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import app.helper.DialogHelper;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.ListUtils;
import com.qihoo.miniapp.utils.NotificationDataUtils;

import java.util.List;

/**
 * 提示信息弹框
 */
public class Prompt extends MiniAppAbsBridgeHandler {
    public Prompt(MAContext maContext) {
        super(maContext);
    }

    /**
     * Only the most recent dialog is kept; handler dismisses it before building another.
     */
    public AppCompatDialog appCompatDialog;
    public String TAG = Prompt.class.getSimpleName();

    /**
     * buttonIndex is 0 for the first label and 1 for the second; value is the field text at click
     * time.
     */
    public class PromptResult {
        public int buttonIndex;
        public String value;
    }

    public class PromptDao {
        public String title;
        public String message;
        public String value;
        public List<String> buttonLabels;
        public String maxLength;
    }

    @Override
    public void handler(final String param, final WJCallbacks cb) {
        super.handler(param, cb);

        PromptDao dao = GsonUtil.parseJsonString(param, PromptDao.class);
        Context context = maContext.getContext();
        // Default limit when maxLength is absent or empty. Non-numeric text fails the call with
        // -2, and a negative number leaves the field with no length filter.
        int maxLength = 200;
        if (!TextUtils.isEmpty(dao.maxLength)) {
            try {
                maxLength = Integer.valueOf(dao.maxLength);
            } catch (Exception e) {
                doCallBackFailed(cb, -2, errorMsgIllegal(TAG, "maxLength"));
                return;
            }
        }
        // Empty labels are replaced by a default list. Index 0 is always read, and index 1 only
        // when there are at least two labels.
        if (ListUtils.isListEmpty(dao.buttonLabels)) {
            dao.buttonLabels = NotificationDataUtils.getDefaultButtonLabels();
        }
        View view = View.inflate(context, R.layout.qh_ma_prompt, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        final EditText content = (EditText) view.findViewById(R.id.et_content);
        if (maxLength >= 0) {
            content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        title.setText(dao.message);
        content.setText(dao.value);
        String btn2 = null;
        DialogFactory.OnButtonClick btn2Msg = null;
        // Only the first two labels are used; any further labels are ignored.
        if (dao.buttonLabels.size() > 1) {
            btn2 = dao.buttonLabels.get(1);
            btn2Msg = new DialogFactory.OnButtonClick() {
                @Override
                public void onClick(DialogInterface dialog) {
                    PromptResult result = new PromptResult();
                    result.buttonIndex = 1;
                    result.value = content.getText().toString();
                    doCallBack(cb, result, 0);
                }
            };
        }

        DialogHelper.dismiss(appCompatDialog);
        appCompatDialog = DialogFactory.buildViewDialog(context, dao.title, view, dao.buttonLabels.get(0), btn2,
                new DialogFactory.OnButtonClick() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        PromptResult result = new PromptResult();
                        result.buttonIndex = 0;
                        result.value = content.getText().toString();
                        doCallBack(cb, result, 0);
                    }
                },
                btn2Msg, false);
        appCompatDialog.show();
        // Asks for the soft keyboard to be shown whenever the dialog window gets focus, so the
        // user can type at once.
        appCompatDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDestroy() {
        DialogHelper.dismiss(appCompatDialog);
        appCompatDialog = null;
        super.onDestroy();
    }
}
