/*
 * Shows a month calendar for one conversation, marks the days that have search hits, and opens the
 * chat at a hit. onCreateView binds the calendar, installs the day-click and day-decorator
 * callbacks, reads chatType and convId from the arguments, and asks the presenter for month data.
 * The presenter answers through showDateHits (marked days), showLoadingTime (earliest selectable
 * day) and showHitDetail (the message to open). A day click turns the day into a whole-day range
 * in seconds and locks the calendar behind a loading indicator until showHitDetail unlocks it.
 */
package com.zallavo.im.ui.search.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.search.SearchByDateResponse;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.view.calendar.MonthView;
import com.zallavo.view.calendar.SimpleCalendarView;
import com.zallavo.view.calendar.model.Day;

import app.common.AuthLogger;
import app.search.presenter.SearchCalendarPresenter;
import app.search.presenter.SearchCalendarView;
import app.calendar.CalendarCallback;

import java.util.Calendar;
import java.util.List;

public class CalendarSearchFragment extends BaseFragment implements SearchCalendarPresenter {

    public View rootView;
    @BindView(R.id.calendar_view)
    public SimpleCalendarView calendarView;
    /**
     * Set through attachPresenter. It must be non-null before onCreateView runs, because that
     * method calls it directly.
     */
    public SearchCalendarView presenter;
    public int chatType;
    public long convId;


    @Override
    public void showSelectedIds(long[] longs) {

    }

    @Override
    public void showDateHits(Calendar calendar, List<Integer> days, List<SearchByDateResponse.Datas.Hits> list) {
        calendarView.refreshData(calendar, days);
    }

    @Override
    public void showLoadingTime(long firstMessageTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(firstMessageTime);
        calendarView.setMinDay(calendar);
        calendarView.updateMonths();
    }



    @Override
    public void attachPresenter(SearchCalendarView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHitDetail(long msgId, int convType, String keyword) {
        hideLoading();
        calendarView.setEnabled(true);
        if (msgId < 0)
            return;
        ChatActivity.startAtMessage(getContext(), convId, EConvType.values()[convType],
                keyword, msgId, 0);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_calendar2, container, false);
            ButterKnife.bind(this, rootView);

            calendarView.setOnDayClickLinstener(new MonthView.OnDayClickListener() {
                @Override
                public void onDayClick(MonthView monthView, Day calendarDay) {
                    AuthLogger.errorWithTag("CalendarSearchFragment", "calendarDay:" + calendarDay);
                    long startTime, endTime;
                    Calendar calendar = calendarDay.getDate();
                    // calendar.set leaves the millisecond field untouched, but dividing by 1000
                    // drops it. On a normal day, endTime is startTime plus 86399 seconds
                    // (23*3600+59*60+59), both in the device time zone.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    startTime = calendar.getTimeInMillis() / 1000;
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                    endTime = calendar.getTimeInMillis() / 1000;
                    presenter.showTimeRange(chatType, convId, startTime, endTime);
                    // The calendar stays disabled until showHitDetail re-enables it, which blocks
                    // a second request while one is pending.
                    calendarView.setEnabled(false);
                    showLoading(false);
                }
            });

            // Whether each day can be picked is decided per day by the presenter. Text from the
            // calendar is forwarded to the presenter together with this conversation's type and
            // id.
            calendarView.setDayDecorator(new CalendarCallback() {

                @Override
                public void onMessage(String msg) {
                    presenter.showSearchResult(msg,chatType,convId);
                }

                @Override
                public boolean isDayEnabled(Day day) {
                    return presenter.isDayAvailable(day);
                }
            });
            calendarView.setEnabled(true);

            // Without arguments, chatType and convId stay 0 before the month request.
            if (getArguments() != null) {
                chatType = getArguments().getInt("chatType");
                convId = getArguments().getLong("id");

            }
            presenter.showMonthItems(chatType, convId);


        }
        // Runs on every view creation, including reuse of the cached view, so the calendar is
        // never left locked from an earlier visit.
        calendarView.setEnabled(true);
        return rootView;
    }



}
