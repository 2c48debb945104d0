/*
 * Opens a date/time picker for a bridge call and reports exactly how it was closed. Timestamps in
 * milliseconds set the initial, minimum and maximum dates. The type pattern decides which wheels
 * show, through getFormat, and how the chosen date is formatted. The isTouchOutside flag is shared
 * by the confirm, cancel and dismiss listeners: it resets to true for each call, and both buttons
 * clear it. The result's buttonIndex is 0 for confirm, 1 for cancel and -1 for any other
 * dismissal.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.pickerview.builder.TimePickerBuilder;
import com.qihoo.miniapp.ui.widget.pickerview.listener.OnDismissListener;
import com.qihoo.miniapp.ui.widget.pickerview.listener.OnTimeSelectListener;
import com.qihoo.miniapp.ui.widget.pickerview.view.BasePickerView;
import com.qihoo.miniapp.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends MiniAppAbsBridgeHandler {

  public boolean isTouchOutside = true;
  public static final String yyyy = "yyyy";
  public static final String MM = "MM";
  public static final String dd = "dd";
  public static final String HH = "HH";
  public static final String mm = "mm";
  public static final String ss = "ss";

  public DatePicker(MAContext maContext) {
    super(maContext);
  }

  /**
   * Maps the pattern to the six picker wheels: year, month, day, hour, minute and second. Matching
   * is case-sensitive, so "MM" (month) and "mm" (minute) stay distinct. For example, "yyyy-MM-dd
   * HH:mm" gives true, true, true, true, true, false.
   */
  private boolean[] getFormat(String type) {
    boolean[] format = new boolean[]{false, false, false, false, false, false};
    if (type.contains(yyyy)) {
      format[0] = true;
    }
    if (type.contains(MM)) {
      format[1] = true;
    }
    if (type.contains(dd)) {
      format[2] = true;
    }
    if (type.contains(HH)) {
      format[3] = true;
    }
    if (type.contains(mm)) {
      format[4] = true;
    }
    if (type.contains(ss)) {
      format[5] = true;
    }
    return format;
  }

  public void handler(String paramsStr, final WJCallbacks cb) {
    super.handler(paramsStr, cb);
    final DatePickerDao paramsDto = GsonUtil.parseJsonString(paramsStr, DatePickerDao.class);
    if (maContext.getContext() == null) {
      return;
    }

    isTouchOutside = true;
    final Date activeDate;
    // Defaults: activeDate is now, minDate is the epoch (Date(0)) and maxDate is now.
    if (paramsDto.activeDate == null) {
      activeDate = new Date();
    } else {
      activeDate = new Date(paramsDto.activeDate);
    }
    Date minDate;
    if (paramsDto.minDate == null) {
      minDate = new Date(0);
    } else {
      minDate = new Date(paramsDto.minDate);
    }
    Date maxDate;
    if (paramsDto.maxDate == null) {
      maxDate = new Date();
    } else {
      maxDate = new Date(paramsDto.maxDate);
    }

    // Because maxDate defaults to now, supplying only a future minDate fails here with code -10
    // and an empty payload.
    if (minDate.after(maxDate)) {
      doCallBack(cb, "", -10);
      return;
    }

    // Without a type, the picker shows year, month and day, and the result is formatted as
    // yyyy-MM-dd.
    if (TextUtils.isEmpty(paramsDto.type)) {
      paramsDto.type = "yyyy-MM-dd";
    }
    // 时间选择器
    Calendar selectedDate = Calendar.getInstance();
    Calendar minCalendar = Calendar.getInstance();
    Calendar maxCalendar = Calendar.getInstance();
    selectedDate.setTime(activeDate);
    minCalendar.setTime(minDate);
    maxCalendar.setTime(maxDate);
    BasePickerView pickerView = new TimePickerBuilder(maContext.getContext(), new OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {
        // Clearing the flag means that if the dismiss listener runs after this selection, it sends
        // no second result.
        isTouchOutside = false;
        DateResultDao result = new DateResultDao();
        try {
          // The mini-app's type string is used directly as the SimpleDateFormat pattern. An
          // invalid pattern throws before the fields are set, so the -10 callback carries a result
          // with default values.
          SimpleDateFormat format = new SimpleDateFormat(paramsDto.type);
          result.buttonIndex = 0;
          result.fmt = format.format(date);
          // timeStamp is the epoch milliseconds as a string, the same unit the input dates use.
          result.timeStamp = String.valueOf(date.getTime());
          doCallBack(cb, result, 0);
        } catch (Exception e) {
          doCallBack(cb, result, -10);
        }
      }
    })
            .setTitleText(paramsDto.title)
            .addOnCancelClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Clearing the flag again means a dismissal that follows the cancel press reports
                // nothing more.
                isTouchOutside = false;
                DateResultDao result = new DateResultDao();
                try {
                  result.buttonIndex = 1;
                  result.fmt = "";
                  result.timeStamp = "";
                  doCallBack(cb, result, 0);
                } catch (Exception e) {
                  doCallBack(cb, result, -10);
                }
              }
            })
            .setType(getFormat(paramsDto.type))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setCancelText("取消")
            .setSubmitText("确定")
            .setDate(selectedDate)
            .setOutSideCancelable(true)
            .setRangDate(minCalendar, maxCalendar)
            .build();
    pickerView.setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(Object o) {
        // dismissed without pressing a button (e.g. touching outside)
        if (isTouchOutside) {
          DateResultDao result = new DateResultDao();
          result.fmt = "";
          result.timeStamp = "";
          result.buttonIndex = -1;
          doCallBack(cb, result, 0);
        }
      }
    });
    pickerView.show();

  }

  public class DatePickerDao {
    public Long activeDate;
    public Long minDate;
    public Long maxDate;
    public String title;
    public String type;
  }

  public class DateResultDao {
    public int buttonIndex;
    public String fmt;
    public String timeStamp;
  }
}
