/*
 * Watches a conference through ConferenceManager's streams. Update stream items go to the
 * listener, with a status tip added when they carry an error code, and info stream items pass
 * straight through. A two-minute interval hands each tick to PeriodicCloseTask, which moves to the
 * main thread and lets ConnectionCloser report the timeout to ConferenceManager and close the
 * listener. Unlike ConferenceController, no error or stop update closes anything here.
 */
package conference.ui;

import android.annotation.SuppressLint;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.KKConferenceInfo;

import app.conference2.ConferenceManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ConferenceMonitor {
    public ConferenceStatusTextHelper statusHolder;
    public CompositeDisposable disposables;

    @SuppressLint("CheckResult")
    public ConferenceMonitor(ConferenceListener listener) {
        statusHolder = new ConferenceStatusTextHelper();
        disposables = new CompositeDisposable();
        Disposable updateDisposable = ConferenceManager.getInstance()
                .getConferenceUpdateStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConferenceUpdateInfo>() {
                    @Override
                    public void accept(ConferenceUpdateInfo info) throws Exception {
                        // onUpdateInfo runs before the tip here, the opposite order from
                        // ConferenceController.
                        listener.onUpdateInfo(info);
                        if (info.isUpdateErrCodeHolder()) {
                            statusHolder.setStatusProvider(info.getErrorCodeHolder());
                            listener.showTip(0, statusHolder.getStatusText());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Stream errors are ignored without logging.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        disposables.add(updateDisposable);

        // Times out the conference every two minutes.
        Disposable closeDisposable = Observable.interval(120 * 1000, 120 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .subscribe(new PeriodicCloseTask(this, listener));
        disposables.add(closeDisposable);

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
                    }
                });
        disposables.add(infoDisposable);

    }

    /**
     * Disposing also stops the interval, so no further ticks reach PeriodicCloseTask.
     */
    public void dispose() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }


}
