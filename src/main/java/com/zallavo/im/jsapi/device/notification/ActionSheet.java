/*
 * Shows a native action menu for a web page and reports which entry was picked. The request JSON
 * is parsed into ActionSheetDao, and its otherButtons become ActionItem rows in an
 * ActionAlertDialog. Either a tap or a cancel answers the same bridge callback with an
 * ActionSheetResult.
 */
package com.zallavo.im.jsapi.device.notification;

import android.content.DialogInterface;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.common.CollectionUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:Action menu
 */

public class ActionSheet extends AbsBridgeHandler {

    public ActionSheet(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    /**
     * Wraps each label in an ActionItem with an empty second field; a null or empty list yields an
     * empty list rather than null.
     */
    private List<ActionItem> getItems(List<String> btns) {
        List<ActionItem> actionItems = new ArrayList<>();
        if (CollectionUtils.isCollectionEmpty(btns)) {
            return actionItems;
        }
        for (String content : btns) {
            actionItems.add(new ActionItem(content, ""));
        }
        return actionItems;
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        ActionSheetDao actionSheetDao = jsBridgeWrapper.parseJsonString(data, ActionSheetDao.class);
        JsWebContract.JsWebView jsWebView = jsBridgeWrapper.getActivity();
        ActionAlertDialog actionAlertDialog = new ActionAlertDialog(jsWebView.getContext(), getItems(actionSheetDao.otherButtons));
        actionAlertDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                ActionSheetResult result = new ActionSheetResult();
                // The reported index comes from the tapped item's getIndex, not from a position
                // computed here.
                result.buttonIndex = actionItem.getIndex();
                doCallBack(cb, result, 0);
            }
        });
        actionAlertDialog.setTitleText(actionSheetDao.title);
        actionAlertDialog.setMessage(actionSheetDao.cancelButton);
        actionAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActionSheetResult result = new ActionSheetResult();
                // -1 marks a dismissal without any choice, so the page can tell it apart from a
                // tapped entry.
                result.buttonIndex = -1;
                doCallBack(cb, result, 0);
            }
        });
        actionAlertDialog.show();
    }

    /**
     * Request shape, with fields mirroring the request keys title, otherButtons and cancelButton.
     */
    public class ActionSheetDao {
        public String title;
        public List<String> otherButtons;
        public String cancelButton;
    }

    /**
     * Here buttonIndex is an int, while the other notification handlers send it as a String.
     */
    public class ActionSheetResult {
        public int buttonIndex;
    }
}
