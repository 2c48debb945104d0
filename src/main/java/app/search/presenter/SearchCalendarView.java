/*
 * Calendar-search view contract extending Lifecycle2. It says whether a Day is available and shows
 * a day, a time range, month items or result totals.
 */
package app.search.presenter;

import com.zallavo.view.calendar.model.Day;

import app.presenter.Lifecycle2;

public interface SearchCalendarView extends Lifecycle2 {
    boolean isDayAvailable(Day day);

    /**
     * 显示选中日命中数据
     */
    void showSearchDay(int selectType, long time);

    void showTimeRange(int selectType, long time, long time2, long time3);

    void showMonthItems(int selectType, long time);

    /**
     * 更新搜索结果
     */
    void showSearchResult(String selectType, int total, long time);
}
