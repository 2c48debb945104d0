/*
 * Wraps a remote schedule service, reached through a binder, as RxJava observables for reminder
 * operations, plus a few blocking queries on locally held data. Each asynchronous operation
 * generates a transaction id, passes it to the remote call, and waits on a shared relay for the
 * reply carrying the same id. bindMPEvent feeds those relays from event-bus topics, so it must run
 * before any operation can complete. Each returned observable pairs the reply with the call's
 * completion, keeps only the first value and delivers it on the Android main thread. The blocking
 * queries call the binder directly and return an empty list or null when the remote call fails.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;

import app.hash.TransIdGenerator;
import app.core2.KKGlobal;
import remote.schedule.ScheduleService;
import app.logging2.CollectionUtils;
import app.logging2.PrintErrorConsumer;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Is the single point through which all reminder calls in this file reach the remote service; the
 * three relays below are its only mutable state and are shared by every pending request.
 */
public class ReminderServiceImpl extends BaseService implements ReminderService {
    public static String TAG = "ReminderServiceImpl";
    /**
     * Receives every reply from the scheduleOperation topic, whichever single-item operation sent
     * it, so each subscriber filters by its own transaction id; being a PublishRelay it keeps no
     * history, and replies emitted before a subscriber attaches are lost to it.
     */
    public PublishRelay<KKResult> kkResultPublishRelay = PublishRelay.create();
    /**
     * Carries list replies from the onGetSchedule topic; only getReminder listens here.
     */
    public PublishRelay<KKListResult> kkResultListPublishRelay = PublishRelay.create();
    /**
     * Carries the values published on the OnReminderSummaryChanged topic; observeSummaryChange
     * exposes it unchanged apart from the thread it is delivered on.
     */
    public PublishRelay<Long> summaryChangeRelay = PublishRelay.create();

    // Obtains the remote reminder binder and wraps it in its interprocess interface
    private Observable<ScheduleService> service() {
        // Nothing is requested until the result is subscribed, and each subscriber gets its own
        // chain, so every operation that subscribes makes its own remote call.
        return KKGlobal.requireInstance()
                       .getSdkHelper()
                       .getBinderObservable(ScheduleService.class)
                       .map(new Function<IBinder, ScheduleService>() {
                           @Override
                           public ScheduleService apply(IBinder iBinder) {
                               return ScheduleService.Stub.asInterface(iBinder);
                           }
                       });
    }


    @Override
    public void bindMPEvent() {
        // Subscribing the relays as observers makes them hot bridges: bus errors are only logged
        // by PrintErrorConsumer and never reach relay subscribers, and calling this method more
        // than once would add a second subscription per topic, so each reply would be relayed
        // twice.
        MPBus.get().toObservable("scheduleOperation", KKResult.class)
             .subscribe(kkResultPublishRelay, new PrintErrorConsumer(TAG));
        MPBus.get().toObservable("onGetSchedule", KKListResult.class)
             .subscribe(kkResultListPublishRelay, new PrintErrorConsumer(TAG));
        // Summary changes are forwarded as-is; no transaction id is involved because they are not
        // replies to a particular request.
        MPBus.get().toObservable("OnReminderSummaryChanged", Long.class)
             .subscribe(summaryChangeRelay, new PrintErrorConsumer(TAG));
    }

