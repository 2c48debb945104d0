/*
 * Forwards file transfer and log requests through a binder to a UserFileService2 proxy, and
 * republishes transfer events from the MPBus "file_event" channel through a relay. Each request
 * gets the binder again through service() and calls the proxy once it is delivered. The
 * fire-and-forget calls print and swallow RemoteException, while getLogPath and downloadFile pass
 * it on as a stream error. The relay feeds both the per-transfer stream of downloadFile and the
 * all-transfers stream of observerFileLoadChange. Lifecycle hooks set up the per-user folders in
 * UserFile after login data loads and clear them on logout.
 */
package com.zallavo.sdk.wrapper.file;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.core2.KKGlobal;
import app.file.transfer2.UserFileService2;
import app.logging2.PrintErrorConsumer;
import app.common.Logger;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class UserFileServiceImpl extends BaseService implements UserFileService {
    public static final String TAG = "UserFileServiceImpl";
    /**
     * A hot relay with no replay and no terminal events: subscribers see only events published
     * after they subscribe, and streams built on it never complete on their own.
     */
    public PublishRelay<FileLoadHolder> fileLoadHolderRelay = PublishRelay.create();

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onLoadData() {
        // Passes the signed-in uid. The call has no effect if UserFile was already set up and not
        // cleared since.
        UserFile.getInstance().init(KKClient.getService(AuthService.class).getUid());
    }

    @Override
    public void onLogout() {
        super.onLogout();
        UserFile.getInstance().clear();
    }

    @Override
    public void onLoginOver(boolean isOnlySdk) {
        super.onLoginOver(isOnlySdk);
    }

    @Override
    public void bindMPEvent() {
        // The relay itself acts as the Consumer, so every FileLoadHolder from the bus reaches all
        // relay subscribers. Bus errors go to PrintErrorConsumer.
        MPBus.get().toObservable("file_event", FileLoadHolder.class)
                .subscribe(fileLoadHolderRelay, new PrintErrorConsumer(TAG));
    }

    public Observable<UserFileService2> service() {
        return KKGlobal.getInstance().getSdkHelper().getBinderObservable(UserFileService2.class)
                .map(new Function<IBinder, UserFileService2>() {
                    @Override
                    public UserFileService2 apply(IBinder binder) throws Exception {
                        // Turns the raw binder into a typed proxy for the remote calls.
                        return UserFileService2.UserFileServiceStub.asInterface(binder);
                    }
                });
    }
    @Override
    public void download(final String transId, final String path, final String fid, final long fileSize,final boolean needSync) {
        service().subscribe(new Consumer<UserFileService2>() {
            @Override
            public void accept(UserFileService2 service) {
                try {
                    service.download(transId, path, fid, fileSize,needSync);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<FileLoadHolder> downloadFile(final String transId, final String path, final String fid, final long fileSize,final boolean needSync) {
        // combineLatest emits nothing until the download call has returned true and an event with
        // this transId has arrived. After that, each matching event passes through and the Boolean
        // is dropped. Results arrive on the main thread, and the caller must dispose the stream.
        return Observable.combineLatest(service()
                .map( new Function<UserFileService2, Boolean>(){
                    @Override
                    public Boolean apply(UserFileService2 service) throws Exception {
                        try {
                            service.download(transId, path, fid, fileSize,needSync);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // Rethrowing turns the failed remote call into an error on the
                            // returned stream.
                            throw e;
                        }
                        return true;
                    }
                }),
                fileLoadHolderRelay
                        .filter(new Predicate<FileLoadHolder>() {
                            @Override
                            public boolean test(FileLoadHolder fileLoadHolder) {
                                // TextUtils.equals treats two nulls as equal, so a null transId
                                // matches events whose id is null.
                                return TextUtils.equals(transId, fileLoadHolder.getsTransId());
                            }
                        }), new BiFunction<Boolean, FileLoadHolder, FileLoadHolder>() {
                    @Override
                    public FileLoadHolder apply(Boolean aBoolean, FileLoadHolder fileLoadHolder) throws Exception {
                        return fileLoadHolder;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void upload(final String sTransId, final String sLocalPath, final String fid, final String md5, final String type, final String ext) {
        Logger.infoWithTag(TAG, "upload() called with: sTransId = [" + sTransId + "], fileLocalPath = [" + sLocalPath + "], sFid = [" + fid + "], sMd5 = [" + md5 + "], sType = [" + type + "], sExt = [" + ext + "]");
        service().subscribe(new Consumer<UserFileService2>() {
            @Override
            public void accept(UserFileService2 service) {
                try {
                    service.upload(sTransId, sLocalPath, fid, md5, type, ext);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Flowable<FileLoadHolder> observerFileLoadChange() {
        // Delivers events for every transfer. BUFFER holds all events without limit if the
        // main-thread consumer falls behind.
        return fileLoadHolderRelay
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void cancel(final String transId) {
        service().subscribe(new Consumer<UserFileService2>() {
            @Override
            public void accept(UserFileService2 service) {
                try {
                    service.cancel(transId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<String> getLogPath() {
        return service().map(new Function<UserFileService2, String>() {
            @Override
            public String apply(UserFileService2 service) throws Exception {
                try {
                    return service.getLogPath();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Rethrown so that subscribers get onError instead of a path.
                    throw e;
                }
            }
        });
    }

    @Override
    public void notifyLogFileFlaush() {
        // Flushes the local logger before asking the remote side to flush its log file.
        Logger.flush();
        service().subscribe(new Consumer<UserFileService2>() {
            @Override
            public void accept(UserFileService2 service) {
                try {
                    service.notifyLogFileFlaush();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
