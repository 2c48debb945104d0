/*
 * Drives a conference screen from ConferenceManager. It subscribes to the update and info streams
 * and polls the current conference once a second, forwarding each to a ConferenceListener on the
 * main thread. Ending conditions (an error update, a status other than 1, a stop update, an ended
 * conference) close the listener either at once or through startTimer, which closes it 1.5 seconds
 * later. A non-null timer field marks a close as pending and keeps the other paths from closing or
 * rescheduling. All stream subscriptions are kept in one CompositeDisposable, which dispose
 * releases.
 */
package conference.ui;

import android.annotation.SuppressLint;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.KKConferenceInfo;
import com.raldetra.net.response.ConferenceResponse;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.common.AppGlobals;
import app.conference2.ConferenceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ConferenceController {
    public ConferenceListener listener;
    public ConferenceStatusTextHelper statusHolder;
    public CompositeDisposable disposables;
    /**
     * Non-null only while a delayed close is pending; the task clears it when it fires.
     */
    public volatile Timer timer;
    public volatile TimerTask timerTask;

    @SuppressLint("CheckResult")
    public ConferenceController(ConferenceListener listener) {
        this.listener = listener;
        this.statusHolder = new ConferenceStatusTextHelper();
        disposables = new CompositeDisposable();
        Disposable updateDisposable = ConferenceManager.getInstance()
                .getConferenceUpdateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConferenceUpdateInfo>() {
                    @Override
                    public void accept(ConferenceUpdateInfo info) throws Exception {
                        // For an error update the tip is shown first. The isServerCode10004304
                        // case then gets a delayed close, and any other code closes the listener
                        // at once.
                        if (info.isUpdateErrCodeHolder()) {
                            statusHolder.setStatusProvider(info.getErrorCodeHolder());
                            listener.showTip(0, statusHolder.getStatusText());
                            if (info.getErrorCodeHolder().isServerCode10004304()) {
                                startTimer();
                            } else {
                                listener.close();
                            }
                        }

                        if (info.isUpdateConferenceInfo()) {
                            KKConferenceInfo kkConferenceInfo = info.getConferenceInfo();
                            // Any status other than 1 starts a delayed close unless one is pending.
                            if (kkConferenceInfo.getStatus() != 1 && timer == null) {
                                startTimer();
                            }
                        }

                        // onUpdateInfo is called for every update, even right after
                        // listener.close() in the error branch above.
                        listener.onUpdateInfo(info);
                        // A stop update closes at once only if no delayed close is pending. For
                        // example, if the same update carries a status of 2, the timer has just
                        // started, so the close comes 1.5 seconds later instead.
                        if (info.isUpdateStop() && timer == null) {
                            listener.close();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        disposables.add(updateDisposable);

        // Polls the current conference state once a second on the main thread.
        Disposable timerDisposable = Observable.interval(500, 1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .subscribe(aLong -> Observable.just("").observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
                            KKConferenceInfo conferenceInfo =
                                    ConferenceManager.getInstance().getConferenceInfo();
                            if (conferenceInfo != null) {
                                // An ended conference starts the delayed close once. Later ticks
                                // see timer set and only keep reporting the status.
                                if (conferenceInfo.isEnd() && timer == null) {
                                    startTimer();
                                }
                                listener.onConferenceStatus(conferenceInfo);
                            }

                        }));
        disposables.add(timerDisposable);

        Disposable infoDisposable = ConferenceManager.getInstance()
                .getConferenceInfoStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKConferenceInfo>() {
                    @Override
                    public void accept(KKConferenceInfo kkConferenceInfo) throws Exception {
                        listener.onConferenceInfo(kkConferenceInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(infoDisposable);

    }

    public boolean isTimerRunning() {
        return timer != null;
    }

    /**
     * Closes the listener on the main thread 1.5 seconds from now.
     */
    public void startTimer() {
        // Cancelling the old Timer drops its pending task, so repeated calls restart the
        // 1.5-second countdown rather than closing twice.
        if (timer != null) {
            timer.cancel();
        }
        // The task cancels this captured Timer after firing, so its background thread ends.
        final Timer current = new Timer();
        timer = current;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                current.cancel();
                timer = null;
                timerTask = null;
                // run executes on the Timer thread, so close is posted to the main thread.
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                    if (listener != null) {
                        listener.close();
                    }
                });
            }
        };
        timer.schedule(timerTask, 1500);
    }

    public final String joinUserNames(List<KKIdUser> userList) {
        StringBuilder sb = new StringBuilder();
        UserService service = KKClient.getService(UserService.class);
        // Users without cached info are skipped silently, and nothing is fetched for them.
        for (KKIdUser idUser : userList) {
            KKUserInfo info = service.getCachedUserInfo(idUser.getUid());
            if (info != null) {
                sb.append(info.getmSName()).append("、");
            }
        }
        // Drops the trailing separator: two cached users A and B give "A、B". An empty list, or a
        // list with no cached users, gives an empty string.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void endConference() {
        ConferenceManager.getInstance().hangUpAndSave();
    }

    @SuppressLint("CheckResult")
    public void inviteUsers(List<KKIdUser> userList) {
        // The success result is ignored. Only a failure reaches the listener, as a tip that names
        // the invited users.
        disposables.add(ConferenceManager.getInstance()
                .queryConferenceUsers(userList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Consumer<ConferenceResponse>) conferenceResponse -> {

                        },
                        (Consumer<Throwable>) throwable -> {
                            String text = String.format(AppGlobals.appContext.getString(R.string.kk_invite_fail_text), joinUserNames(userList));
                            listener.showTip(0, text);
                        }));
    }


    public void dispose() {
        // After dispose the composite stays disposed, so RxJava disposes any Disposable added
        // later, such as one from inviteUsers, at once.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