    @Override
    public Observable<KKReminder> confirmReminder(long reminderId, int status) {
        // A fresh id per call keeps concurrent requests of any type apart on the shared relay,
        // since replies are told apart only by this id.
        final String transId = TransIdGenerator.generate();
        // Cold until the combined observable subscribes; the remote call is only sent then, not
        // when this method returns.
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.confirmReminder(transId, reminderId, status);
                        } catch (RemoteException e) {
                            // Wrapping the checked exception lets it pass out of the Rx Function
                            // so it reaches the subscriber as an onError.
                            throw new RuntimeException(e);
                        }
                        // True is emitted once the call has been made; a failed call ends the
                        // returned observable with an error.
                        return true;
                    }
                });
        // The answer arrives through the event bus and is matched by its transaction id
        Observable<KKReminder> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        // TextUtils.equals treats two nulls as equal, so a reply with no id would
                        // only match a request whose id is also null.
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<KKReminder>>() {
                    @Override
                    public Observable<KKReminder> apply(KKResult result) {
                        // A failed reply becomes an error for this request only; other requests
                        // filtering the same relay are unaffected.
                        if (result.isbSuccess()) {
                            return Observable.just((KKReminder) result.getData());
                        } else {
                            return Observable.error(new Throwable("confirmReminder failed"));
                        }
                    }
                });
        // combineLatest emits only once both sources have produced a value, so a reply that
        // arrives before the call returns waits for its true, and either source failing errors the
        // whole result; dataObs is listed first so its relay subscription is made before resultObs
        // sends the call, which matters because the relay drops replies with no subscriber.
        // take(1) then ends the stream after the first pairing; if no matching reply ever arrives,
        // the observable never emits.
        return Observable
                .combineLatest(dataObs, resultObs, new BiFunction<KKReminder, Boolean, KKReminder>() {
                    @Override
                    public KKReminder apply(KKReminder kkReminder, Boolean aBoolean) {
                        return kkReminder;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same request-and-reply pattern as confirmReminder; the emitted reminder is
     * whatever object the reply carries, cast to KKReminder, not the argument passed in.
     */
    @Override
    public Observable<KKReminder> createReminder(final KKReminder reminder) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.createReminder(transId, reminder);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        Observable<KKReminder> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<KKReminder>>() {
                    @Override
                    public Observable<KKReminder> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            return Observable.just((KKReminder) result.getData());
                        } else {
                            return Observable.error(new Throwable("create reminder failed"));
                        }
                    }
                });

        return Observable
                .combineLatest(dataObs, resultObs, new BiFunction<KKReminder, Boolean, KKReminder>() {
                    @Override
                    public KKReminder apply(KKReminder kkReminder, Boolean aBoolean) {
                        return kkReminder;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id emitted comes from the reply, not from the argument, so the reply's data must be a
     * KKReminder for the cast below to succeed.
     */
    @Override
    public Observable<Long> deleteReminder(final long reminderId) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.deleteReminder(transId, reminderId);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        Observable<Long> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<Long>>() {
                    @Override
                    public Observable<Long> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            // If the reply data is not a KKReminder the cast throws inside
                            // flatMap, which RxJava turns into an onError for this request.
                            return Observable.just(((KKReminder) result.getData()).getRid());
                        } else {
                            return Observable.error(new Throwable("deleteReminder failed"));
                        }
                    }
                });
        return Observable
                .combineLatest(dataObs, resultObs, new BiFunction<Long, Boolean, Long>() {
                    @Override
                    public Long apply(Long aLong, Boolean aBoolean) {
                        return aLong;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern, but the reply data is cast to KKReminderAuth; a reply with other data types
     * fails with a ClassCastException delivered as an error.
     */
    @Override
    public Observable<KKReminderAuth> getAuth(final long reminderId) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.getAuth(transId, reminderId);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        Observable<KKReminderAuth> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<KKReminderAuth>>() {
                    @Override
                    public Observable<KKReminderAuth> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            return Observable.just((KKReminderAuth) result.getData());
                        } else {
                            return Observable.error(new Throwable("getAuth failed"));
                        }
                    }
                });

        return Observable
                .combineLatest(dataObs, resultObs, new BiFunction<KKReminderAuth, Boolean, KKReminderAuth>() {
                    @Override
                    public KKReminderAuth apply(KKReminderAuth kkReminderAuth, Boolean aBoolean) {
                        return kkReminderAuth;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocks the calling thread for the binder call and converts the id list to a primitive array
     * for the remote interface; a RemoteException is printed and yields an empty list, so callers
     * cannot tell failure from no results.
     */
    @Override
    public List<KKReminder> getLocalReminder(List<Long> reminderIds) {
        try {
            // Uses getBinder rather than the binder observable because this method must return a
            // value directly.
            IBinder iBinder = KKGlobal.requireInstance()
                                      .getSdkHelper()
                                      .getBinder(ScheduleService.class);
            return ScheduleService.Stub.asInterface(iBinder)
                                      .getLocalReminder(CollectionUtils.toLongArray(reminderIds));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns null both when the remote side has nothing and when the call throws RemoteException,
     * so callers must null-check.
     */
    @Override
    public KKReminderAuth getLocalReminderAuth(long reminderId) {
        try {
            IBinder iBinder = KKGlobal.requireInstance()
                                      .getSdkHelper()
                                      .getBinder(ScheduleService.class);
            return ScheduleService.Stub.asInterface(iBinder).getLocalReminderAuth(reminderId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the group id, time window and page size straight through; how the window bounds are
     * treated is decided remotely. Failure returns an empty list.
     */
    @Override
    public List<KKReminderPreview> getLocalReminderPreview(long groupId, long startTime, long endTime, int pageSize) {
        try {
            IBinder iBinder = KKGlobal.requireInstance()
                                      .getSdkHelper()
                                      .getBinder(ScheduleService.class);
            return ScheduleService.Stub.asInterface(iBinder)
                                      .getLocalReminderPreview(groupId, startTime, endTime, pageSize);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The remote side returns a primitive long array, converted here to a List; a RemoteException
     * yields an empty list.
     */
    @Override
    public List<Long> getLocalUnconfirm(long timestamp) {
        try {
            IBinder iBinder = KKGlobal.requireInstance()
                                      .getSdkHelper()
                                      .getBinder(ScheduleService.class);
            long[] longArray = ScheduleService.Stub.asInterface(iBinder).getLocalUnconfirm(timestamp);
            return CollectionUtils.toLongList(longArray);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Differs from the single-item operations in listening on kkResultListPublishRelay, where list
     * replies arrive; the emitted list is the reply's own list object.
     */
    @Override
    public Observable<List<KKReminder>> getReminder(final long timestamp, final List<Long> reminderIds) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.getReminder(transId, timestamp, CollectionUtils.toLongArray(
                                    reminderIds));
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        // Replies here are matched by the same transaction id, so only the list reply to this
        // request passes.
        Observable<List<KKReminder>> dataObs = kkResultListPublishRelay
                .filter(new Predicate<KKListResult>() {
                    @Override
                    public boolean test(KKListResult listResult) {
                        return TextUtils.equals(listResult.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKListResult, Observable<List<KKReminder>>>() {
                    @Override
                    public Observable<List<KKReminder>> apply(KKListResult listResult) {
                        if (listResult.isbSuccess()) {
                            // Success emits the reply's list, which may be empty.
                            return Observable.just(listResult.getDatas());
                        } else {
                            return Observable.error(new Throwable("get reminder failed"));
                        }
                    }
                });
        // Same pairing as the other operations: the list is emitted once the remote call has also
        // returned, then the stream completes.
        return Observable.combineLatest(
                dataObs,
                resultObs,
                new BiFunction<List<KKReminder>, Boolean, List<KKReminder>>() {
                    @Override
                    public List<KKReminder> apply(List<KKReminder> kkReminders, Boolean aBoolean) {
                        return kkReminders;
                    }
                })
                          .take(1).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null item counts as not included. The creator always counts; otherwise a listed uid counts
     * only when its reminder setting is not 2. Example: uid 5, creator 7, list entry {uid 5,
     * setting 2} gives false; the same entry with setting 1 gives true.
     */
    @Override
    public boolean isSelfInReminder(long uid, KKReminder item) {
        if (item == null) {
            return false;
        } else {
            boolean isIn = false;
            if (item.getCreatorUid() == uid) {
                isIn = true;
            }

            List<KKReminderUid> uidList = item.getReminderUids();
            // Skipped when the creator already matched or the list is null, so a null list is not
            // an error.
            if (!isIn && uidList != null) {
                for (KKReminderUid it1 : uidList) {
                    // The loop does not stop at the first match; a later entry for the same uid
                    // with setting 2 cannot undo a true already set.
                    if (it1.getUid() == uid && it1.getReminderSetting() != 2) {
                        isIn = true;
                    }
                }
            }

            return isIn;
        }
    }

    /**
     * Same pattern as createReminder; the result is the reminder carried by the reply, cast to
     * KKReminder.
     */
    @Override
    public Observable<KKReminder> modifyReminder(final KKReminder reminder) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.modifyReminder(transId, reminder);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        Observable<KKReminder> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<KKReminder>>() {
                    @Override
                    public Observable<KKReminder> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            return Observable.just((KKReminder) result.getData());
                        } else {
                            return Observable.error(new Throwable("modify reminder failed"));
                        }
                    }
                });

        return Observable.combineLatest(dataObs, resultObs, new BiFunction<KKReminder, Boolean, KKReminder>() {
            @Override
            public KKReminder apply(KKReminder kkReminder, Boolean aBoolean) {
                return kkReminder;
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hot and never completing on its own: subscribers see only changes published after they
     * subscribe, moved to the main thread, and must dispose the subscription themselves.
     */
    @Override
    public Observable<Long> observeSummaryChange() {
        return summaryChangeRelay.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern; the emitted KKReminderAuth is the one in the reply, not the argument.
     */
    @Override
    public Observable<KKReminderAuth> setAuth(final KKReminderAuth auth) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.setAuth(transId, auth);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });
        Observable<KKReminderAuth> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<KKReminderAuth>>() {
                    @Override
                    public Observable<KKReminderAuth> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            return Observable.just((KKReminderAuth) result.getData());
                        } else {
                            return Observable.error(new Throwable("setAuth failed"));
                        }
                    }
                });

        return Observable
                .combineLatest(dataObs, resultObs, new BiFunction<KKReminderAuth, Boolean, KKReminderAuth>() {
                    @Override
                    public KKReminderAuth apply(KKReminderAuth kkReminderAuth, Boolean aBoolean) {
                        return kkReminderAuth;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the reply's success flag matters here; its data is ignored, so success always emits
     * true and failure arrives as an error.
     */
    @Override
    public Observable<Boolean> setSetting(final long reminderId, final int setting) {
        final String transId = TransIdGenerator.generate();
        Observable<Boolean> resultObs = service()
                .map(new Function<ScheduleService, Boolean>() {
                    @Override
                    public Boolean apply(ScheduleService remoteReminder) {
                        try {
                            remoteReminder.setSetting(transId, reminderId, setting);
                        } catch (RemoteException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    }
                });

        Observable<Boolean> dataObs = kkResultPublishRelay
                .filter(new Predicate<KKResult>() {
                    @Override
                    public boolean test(KKResult result) {
                        return TextUtils.equals(result.getTransId(), transId);
                    }
                })
                .flatMap(new Function<KKResult, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(KKResult result) {
                        if (result.isbSuccess()) {
                            return Observable.just(true);
                        } else {
                            // Unlike the other operations, failure is reported as a
                            // RuntimeException rather than a plain Throwable.
                            return Observable.error(new RuntimeException("setSetting fail"));
                        }
                    }
                });
        // The reply's true is passed on, once the remote call has also returned.
        return Observable.combineLatest(dataObs, resultObs, new BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean2, Boolean aBoolean) {
                return aBoolean2;
            }
        }).take(1).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget: no transaction id is sent and nothing is returned to the caller, and the
     * subscription is not kept, so it cannot be cancelled.
     */
    @Override
    public void syncSummary(final long timestamp) {
        service().subscribe(new Consumer<ScheduleService>() {
            @Override
            public void accept(ScheduleService remoteReminder) {
                try {
                    // A RemoteException is only printed; the caller gets no signal that the sync
                    // failed.
                    remoteReminder.syncSummary(timestamp);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
