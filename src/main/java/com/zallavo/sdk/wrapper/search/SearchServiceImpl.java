/*
 * Runs member and schedule searches on a remote search service reached through a binder, and
 * returns the results as Observables. Each search call makes a new transaction id and sends the
 * query with the current user's uid and a numeric type code: 1 for both member searches and 16 for
 * the schedule search. Results do not come back from the call itself. They arrive as MPBus events
 * that bindMPEvent forwards into two BehaviorRelays, and each search keeps only the relay items
 * carrying its own id. Until bindMPEvent has run, the relays receive nothing and no search emits a
 * result.
 */
package com.zallavo.sdk.wrapper.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.logging2.PrintErrorConsumer;
import app.core2.KKGlobal;
import app.hash.TransIdGenerator;
import app.remote.search.SearchService2;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.search.holder.ReminderResHolder;
import com.zallavo.sdk.wrapper.search.holder.UserResHolder;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;

@SuppressLint("CheckResult")
public class SearchServiceImpl extends BaseService implements SearchService {

    /**
     * Holds the latest member result from the bus. A BehaviorRelay replays its last item to each
     * new subscriber, so the transaction-id filter is what keeps an earlier search's result out of
     * a new search. A relay never terminates, so the search Observables built on it do not
     * complete on their own.
     */
    public BehaviorRelay<UserResHolder> searchUserRelay = BehaviorRelay.create();
    /**
     * Holds the latest schedule result under the same replay and no-termination rules as
     * searchUserRelay.
     */
    public BehaviorRelay<ReminderResHolder> searchReminderRelay = BehaviorRelay.create();

    @Override
    public void cancel() {
        // Cancel takes no transaction id, so it applies to the service as a whole rather than to
        // one search. A RemoteException is printed and not passed on.
        service().subscribe(searchService -> {
            try {
                searchService.cancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void bindMPEvent() {
        // Each relay is subscribed as the consumer. An error on the bus stream is logged under
        // this class's tag, and that error ends the forwarding for that event name.
        MPBus.get().toObservable("search_user", UserResHolder.class).subscribe(searchUserRelay, new PrintErrorConsumer("SearchServiceImpl"));
        MPBus.get().toObservable("search_reminder", ReminderResHolder.class).subscribe(searchReminderRelay, new PrintErrorConsumer("SearchServiceImpl"));
    }


    @Override
    public Observable<List<Long>> searchCrossCloudUser(String content) {
        // The id is made once per method call, not per subscription, so every subscription to the
        // returned Observable filters on the same id.
        final String transId = TransIdGenerator.generate();

        // combineLatest emits only after both sources have emitted: the true from a finished
        // remote call and one matching result. Each later matching result emits again, and so does
        // each new binder that service() yields, because that also resends the search.
        return Observable.combineLatest(
                service().map(searchService -> {
                    try {
                        // The query is sent with the uid reported by AuthService and type code 1.
                        searchService.search(transId, KKClient.getService(AuthService.class).getUid(), content, 1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    // Returns true only when the call succeeded. A RemoteException is printed and
                    // passed on to the caller as an error.
                    return true;
                }),
                searchUserRelay.filter(new Predicate<UserResHolder>() {
                    @Override
                    public boolean test(UserResHolder userResHolder) {
                        // TextUtils.equals accepts nulls, so a result with a null id is dropped
                        // unless this id is also null.
                        return TextUtils.equals(transId, userResHolder.getTransID());
                    }
                }),
                (isDone, userResHolder) -> userResHolder.getUsers());
    }

    @Override
    public Observable<List<KKReminder>> searchSchedule(String content) {
        final String transId = TransIdGenerator.generate();
        // This has the same structure as the member search, but with type code 16, the reminder
        // relay, and delivery on the main thread.
        return Observable.combineLatest(
                service().map(new Function<SearchService2, Boolean>() {
                    @Override
                    public Boolean apply(SearchService2 searchService) throws Exception {
                        try {
                            searchService.search(transId, KKClient.getService(AuthService.class).getUid(), content, 16);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                searchReminderRelay.filter(reminderResHolder -> transId.equals(reminderResHolder.getTransId())),
                (isDone, reminderResHolder) -> {
                    return reminderResHolder.getReminders();
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Long>> searchUser(String content) {
        final String transId = TransIdGenerator.generate();
        // This has the same body as searchCrossCloudUser, sending type code 1 with a fresh id.
        return Observable.combineLatest(
                service().map(new Function<SearchService2, Boolean>() {
                    @Override
                    public Boolean apply(SearchService2 searchService) throws Exception {
                        try {
                            searchService.search(transId, KKClient.getService(AuthService.class).getUid(), content, 1);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        return true;
                    }
                }),
                searchUserRelay.filter(new Predicate<UserResHolder>() {
                    @Override
                    public boolean test(UserResHolder userResHolder) {
                        return TextUtils.equals(transId, userResHolder.getTransID());
                    }
                }),
                (isDone, userResHolder) -> userResHolder.getUsers());
    }

    /**
     * Each binder emitted by the SDK helper is turned into a SearchService2 through the stub's
     * asInterface. Every search call and every cancel call subscribes to this stream again.
     */
    private Observable<SearchService2> service() {
        return KKGlobal.requireInstance()
                .getSdkHelper()
                .getBinderObservable(SearchService2.class)
                .map(new Function<IBinder, SearchService2>() {
                    @Override
                    public SearchService2 apply(IBinder iBinder) throws Exception {
                        return SearchService2.SearchServiceStub.asInterface(iBinder);
                    }
                });
    }
}
