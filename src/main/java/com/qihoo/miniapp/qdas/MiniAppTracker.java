/*
 * Collects one mini app's events into its on-disk log and uploads that log on a timer. The
 * constructor requests an app key asynchronously; until the key arrives, uploads are skipped and
 * writeEventToFile asks for a key again before writing. Writes run on the IO scheduler and uploads
 * on a six-second timer, and both take the tracker's monitor. An upload reads the file and raises
 * isUpLoading inside that lock. While the flag is up, new events wait in cachedEvents and are
 * written ahead of the first event that reaches the write block after the flag clears.
 * stopMiniAppTrace disposes every subscription held in compositeDisposable.
 */
package com.qihoo.miniapp.qdas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.qdas.net.CreateQDasMiniAppResponse;
import com.qihoo.miniapp.qdas.net.MiniAppQDasApi;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class MiniAppTracker {

    /**
     * Key returned by the create call. It is also the log file's name, so uploads return early
     * while it is empty.
     */
    public String appKey;


    public String appId;
    public String appVersion;
    public String appName;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Volatile because the upload path sets it and writeToFile reads it on other threads. It is
     * true from the moment the file is read until an upload callback runs.
     */
    public volatile boolean isUpLoading = false;

    /**
     * Holds events that arrive during an upload. It is a concurrent queue because writeToFile adds
     * to it from the caller's thread without holding the lock.
     */
    public Queue<Event> cachedEvents = new ConcurrentLinkedQueue<>();

    public Context context;



    public MiniAppTracker(Context context, String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
        this.context = context;
        // Version read from the package's stored profile; it is later sent as $sv in every header.
        appVersion = MiniAppDownloadManager.getInstance().readAppProfile(MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId), "profile_latest_version");
        createMiniApp(appId, appName);
    }

    private void createMiniApp(String appId, String appName) {
        // The response's data becomes appKey. An error is ignored, which leaves appKey empty until
        // writeEventToFile asks again.
        Disposable disposable = MiniAppQDasApi.createQDasMiniApp(MiniAppUtil.parseOriginalAppIdFromInside(appId), appName)
                .subscribe(new Consumer<CreateQDasMiniAppResponse>() {
                    @Override
                    public void accept(CreateQDasMiniAppResponse response) throws Exception {
                        appKey = response.data;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        compositeDisposable.add(disposable);
    }


    @SuppressLint("CheckResult")
    private void uploadEventLog() {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        List<Event> events;
        // Uses the same lock as the write block in writeToFile, so no event can be appended
        // between reading the file and raising isUpLoading.
        synchronized (this) {
            events = EventUtils.read(appId, appKey);
            // An empty log leaves the flag down and sends nothing.
            if (events == null || events.size() == 0) {
                return;
            }
            isUpLoading = true;
        }
        // All events go out as one JSON array, so two stored lines become [{...},{...}]. The array
        // is then Base64-encoded without line wraps.
        String postEvents = EventUtils.GSON.toJson(events);
        try {
            postEvents = Base64.encodeToString(postEvents.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(postEvents)) {
            // Lowering the flag before returning keeps later writes from being queued
            // indefinitely.
            isUpLoading = false;
            return;
        }
        MiniAppQDasApi.uploadEventLog(postEvents, appKey, QDasUtils.getTraceId(context))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // On success the whole log is deleted. While the flag was up, writes were
                        // held in cachedEvents, so the file contained only the events just sent.
                        File sourceFile = new File(MiniAppDownloadManager.getInstance().getMiniAppPkgPath(appId).getAbsolutePath(), appKey);
                        if (sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        isUpLoading = false;

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the file is kept, so the same events are sent again on a
                        // later tick together with any newer ones.
                        isUpLoading = false;
                    }
                });
    }

    private void writeToFile(Event event) {
        // Headers are attached at write time, so each stored line carries the device and network
        // state from the moment it was recorded.
        event.headers = QDasUtils.getCommonHeader(context, appKey, appId, appName, appVersion);
        // Fast path without the lock: during an upload the event is only queued.
        if (isUpLoading) {
            cachedEvents.add(event);
        } else {
            Disposable disposable = Observable.just(event).subscribeOn(HttpManager.getIOScheduler())
                    .subscribe(new Consumer<Event>() {
                        @Override
                        public void accept(Event event) throws Exception {
                            // The flag is checked again under the lock because an upload may have
                            // started after the unlocked check.
                            synchronized (MiniAppTracker.this) {
                                if (isUpLoading) {
                                    cachedEvents.add(event);
                                    return;
                                }
                                // Queued events are written before the new one, so the file keeps
                                // their arrival order.
                                if (!cachedEvents.isEmpty()) {
                                    while (null != cachedEvents.peek()) {
                                        Event cachedEvent = cachedEvents.poll();
                                        EventUtils.write(EventUtils.GSON.toJson(cachedEvent), appId, appKey);
                                    }
                                }
                                EventUtils.write(EventUtils.GSON.toJson(event), appId, appKey);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
            compositeDisposable.add(disposable);
        }

    }

    public void startMiniAppTrace() {
        // interval emits its first tick after six seconds and then every six seconds until it is
        // disposed.
        Disposable disposable = Observable.interval(6, TimeUnit.SECONDS)
                .subscribeOn(HttpManager.getIOScheduler()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long val) throws Exception {
                        uploadEventLog();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(disposable);
    }


    public void stopMiniAppTrace() {
        // A CompositeDisposable stays disposed, so any subscription added afterwards is disposed
        // at once.
        compositeDisposable.dispose();
    }

    public void writeEventToFile(Event event) {
        // Without a key the event has no file name, so a key is requested first and the event is
        // written in the callback. If the request fails, the event is dropped.
        if (TextUtils.isEmpty(appKey)) {
            Disposable disposable = MiniAppQDasApi.createQDasMiniApp(MiniAppUtil.parseOriginalAppIdFromInside(appId), appName)
                    .subscribe(new Consumer<CreateQDasMiniAppResponse>() {
                        @Override
                        public void accept(CreateQDasMiniAppResponse response) throws Exception {
                            appKey = response.data;
                            writeToFile(event);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });

            compositeDisposable.add(disposable);
        } else {
            writeToFile(event);
        }
    }

}
