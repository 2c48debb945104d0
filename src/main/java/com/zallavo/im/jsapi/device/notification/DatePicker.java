/*
 * Shows a native date and time picker for a web page and reports the chosen date. The request is
 * parsed into DatePickerDao, turned into start, minimum and maximum Dates, and passed to an
 * anonymous DateTimePicker2 hosted in a DateTimePickerDialog. Both picker buttons send the date
 * formatted with the request's pattern plus its epoch milliseconds and switch state. A dismissal
 * sends only buttonIndex "-1".
 */
package com.zallavo.im.jsapi.device.notification;

import android.app.Dialog;
import android.content.DialogInterface;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.zallavo.view.dialog.datetimedailog.DateTimePickerDialog;

import app.common.CollectionUtils;
import app.datepicker.DateTimePicker2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @description:Time and date selector
 */

public class DatePicker extends AbsBridgeHandler {
    public DatePicker(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // Despite its name, this variable holds the date picker request.
        DatePickerDao alertDao = jsBridgeWrapper.parseJsonString(data, DatePickerDao.class);
        JsWebContract.JsWebView jsWebView = jsBridgeWrapper.getActivity();
        // Without a web view, no dialog is shown and no callback is sent.
        if (null == jsWebView) {
            return;
        }
        // Dates are epoch milliseconds, and any value of -1 or less means unset. A missing
        // activeDate opens the picker at now; for minDate and maxDate, 0 is a real date, the epoch
        // itself.
        Date activeDate = alertDao.activeDate != null && alertDao.activeDate > -1 ? new Date(alertDao.activeDate) : new Date();
        Date minDate = alertDao.minDate > -1 ? new Date(alertDao.minDate) : null;
        // maxDate is kept only when it is strictly after minDate; with minDate 1000 and maxDate
        // 500 or 1000 it becomes null and the upper bound is open.
        Date maxDate = (alertDao.maxDate > -1 && alertDao.maxDate > alertDao.minDate) ? new Date(alertDao.maxDate) : null;
        if (CollectionUtils.isCollectionEmpty(alertDao.buttonLabels)) {
            // Missing labels get the date picker defaults from NotificationDataUtils.
            alertDao.buttonLabels = NotificationDataUtils.getDatePickerDefaultButtonLabels();
        }
        DateTimePicker2 dateTimePicker = new DateTimePicker2(activeDate, minDate, maxDate, alertDao.buttonLabels) {
            @Override
            public void onCancel(Date choosedDate) {
                DateResultDao resultDao = new DateResultDao();
                try {
                    // type is a SimpleDateFormat pattern, so "yyyy-MM-dd" gives year, month and
                    // day joined by hyphens. A null or invalid pattern throws before any field is
                    // set, so the code-1 callback carries an all-null result.
                    SimpleDateFormat format = new SimpleDateFormat(alertDao.type);
                    resultDao.buttonIndex = String.valueOf(1);
                    resultDao.switchValue = String.valueOf(isSwitchStatus());
                    resultDao.fmt = format.format(choosedDate);
                    // The raw epoch milliseconds are sent as a string alongside the formatted
                    // text.
                    resultDao.timeStamp = String.valueOf(choosedDate.getTime());
                    doCallBack(cb, resultDao, 0);
                } catch (Exception e) {
                    doCallBack(cb, resultDao, 1);
                }
            }

            @Override
            public void onChoose(Date choosedDate) {
                DateResultDao resultDao = new DateResultDao();
                try {
                    SimpleDateFormat format = new SimpleDateFormat(alertDao.type);
                    // The confirm button reports buttonIndex "0".
                    resultDao.buttonIndex = String.valueOf(0);
                    resultDao.switchValue = String.valueOf(isSwitchStatus());
                    resultDao.fmt = format.format(choosedDate);
                    resultDao.timeStamp = String.valueOf(choosedDate.getTime());
                    doCallBack(cb, resultDao, 0);
                } catch (Exception e) {
                    doCallBack(cb, resultDao, 1);
                }

            }
        };
        // The switch's state is read back through isSwitchStatus in both picker callbacks.
        dateTimePicker.setShowSwitch(alertDao.showSwitch);
        Dialog appCompatDialog = new DateTimePickerDialog(jsWebView.getContext(), dateTimePicker);
        // Dismissing the dialog sends buttonIndex "-1" and leaves fmt, timeStamp and switchValue
        // null.
        appCompatDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DateResultDao resultDao = new DateResultDao();
                resultDao.buttonIndex = String.valueOf(-1);
                doCallBack(cb, resultDao, 0);
            }
        });
        appCompatDialog.show();
    }

    public class DatePickerDao {
        public String title;
        public String type;
        public long minDate;
        public long maxDate;
        public boolean showSwitch;
        public Long activeDate;
        public List<String> buttonLabels;
    }

    /**
     * Every field is a String, including the index and the switch value.
     */
    public class DateResultDao {
        public String buttonIndex;
        public String fmt;
        public String timeStamp;
        public String switchValue;
    }
}
