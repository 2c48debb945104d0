/*
 * Loads reminder previews for a selected date and turns them into the reminder list and the marked
 * dates that a ScheduleView shows. loadSummary picks a range: one day when forceReload is set,
 * otherwise a six-week month grid. It reads local previews on an io thread and hands them to
 * summaryObserver, which keeps the previews that have sections and passes the wanted sections to
 * showSections. showSections fetches those reminders locally and remotely, expands each into one
 * copy per start time, sorts the copies and shows them. start runs a 30-second sync timer, and
 * stop ends it and any running reminder load through stopTrigger.
 */
package app.schedule.presenter;

import androidx.annotation.NonNull;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.KKReminderPreview;
import com.zallavo.sdk.wrapper.schedule.KKReminderSection;
import com.zallavo.sdk.wrapper.schedule.ReminderService;

import app.common.Logger;
import app.presenter.Lifecycle2;
import app.ui.utils.ActivityUtil;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SchedulePresenter implements Lifecycle2 {
    public ScheduleView view;
    /**
     * Emitted at the start of each showSections call to end the previous call's chain, so an
     * older, slower load cannot replace the newer list.
     */
    public PublishRelay<Boolean> clearTrigger = PublishRelay.create();
    /**
     * Emitted by stop; it ends the sync timer from start and any showSections chain still running.
     */
    public PublishRelay<Boolean> stopTrigger = PublishRelay.create();
    /**
     * Selected day, replaced on every loadSummary call; the day-range query, the same-day filter
     * and isInSelectedRange all read it, so loadSummary must have run before them.
     */
    public DateTime date;
    /**
     * When true, every loadSummary call queries and covers only the selected day instead of the
     * month grid.
     */
    public boolean forceReload = false;
    public boolean showAll;
    /**
     * Previews with at least one section from the last result; they are replayed without a query
     * while the month stays the same.
     */
    public List<KKReminderPreview> previews;
    public long userUid;
    public ReminderService reminderService;

    public SchedulePresenter(ScheduleView view) {
        this.view = view;

        reminderService = KKClient.getService(ReminderService.class);
        // 注册 远端more data更新 事件
        reminderService.observeSummaryChange()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // Only changes for the current user count, and reset true forces a query
                        // even when the month has not changed.
                        if (aLong.longValue() == userUid) {
                            loadSummary(date, true);
                        }
                    }
                });
    }

    /**
     * Full-day reminders always count as in range. Any other reminder must start before the
     * start of date and end after the start of the next day.
     */
    public final boolean isInSelectedRange(KKReminder reminder) {
        // Midnight of the selected day is date.plusMillis(-date.getMillisOfDay()), so date must
        // already be set.
        return reminder.isFullDay() ||
                (date.plusMillis(-date.getMillisOfDay()).isAfter(reminder.getStartTime())
                        && date.plusMillis(-date.getMillisOfDay()).plusDays(1).isBefore(reminder.getEndTime()));
    }

    public void loadSummaryFor(DateTime date) {
        loadSummary(date, false);
    }

    /**
     * now becomes the selected date before the check, and the previous value decides: query when
     * forced, on the first call, on reset or on a month change; otherwise replay the cached
     * previews so the day filter reruns for the new date. With no cache yet, for example while the
     * first query is pending, nothing happens.
     */
    public final void loadSummary(final DateTime now, final boolean reset) {
        Logger.debug("loadLocalSummary, time:%s, lastDate:%s", now.toString("MMM"), date);
        DateTime last = date;
        date = now;

        if (forceReload || last == null || reset || !ActivityUtil.isSameMonth(now, last)) {
            Observable.just(now).subscribeOn(Schedulers.io())
                    .map(new Function<DateTime, List<KKReminderPreview>>() {
                        @Override
                        public List<KKReminderPreview> apply(DateTime dateTimeValue) {
                            DateTime from, to;
                            if (forceReload) {
                                // From midnight of the selected day to one second before the next
                                // midnight.
                                from = date.withMillisOfDay(0);
                                to = date.withMillisOfDay(0).plusDays(1).minusSeconds(1);
                            } else {
                                // Joda numbers Monday 1 to Sunday 7; mapping Sunday to 0 starts
                                // the grid on the Sunday on or before the first of the month, so a
                                // month starting on a Wednesday (3) starts the grid three days
                                // earlier.
                                int weekofDay = dateTimeValue.withDayOfMonth(1).getDayOfWeek();
                                if (weekofDay == 7) {
                                    weekofDay = 0;
                                }
                                from = dateTimeValue.withMillisOfDay(0).withDayOfMonth(1).minusDays(weekofDay);
                                // 42 days are six full weeks, enough to lay out any month in week
                                // rows.
                                to = from.plusDays(42);
                            }

                            // Raw offset in whole hours with truncation: +8:00 gives 8, +5:30
                            // gives 5, and getRawOffset leaves daylight saving out.
                            int count = (TimeZone.getDefault().getRawOffset()) / 1000 / 60 / 60;
                            Logger.debug("loadSummary, start:%s, end:%s, timeZone:%s",
                                    from.toString("MMM-dd"),
                                    to.toString("MMM-dd"),
                                    count);

                            // The range bounds are passed in seconds.
                            return reminderService
                                    .getLocalReminderPreview(userUid, from.getMillis() / 1000, to.getMillis() / 1000, count);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(summaryObserver);
        } else if (previews != null) {
            // Runs on the calling thread; onNext assigns a new previews list before reading, so
            // iterating the cached list is unaffected.
            Observable.just(previews).subscribe(summaryObserver);
        }
    }

    /**
     * Shared by every load; onSubscribe ignores the Disposable, so a load cannot be cancelled from
     * here.
     */
    public Observer<List<KKReminderPreview>> summaryObserver = new Observer<List<KKReminderPreview>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<KKReminderPreview> reminderPreviewList) {
            // The cache is reset even for a null result, and a null result leaves the view
            // untouched.
            previews = new ArrayList<>();
            List<KKReminderSection> sections;
            if (reminderPreviewList != null) {
                List<String> dates = new ArrayList<>();
                sections = new ArrayList<>();
                for (KKReminderPreview reminderPreview : reminderPreviewList) {
                    List<KKReminderSection> sectionList = reminderPreview.getReminderSections();
                    boolean available = sectionList != null && !sectionList.isEmpty();
                    if (available) {
                        previews.add(reminderPreview);
                        // The parts are not zero-padded, so month 3 and day 5 end in -3-5.
                        dates.add(String.format("%s-%s-%s", reminderPreview.getYear(),
                                reminderPreview.getMonth(), reminderPreview.getDay()));
                        if (showAll) {
                            sections.addAll(reminderPreview.getReminderSections());
                        } else {
                            // Without showAll, only sections of the preview matching the selected
                            // day are listed.
                            if (isSameDay(reminderPreview, date)) {
                                sections.addAll(reminderPreview.getReminderSections());
                            }
                        }
                    }
                }
                if (!sections.isEmpty()) {
                    showSections(sections);
                } else {
                    // null clears the list when no section matches.
                    view.showReminders(null);
                }
                view.showDates(dates);
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.errorWithThrowable("ScheduleListPresenter", e);
        }

        @Override
        public void onComplete() {

        }
    };


    public final void showSections(@NonNull List<KKReminderSection> sections) {
        // The relay keeps no value, so this emission ends only chains subscribed earlier, never
        // the one built below.
        clearTrigger.accept(true);

        // merge the start times of all sections per reminder id
        final Map<Long, List<Long>> startTimesByRid = new HashMap<>();
        for (KKReminderSection section : sections) {
            List<Long> list = startTimesByRid.get(section.getRid());
            // The set drops duplicate start times across sections of one id, and the order of
            // start times is not kept.
            Set<Long> starts = new HashSet<>();
            if (list != null) {
                starts.addAll(list);
            }
            starts.addAll(section.getStartTimes());
            startTimesByRid.put(section.getRid(), new ArrayList<>(starts));
        }
        ArrayList<Long> ridList = new ArrayList<>(startTimesByRid.keySet());
        List<Observable<List<KKReminder>>> getReminderObservables = new ArrayList<>();

        // request reminders in batches of at most 10 ids
        for (int i = 0; i < ridList.size(); ) {
            // For example, 23 ids give batches of 10, 10 and 3.
            int count = ridList.size() - i <= 10 ? ridList.size() - i : 10;
            List<Long> subList = ridList.subList(i, i + count);
            getReminderObservables.add(reminderService.getReminder(userUid, subList));
            i += count;
        }

        // The local read runs on the io thread; combineLatest emits only after every remote batch
        // has emitted once, and again on each later batch emission, so the view can get the local
        // list followed by one or more remote lists.
        Observable.just(ridList)
                .map(new Function<ArrayList<Long>, List<KKReminder>>() {
                    @Override
                    public List<KKReminder> apply(ArrayList<Long> longs) throws Exception {
                        List<KKReminder> list = reminderService.getLocalReminder(longs);
                        return list;
                    }
                })
                .mergeWith(Observable.combineLatest(getReminderObservables, new Function<Object[], List<KKReminder>>() {
                    @Override
                    public List<KKReminder> apply(Object[] objects) throws Exception {
                        List<KKReminder> temp = new ArrayList<>();
                        for (Object v : objects) {
                            //noinspection unchecked
                            temp.addAll((List<KKReminder>) v);
                        }
                        return temp;
                    }
                }))
                .map(new Function<List<KKReminder>, List<KKReminder>>() {
                    @Override
                    public List<KKReminder> apply(List<KKReminder> kkReminders) {
                        ArrayList<KKReminder> temp = new ArrayList<>();
                        if (kkReminders != null) {
                            for (KKReminder reminder : kkReminders) {
                                List<Long> startTimes = startTimesByRid.get(reminder.getRid());
                                // Duration of the reminder, reused for every copy.
                                long xJianYi = reminder.getEndTime() - reminder.getStartTime();
                                if (startTimes != null) {
                                    for (Long startTime : startTimes) {
                                        // A reminder lasting 3600 with start time t becomes a copy
                                        // from t to t + 3600; reminders whose id has no start
                                        // times produce no copies.
                                        KKReminder xReminder = KKReminder.createFromJni(reminder.createReminder())
                                                .setFixedStartTime(startTime)
                                                .setFixedEndTime(startTime + xJianYi);
                                        temp.add(xReminder);
                                    }
                                }
                            }
                        }
                        return temp;
                    }
                })
                .takeUntil(clearTrigger)
                .takeUntil(stopTrigger)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<KKReminder>>() {
                    @Override
                    public void accept(List<KKReminder> list) throws Exception {
                        // Sorted in place before it reaches the view.
                        sortReminders(list);
                        view.showReminders(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.errorWithThrowable("reminder 加载失败", throwable);
                    }
                });
    }

    /**
     * Compares the calendar fields of lastDate in its own zone with the preview's year, month and
     * day.
     */
    public final boolean isSameDay(KKReminderPreview reminderPreview, DateTime lastDate) {
        return lastDate.getYear() == reminderPreview.getYear() &&
                lastDate.getMonthOfYear() == reminderPreview.getMonth() &&
                lastDate.getDayOfMonth() == reminderPreview.getDay();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setUserUid(long userUid) {
        this.userUid = userUid;
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /**
     * The first sync fires 30 seconds after start, not at once, on RxJava's computation scheduler.
     */
    @Override
    public void start() {

        //定时器
        Observable.interval(30L, TimeUnit.SECONDS)
                .takeUntil(stopTrigger).
                subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        syncSummary(userUid);
                    }
                });
    }

    public final void sortReminders(List<KKReminder> reminders) {
        Collections.sort(reminders, new Comparator<KKReminder>() {
            @Override
            public int compare(KKReminder o1, KKReminder o2) {
                // Reminders in the selected range sort after the rest, and within each group by
                // fixed start time, then creation time; the range check reads the reminder's own
                // start and end, so all copies of one reminder land in the same group.
                if (isInSelectedRange(o1) && isInSelectedRange(o2)) {
                    return compareByTime(o1, o2);
                }
                if (isInSelectedRange(o1)) {
                    return 1;
                }
                if (isInSelectedRange(o2)) {
                    return -1;
                }
                return compareByTime(o1, o2);
            }

            public int compareByTime(KKReminder o1, KKReminder o2) {
                int startDiff = Long.compare(o1.getFixedStartTime(), o2.getFixedStartTime());
                return startDiff == 0 ? Long.compare(o1.getCreateTime(), o2.getCreateTime()) : startDiff;
            }
        });
    }

    public void syncSummary(long userUid) {
        reminderService.syncSummary(userUid);
    }

    @Override
    public void stop() {
        // The constructor's change subscription is bound to the view lifecycle instead and keeps
        // running.
        stopTrigger.accept(true);
    }
}
