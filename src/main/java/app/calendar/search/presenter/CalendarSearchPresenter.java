/*
 * Backs a calendar search over one single or group conversation, taking calls from the object it
 * is given and posting results back to it. showSearchResult loads each month once: it turns the
 * month into a start and end time and calls loadDateCounts. That call fills dateCounts, which
 * isDayAvailable reads, and pushes day-of-month hits to the view. showMonthItems, showSearchDay
 * and showTimeRange each run one-result message searches and report a time, a pair of times or a
 * hit id; for conversation types other than single and group they send no request. Every request
 * is tied to the view's lifecycle through the transformer the view supplies.
 */
package app.calendar.search.presenter;

import com.zallavo.im.net.http.api.CloudSearchApi;
import com.zallavo.im.net.http.response.search.MsgHit;
import com.zallavo.im.net.http.response.search.SearchByDateResponse;
import com.zallavo.im.net.http.response.search.SearchMessageResponse;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.view.calendar.model.Day;

import app.search.presenter.SearchCalendarPresenter;
import app.search.presenter.SearchCalendarView;
import app.calendar.util.CalendarUtil;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The field named view holds the SearchCalendarPresenter that this class reports to, and the
 * constructor registers this object with it through attachPresenter.
 */
public class CalendarSearchPresenter implements SearchCalendarView {
    /**
     * Used only to parse hit dates in loadDateCounts; the keys of dateCounts are re-formatted with
     * CalendarUtil.dayFormat.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Count per day, keyed by CalendarUtil.dayFormat text. Zero counts are stored too, but
     * isDayAvailable treats them as unavailable.
     */
    public Map<String, Integer> dateCounts = new HashMap<>();
    /**
     * Month strings already requested. A month is added before its request, so a failed parse or
     * request is not retried for the same string.
     */
    public Set<String> loadedMonths = new HashSet<>();
    public SearchCalendarPresenter view;

    public CalendarSearchPresenter(SearchCalendarPresenter view) {
        this.view = view;
        view.attachPresenter(this);
    }

