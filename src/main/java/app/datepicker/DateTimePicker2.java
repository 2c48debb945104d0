/*
 * Holds the state behind a date-and-time picker: a date calendar, a time calendar, min and max
 * bounds, button labels and a switch flag. Subclasses supply onChoose and onCancel with a Date.
 * The no-argument versions merge the two calendars through getUserChooseDate and pass the result
 * on. The bounds are kept with seconds and milliseconds cleared and are handed out as Dates.
 */
package app.datepicker;

import com.quaralia.ccim.R;

import app.common.AppGlobals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class DateTimePicker2 {

    public Calendar dateCalendar, timeCalendar;
    public List<String> buttonLabels = new ArrayList<>();
    public boolean showSwitch = false;
    public boolean switchStatus = false;

    public abstract void onChoose(Date chooseDate);
    public abstract void onCancel(Date chooseDate);

    public Calendar minDate;
    public Calendar maxDate;

    /**
     * With a null maxDate the upper bound stays at the current time, trimmed to the minute. A null
     * defaultValue selects now.
     */
    public DateTimePicker2(Date defaultValue, Date minDate, Date maxDate, List<String> buttonLabels) {

        Calendar cal_Min = Calendar.getInstance();
        Calendar cal_Max = Calendar.getInstance();
        cal_Min.setTime(minDate);
        // 将秒至为0 毫秒至为0
        cal_Min.set(Calendar.SECOND, 0);
        cal_Min.set(Calendar.MILLISECOND, 0);
        if(maxDate != null){
            cal_Max.setTime(maxDate);
        }
        // 将秒至为0 毫秒至为0
        cal_Max.set(Calendar.SECOND, 0);
        cal_Max.set(Calendar.MILLISECOND, 0);
        this.minDate = cal_Min;
        this.maxDate = cal_Max;

        Date targetDate = defaultValue;
        if (null == targetDate) {
            targetDate = new Date();
        }
        Calendar defaultCal = Calendar.getInstance();
        defaultCal.setTime(targetDate);
        // Both setters get the same Calendar object, so changing one through its getter also
        // changes the other until a setter replaces it.
        this.setDateCalendar(defaultCal);
        this.setTimeCalendar(defaultCal);
        this.buttonLabels.addAll(buttonLabels);
    }

    public List<String> getButtonLabels(){
        // With fewer than two labels the list is rebuilt from the confirm and kk_remove strings,
        // so callers can always read indexes 0 and 1.
        if(this.buttonLabels == null || this.buttonLabels.size() < 2){
            this.buttonLabels.clear();
            this.buttonLabels.add(0, AppGlobals.appContext.getString(R.string.confirm));
            this.buttonLabels.add(1, AppGlobals.appContext.getString(R.string.kk_remove));
        }
        return this.buttonLabels;
    }

    public Calendar getDateCalendar() {
        return dateCalendar;
    }

    public void onChoose(){
        this.onChoose(this.getUserChooseDate());
    }

    public void onCancel(){
        this.onCancel(this.getUserChooseDate());
    }

    public Date getMaxDate(){
        return this.maxDate.getTime();
    }

    public Date getMinDate(){
        return this.minDate.getTime();
    }
    /**
     * 结合日期和时间选择器的结果, 返回最终选择时间
     */
    public Date getUserChooseDate() {
        // Starts from the current instant, so any part whose calendar is null keeps the present
        // value. For example, a date calendar alone yields that date at the current hour, minute
        // and second.
        Calendar finalChooseDate = Calendar.getInstance();
        if (null != dateCalendar) {
            finalChooseDate.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
            finalChooseDate.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
            finalChooseDate.set(Calendar.DATE, dateCalendar.get(Calendar.DATE));
        }

        if (null != timeCalendar) {
            // Only hour and minute are copied, and seconds and milliseconds are cleared so the
            // result is minute-granular like the bounds; hour 14 and minute 30 give 14:30:00.000.
            finalChooseDate.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            finalChooseDate.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            finalChooseDate.set(Calendar.SECOND, 0);
            finalChooseDate.set(Calendar.MILLISECOND, 0);
        }

        return finalChooseDate.getTime();
    }

    public Calendar getTimeCalendar() {
        return timeCalendar;
    }

    public void setDateCalendar(Calendar dateCalendar) {
        this.dateCalendar = dateCalendar;
    }

    public void setTimeCalendar(Calendar timeCalendar) {
        this.timeCalendar = timeCalendar;
    }

    public boolean isShowSwitch() {
        return showSwitch;
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }
}
