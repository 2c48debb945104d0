/*
 * Wraps a result code, a message and a list of calendar events. Most event setters turn null or ""
 * into "", and the date setters convert a millisecond timestamp string into formatted local text.
 * setIsDetached reduces its input to a "0" or "1" flag, and setRrule stores its value raw. The
 * getters return the converted values, so the original timestamps are not kept.
 */
package com.quaralia.dzt.bean;

import android.text.TextUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 *Calendar
 * 日历
 * */
public class ScheduleData {

    /**
     * Defaults to 0 when never set.
     */
    public int code;
    /**
     * Starts as "", but setMsg(null) still stores null because the setter does no replacement.
     */
    public String msg = "";
    /**
     * Null until set. No empty-list default is provided.
     */
    public List<ListBean> resultData;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getResultData() {
        return resultData;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResultData(List<ListBean> resultData) {
        this.resultData = resultData;
    }

    public static class ListBean {

        public String allDay;
        public String description;
        public String duration;
        public String endDate;
        public String eventIdentifier;
        public String isDetached;
        public String location;
        public String rdate;
        public String rrule;
        public String startDate;
        public String title;

        public String getAllDay() {
            return allDay;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEventIdentifier() {
            return eventIdentifier;
        }

        public String getIsDetached() {
            return isDetached;
        }

        public String getLocation() {
            return location;
        }

        public String getRdate() {
            return rdate;
        }

        public String getRrule() {
            return rrule;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getTitle() {
            return title;
        }

        public void setAllDay(String allDay) {
            this.allDay = TextUtils.isEmpty(allDay)?"":allDay;
        }

        public void setDescription(String description) {
            this.description = TextUtils.isEmpty(description)?"":description;
        }

        public void setDuration(String duration) {
            this.duration = TextUtils.isEmpty(duration)?"":duration;
        }

        // 毫秒时间戳转为 yyyy-MM-dd HH:mm:ss
        public void setEndDate(String endDate) {
            // Null or "" becomes "" and skips parsing, so no exception is thrown for missing
            // dates.
            if (TextUtils.isEmpty(endDate)){
                this.endDate ="";
               return;
            }
            // Parses the text as epoch milliseconds and formats it in the device's default time
            // zone. For example, "0" becomes "1970-01-01 00:00:00" under UTC. Non-numeric text
            // makes Long.parseLong throw NumberFormatException. A new SimpleDateFormat is made on
            // each call, so no formatter is shared between threads.
            this.endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(endDate)));
        }

        public void setEventIdentifier(String eventIdentifier) {
            this.eventIdentifier = TextUtils.isEmpty(eventIdentifier)?"":eventIdentifier;
        }

        public void setIsDetached(String isDetached) {
            // Only emptiness matters here. Null or "" gives "0", and any non-empty text, such as
            // "yes", gives "1".
            this.isDetached =TextUtils.isEmpty(isDetached)?"0":"1";
        }

        public void setLocation(String location) {
            this.location =TextUtils.isEmpty(location)?"":location;
        }

        public void setRdate(String rdate) {
            this.rdate =TextUtils.isEmpty(rdate)?"":rdate;
        }

        public void setRrule(String rrule) {
            // The only event setter without an empty-string default, so null is stored as null.
            this.rrule = rrule;
        }

        public void setStartDate(String startDate) {
            if (TextUtils.isEmpty(startDate)){
                this.startDate ="";
                return;
            }
            // Follows the same rule as setEndDate. java.sql.Date still carries the full
            // millisecond value, so the time of day appears in the output.
            this.startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long.parseLong(startDate))));
        }

        public void setTitle(String title) {
            this.title =TextUtils.isEmpty(title)?"":title;
        }
    }
}
