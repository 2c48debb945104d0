/*
 * Tracks one license, its id and server uuid, with a CheckMode status, keeps them in the config
 * tables and asks the server whether that license must be locked. init loads the stored state in
 * the background, drops it after seven days and re-runs checkLicense on each network type change
 * while status is CHECK. activate records a new license, saves it and starts a check. checkLicense
 * asks the server only in CHECK, calls lockLicense when the answer is LOCK and saves at the end,
 * comparing each step against the id and uuid captured at its start.
 */
package app.auth5;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.text.TextUtils;

import app.common.ConnectionMonitor;
import app.common.Logger;
import app.common.NetworkType;
import app.db2.DynamicDatabaseManager;
import app.recall.FeatureSwitches;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.CheckResponse;
import com.zallavo.sdk.wrapper.corp.CorpService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import storage.entity.config.IntConfig;
import storage.entity.config.StringConfig;

public final class LicenseManager {
    /**
     * Empty from the constructor and from clear; load sets it to null when no uuid entry is
     * stored.
     */
    public String serverUuid;
    /**
     * Zero means no license, and checkLicense then does nothing.
     */
    public int licenseId;
    /**
     * Saved as its ordinal, so the order of the CheckMode constants fixes what stored values mean.
     */
    public CheckMode status;
    /**
     * True while a checkLicense chain runs; set before the chain starts and cleared in its
     * doFinally.
     */
    public boolean checking;
    /**
     * Holds the network type subscription made in init, which release disposes.
     */
    public CompositeDisposable disposables;
    /**
     * Milliseconds in memory; load and save convert to and from seconds.
     */
    public long lastCheckTime;

    public LicenseManager() {
        this.serverUuid = "";
        this.status = CheckMode.NOTHING;
        disposables = new CompositeDisposable();
    }