    /**
     * st and et are in milliseconds and are sent as seconds by integer division.
     */
    public void loadDateCounts(long st, long et, final int u2ClientEconvType, final long systemU2ClientId) {
        CloudSearchApi.searchByDate(u2ClientEconvType, systemU2ClientId, (st / 1000), (et / 1000))
                .compose(view.bindToLifecycle())
                .subscribe(new Observer<SearchByDateResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SearchByDateResponse searchByDateResp) {
                        if (searchByDateResp == null)
                            return;
                        ArrayList<Integer> hits = new ArrayList<>();
                        List<SearchByDateResponse.Datas.Hits> hitsList = searchByDateResp.getDatas().getHits();
                        // Nothing reaches the view when the response is null or its hit list is
                        // null or empty.
                        if (hitsList == null || hitsList.isEmpty()) return;
                        Calendar firstCalendar = null;
                        for (int i = 0; i < hitsList.size(); i++) {
                            SearchByDateResponse.Datas.Hits hit = hitsList.get(i);
                            String dateTimeString = hit.getDate_time();
                            Date dateTime;
                            try {
                                // A date that fails to parse is printed and skipped; the other
                                // hits are still processed.
                                dateTime = dateFormat.parse(dateTimeString);
                                int count = hit.getCount();
                                // Only positive counts add a day number and can set firstCalendar,
                                // which becomes the first such hit in response order. If every
                                // count is zero, firstCalendar stays null.
                                if (count > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(dateTime);
                                    hits.add(calendar.get(Calendar.DAY_OF_MONTH));
                                    if (firstCalendar == null) {
                                        firstCalendar = calendar;
                                    }
                                }
                                dateCounts.put(CalendarUtil.dayFormat.format(dateTime), count);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // hits holds bare day-of-month numbers, passed together with firstCalendar
                        // and the raw hit list.
                        view.showDateHits(firstCalendar, hits, hitsList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean isDayAvailable(Day day) {
        // A day is available only if its toString text equals a key stored from
        // CalendarUtil.dayFormat and the stored count is above zero.
        return dateCounts.containsKey(day.toString()) && dateCounts.get(day.toString()) > 0;
    }

    @Override
    public void showMonthItems(int u2ClientEconvType, long systemU2ClientId) {
        Observer<SearchMessageResponse> observer = new Observer<SearchMessageResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchMessageResponse firstMsgResp) {
                // Defaults to now when the response has no hits; a null response shows nothing at
                // all.
                long time = System.currentTimeMillis();
                if (firstMsgResp == null) {
                    return;
                }
                List<MsgHit> msgList = firstMsgResp.getDatas().getHits();
                if (msgList != null && !msgList.isEmpty()) {
                    // send_time is multiplied by 1000 to give milliseconds.
                    time = msgList.get(0).getSend_time() * 1000L;
                }
                view.showLoadingTime(time);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // An error still ends the loading state, using the current time.
                view.showLoadingTime(System.currentTimeMillis());
            }

            @Override
            public void onComplete() {

            }
        };
        if (u2ClientEconvType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            // Asks for one message up to now; showSearchDay repeats this call with the last flag
            // set to false and to true.
            CloudSearchApi.searchGroupMessage(systemU2ClientId, 0, 0, System.currentTimeMillis() / 1000, "", 0, 1, false)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        } else if (u2ClientEconvType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            CloudSearchApi.searchSingleMessage(systemU2ClientId, 0, System.currentTimeMillis() / 1000, "", 0, 1, false)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        }
    }

    @Override
    public void showSearchDay(final int u2ClientEconvType, long systemU2ClientId) {
        Observer<long[]> observer = new Observer<long[]>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(long[] longArray) {
                view.showSelectedIds(longArray);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
        BiFunction<SearchMessageResponse, SearchMessageResponse, long[]> combiner =
                new BiFunction<SearchMessageResponse, SearchMessageResponse, long[]>() {
                    @Override
                    public long[] apply(SearchMessageResponse firstMsgResp, SearchMessageResponse lastMsgResp) throws Exception {
                        // Takes the first hit of each response. An empty or null hit list makes
                        // this throw, which reaches onError, where it is only printed and the view
                        // gets nothing. Times are returned without the *1000 scaling used in
                        // showMonthItems.
                        long firstTime = firstMsgResp.getDatas().getHits().get(0).getSend_time();
                        long lastTime = lastMsgResp.getDatas().getHits().get(0).getSend_time();
                        return new long[]{firstTime, lastTime};
                    }
                };

        if (u2ClientEconvType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            // combineLatest emits once both searches have emitted, putting the false-flag result
            // first and the true-flag result second.
            Observable.combineLatest(
                    CloudSearchApi.searchSingleMessage(systemU2ClientId, 0, System.currentTimeMillis() / 1000, "", 0, 1, false),
                    CloudSearchApi.searchSingleMessage(systemU2ClientId, 0, System.currentTimeMillis() / 1000, "", 0, 1, true),
                    combiner)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        } else if (u2ClientEconvType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            Observable.combineLatest(
                    CloudSearchApi.searchGroupMessage(systemU2ClientId, 0, 0, System.currentTimeMillis() / 1000, "", 0, 1, false),
                    CloudSearchApi.searchGroupMessage(systemU2ClientId, 0, 0, System.currentTimeMillis() / 1000, "", 0, 1, true),
                    combiner)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        }
    }

    @Override
    public void showSearchResult(String month, int u2ClientEconvType, long systemU2ClientId) {
        // Each month string is loaded at most once for the life of this presenter.
        if (!loadedMonths.contains(month)) {
            Logger.infoWithTag("CalendarSearchPresenter", "load month msg list -> " + month);
            loadedMonths.add(month);
            try {
                Date date = CalendarUtil.monthFormat.parse(month);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Moves to day 1 at 00:00:00. The second set keeps the month and goes to its last
                // day at 23:59:59, found by getActualMaximum (29 for a leap-year February).
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        1, 0, 0, 0);
                long st = calendar.getTimeInMillis();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
                long et = calendar.getTimeInMillis();
                loadDateCounts(st, et, u2ClientEconvType, systemU2ClientId);
            } catch (ParseException e) {
                Logger.errorWithTag("CalendarSearchPresenter", "parse Month String Error");
            }
        }
    }

    @Override
    public void showTimeRange(final int u2ClientEconvType, long systemU2ClientId, long start, long end) {
        Observer<SearchMessageResponse> observer = new Observer<SearchMessageResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchMessageResponse searchMessageResp) {
                // A null response shows nothing, unlike an empty one.
                if (searchMessageResp == null)
                    return;
                List<MsgHit> msgHits = searchMessageResp.getDatas().getHits();
                // The first hit in the range gives the message id, the passed conversation type
                // and the hit's name. No hit, or an error, sends -1, 0 and an empty name instead.
                if (msgHits != null && !msgHits.isEmpty()) {
                    MsgHit msgHit = msgHits.get(0);
                    long kkId = msgHit.getSvr_msg_id();
                    view.showHitDetail(kkId, u2ClientEconvType, msgHit.getName());
                } else {
                    view.showHitDetail(-1, 0, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.showHitDetail(-1, 0, "");
            }

            @Override
            public void onComplete() {

            }
        };
        if (u2ClientEconvType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            // start and end are passed through unchanged, unlike the millisecond-to-second
            // division in loadDateCounts.
            CloudSearchApi.searchSingleMessage(systemU2ClientId, start, end, "", 0, 1, false)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        } else if (u2ClientEconvType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            CloudSearchApi.searchGroupMessage(systemU2ClientId, 0, start, end, "", 0, 1, false)
                    .compose(view.bindToLifecycle())
                    .subscribe(observer);
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
