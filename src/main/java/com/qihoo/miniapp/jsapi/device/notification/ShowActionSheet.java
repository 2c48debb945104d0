/*
 * Shows an action sheet of up to six text items and reports the tapped item's index, or -1 when
 * the sheet is cancelled. handler validates the parsed request in order: checkData, a null result,
 * an empty or oversized itemList, then the item color. Failures return code -1 or -10. It then
 * builds CustomActionSheetAlertDialog from getItems, sets the title, color and cancel label, and
 * shows it.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.aciondialog.ActionItem;
import com.qihoo.miniapp.ui.widget.aciondialog.CustomActionSheetAlertDialog;
import com.qihoo.miniapp.ui.widget.aciondialog.ListActionListener;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示操作菜单
 */
public class ShowActionSheet extends MiniAppAbsBridgeHandler {
    /**
     * Matches exactly '#' followed by six hex digits, such as #1A2b3C; three-digit and alpha forms
     * are rejected.
     */
    public static final String HEX_PATTERN =
            "^#([A-Fa-f0-9]{6})$";
    public String TAG = ShowActionSheet.class.getSimpleName();

    public ShowActionSheet(MAContext maContext) {
        super(maContext);
    }

    public class ShowActionSheetDao {
        public String title;
        public String itemColor;
        public List<String> itemList;
        public String cancelButton;
    }

    /**
     * Wraps each label in an ActionItem with an empty second argument; null or empty input gives
     * an empty list.
     */
    private List<ActionItem> getItems(List<String> itemsList) {
        List<ActionItem> items = new ArrayList<>();
        if (ListUtils.isListEmpty(itemsList)) {
            return items;
        }

        for (String str : itemsList) {
            items.add(new ActionItem(str, ""));
        }

        return items;
    }

    private boolean hexColorValidator(String itemColor) {
        // Compiled on every call. The input must be non-null, which handler ensures by
        // substituting a default for an empty color.
        Pattern pattern = Pattern.compile(HEX_PATTERN);
        Matcher matcher = pattern.matcher(itemColor);
        return matcher.matches();
    }

    /**
     * Set from ActionItem.getIndex on a tap, or to -1 on cancel.
     */
    public class ShowActionSheetResult {
        public int tapIndex;
    }

    @Override
    public void handler(final String param, final WJCallbacks cb) {
        super.handler(param, cb);
        // checkData comes from the base handler; when it returns false, this method returns
        // without sending a callback of its own.
        if (!checkData()) {
            return;
        }
        ShowActionSheetDao sheetDao = GsonUtil.parseJsonString(param, ShowActionSheetDao.class);
        if (sheetDao == null) {
            doCallBackFailed(cb, -10, "data is error");
            return;
        }
        if (sheetDao.itemList == null || sheetDao.itemList.size() == 0) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "itemList"));
            return;
        }
        if (sheetDao.itemList.size() > 6) {
            doCallBackFailed(cb, -10, "itemList size not allow > "
                    + 6);
            return;
        }
        // The default is applied before validation, so a missing color passes the hex check.
        if (TextUtils.isEmpty(sheetDao.itemColor)) {
            // 默认值
            sheetDao.itemColor = "#000000";
        }
        if (!hexColorValidator(sheetDao.itemColor)) {
            doCallBackFailed(cb, -10, "itemColor field " +
                    "just supporting HexColor string");
            return;
        }
        CustomActionSheetAlertDialog dialog
                = new CustomActionSheetAlertDialog(maContext.getContext(), getItems(sheetDao.itemList));
        dialog.setTitle(sheetDao.title);
        dialog.setItemColor(sheetDao.itemColor);
        dialog.setCancel(TextUtils.isEmpty(sheetDao.cancelButton) ? "取消" : sheetDao.cancelButton);
        dialog.setListActionListener(new ListActionListener() {
            @Override
            public void onAcionItem(ActionItem item) {
                ShowActionSheetResult result = new ShowActionSheetResult();
                result.tapIndex = item.getIndex();
                doCallBack(cb, result, 0);
            }
        });
        // A cancel is reported as tapIndex -1 through the normal callback, not as a failure.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShowActionSheetResult result = new ShowActionSheetResult();
                result.tapIndex = -1;
                doCallBack(cb, result, 0);
            }
        });
        dialog.show();
    }

}