    @SuppressLint("CheckResult")
    public void checkLicense() {
        // Returns at once while the check_license switch is on, so no check or lock request is
        // made.
        if (FeatureSwitches.isSwitchEnabled("check_license")) return;

        // Captured so every later step compares against the license this check started with, even
        // if activate replaces the fields meanwhile.
        int id = this.licenseId;
        String uuid = this.serverUuid;


        if (id == 0 || TextUtils.isEmpty(uuid)) {
            return;
        }

        // NOTHING means no check or lock is pending for this license.
        if (this.status == CheckMode.NOTHING) {
            return;
        }

        // Only one chain runs at a time; a call made meanwhile is dropped, not queued.
        if (checking) {
            return;
        }
        checking = true;

        Observable.just("")
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<String, ObservableSource<? extends CheckMode>>() {
                    @Override
                    public ObservableSource<? extends CheckMode> apply(@NotNull String it2) throws Exception {
                        // status is read again when the chain runs; in CHECK the server is asked,
                        // otherwise the current status, for example a LOCK loaded from storage,
                        // goes straight on to the lock step.
                        if (status == CheckMode.CHECK) {
                            return LicenseApi.Companion.check(String.valueOf(id)).map(new Function<CheckResponse, CheckMode>() {
                                @Override
                                public CheckMode apply(@NotNull CheckResponse it) throws Exception {
                                    return it.isLock() ? CheckMode.LOCK : CheckMode.NOTHING;
                                }
                            });
                        } else {
                            return Observable.just(status);
                        }
                    }

                })
                .filter(new Predicate<CheckMode>() {
                    @Override
                    public boolean test(@NotNull CheckMode checkMode) throws Exception {
                        // If the license changed while the server was asked, status becomes
                        // NOTHING; otherwise the verdict is stored, and only LOCK continues to the
                        // lock request.
                        if (!isSameLicense(id, uuid)) {
                            status = CheckMode.NOTHING;
                        } else {
                            status = checkMode;
                        }

                        return status == CheckMode.LOCK;
                    }
                })
                .flatMap(new Function<CheckMode, ObservableSource<? extends KKResult<Parcelable>>>() {
                    @Override
                    public ObservableSource<? extends KKResult<Parcelable>> apply(@NotNull CheckMode checkMode) throws Exception {
                        // Asks the service to lock the captured license; the raw cast passes its
                        // result on as KKResult<Parcelable>.
                        return (ObservableSource) KKClient.getService(CorpService.class).lockLicense(id, uuid);
                    }
                }).filter(new Predicate<KKResult<Parcelable>>() {
            @Override
            public boolean test(@NotNull KKResult<Parcelable> normalResult) throws Exception {
                // Drops the lock result if the license was replaced during the request, so the
                // subscriber cannot overwrite the new license's status.
                return isSameLicense(id, uuid);
            }
        })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on completion, error or disposal, so checking is cleared in each
                        // case; it runs after the subscriber's update, so the saved status
                        // includes the lock outcome.
                        checking = false;
                        if (isSameLicense(id, uuid)) {
                            LicenseManager.this.save();
                        }
                    }
                })
                .subscribe(new Consumer<KKResult<? extends Parcelable>>() {
                    @Override
                    public void accept(KKResult<? extends Parcelable> result) throws Exception {
                        Logger.debugWithTag("LicenseManage", " lockresult" + result);

                        // Success or a positive error code ends the cycle with NOTHING; any other
                        // failure, such as error code 0 or -1, keeps CHECK so the next network
                        // change or recheck asks again.
                        if (result.isbSuccess() || result.getErrCode() > 0) {
                            status = CheckMode.NOTHING;
                        } else {
                            status = CheckMode.CHECK;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored; status keeps what the filter set, and doFinally still
                    // runs.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Resets memory only; the stored entries stay until the next save.
     */
    public void clear() {
        this.serverUuid = "";
        this.licenseId = 0;
        this.status = CheckMode.NOTHING;
        this.lastCheckTime = 0;
    }

    public void load() {
        StringConfig uuidConfig = DynamicDatabaseManager.instance.getDaoSession().getStringConfigDao().load("License_Srv_uuid");
        // A missing uuid entry gives null, which isSameLicense still compares through
        // TextUtils.equals.
        this.serverUuid = uuidConfig != null ? uuidConfig.getValue() : null;

        IntConfig idConfig = DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().load("License_Id");
        Integer dbId = idConfig != null ? idConfig.getValue() : null;
        // A missing id, status or time entry throws NullPointerException; fields read before it
        // keep their loaded values, and status is left unchanged because it is assigned last.
        if (dbId == null) {
            throw new NullPointerException();
        }
        this.licenseId = dbId;

        IntConfig statusConfig = DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().load("License_status");
        Integer dbStatus = statusConfig != null ? statusConfig.getValue() : null;
        if (dbStatus == null) {
            throw new NullPointerException();
        }
        int statusOrdinal = dbStatus;

        // The stored seconds are multiplied by 1000L in long arithmetic, so 1,000,000 s becomes
        // 1,000,000,000 ms without int overflow.
        IntConfig timeConfig = DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().load("License_time");
        Integer dbTime = timeConfig != null ? timeConfig.getValue() : null;
        if (dbTime == null) {
            throw new NullPointerException();
        }
        // Stored in seconds
        this.lastCheckTime = dbTime.intValue() * 1000L;
        // The ordinal indexes CheckMode.values(), so a stored value outside its range throws
        // ArrayIndexOutOfBoundsException.
        this.status = CheckMode.values()[statusOrdinal];
    }


    /**
     * Same as checkLicense, with the same guards.
     */
    public void recheck() {
        checkLicense();
    }

    /**
     * Overwrites all four entries; the time is kept in whole seconds, so 1,234,567 ms is saved as
     * 1,234 and loads back as 1,234,000.
     */
    public void save() {
        DynamicDatabaseManager.instance.getDaoSession().getStringConfigDao().save(new StringConfig("License_Srv_uuid", this.serverUuid));
        DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().save(new IntConfig("License_Id", this.licenseId));
        DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().save(new IntConfig("License_status", this.status.ordinal()));
        DynamicDatabaseManager.instance.getDaoSession().getIntConfigDao().save(new IntConfig("License_time", (int) (this.lastCheckTime / 1000)));
    }

    @SuppressLint("CheckResult")
    public void activate(final int licenseId,@NotNull final String srvuuid) {


        // Activating the license already held changes nothing and starts no check.
        if (!isSameLicense(licenseId, srvuuid)) {
            this.licenseId = licenseId;
            this.serverUuid = srvuuid;
            this.lastCheckTime = System.currentTimeMillis();
            this.status = CheckMode.CHECK;

            // The save runs on the computation scheduler, so its order relative to the check
            // started below is not fixed.
            Observable.just("")
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            save();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
            // While a chain for an earlier license runs, no new check starts here; that chain
            // still compares against the earlier id and uuid.
            if (!checking) {
                checkLicense();
            }
        }
    }

    @SuppressLint("CheckResult")
    public void init() {
        // Each network type emission retries a pending check; the subscription goes into
        // disposables so release can stop it.
        disposables.add(ConnectionMonitor.getInstance().observeType().subscribe(new Consumer<NetworkType>() {
            @Override
            public void accept(NetworkType networkType) throws Exception {
                if (status == CheckMode.CHECK) {
                    checkLicense();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ;
            }
        }));

        // Loading runs off the calling thread; until it finishes, status stays at the
        // constructor's NOTHING unless activate runs, so network events start no check.
        Observable.just("")
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        load();
                        // Drop a license recorded more than seven days ago
                        if (System.currentTimeMillis() - lastCheckTime > 7 * 24 * 60 * 60 * 1000) {
                            clear();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A NullPointerException from load ends here, so the seven-day test is
                    // skipped.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ;
                    }
                });
    }

    public void release() {
        // A disposed CompositeDisposable disposes anything added later, so calling init after
        // release would cancel its network subscription at once.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public boolean isSameLicense(int id, String uuid) {
        // TextUtils.equals treats two nulls as equal and null against a string as different.
        return this.licenseId == id && TextUtils.equals(this.serverUuid, uuid);
    }
}
