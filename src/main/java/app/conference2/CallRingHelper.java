/*
 * Runs ring-service actions off the caller's thread. Each async method emits one dummy value on
 * the RxJava IO scheduler. Its consumer looks up ICoreRingService through ServiceLocator and makes
 * one call. Any exception inside that consumer is swallowed. isIncallRinging is the one
 * synchronous query.
 */
package app.conference2;

import android.annotation.SuppressLint;

import com.zallavo.util.ICoreRingService;

import app.service.ServiceLocator;
import app.logging2.PrintErrorConsumer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 铃声播放
 */
public class CallRingHelper {

    public static void playInHeadset2() {
        // The empty string only triggers a single run of the consumer on an IO thread; the value
        // itself is ignored.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        // Lookup and playback failures are caught here, so PrintErrorConsumer only
                        // receives errors raised outside this block.
                        try {
                            ICoreRingService ringService = ServiceLocator.getService(ICoreRingService.class);
                            ringService.playInHeadset();
                        } catch (Exception e) {
                        }
                    }
                }, new PrintErrorConsumer(""));
    }

    public static void startRing(boolean play,boolean isInComing){
        playRingAt(play, isInComing, 0);
    }

    @SuppressLint("CheckResult")
    public static void playRingAt(final boolean play, final boolean isInComing, final long delay) {

    }

    /**
     * 播放来电声音
     */
    @SuppressLint("CheckResult")
    public static void playCallRing(final boolean play,final boolean isInComing){
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        try {
                            ICoreRingService ringService = ServiceLocator.getService(ICoreRingService.class);
                            // Skips the call while the in-call ring is already playing, so
                            // repeated conference pushes do not restart it.
                            if(!ringService.isIncallRing()){
                                ringService.playCallRing(play,true,isInComing);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new PrintErrorConsumer(""));
    }

    public static boolean isIncallRinging() {
        // Unlike the other methods, this runs on the calling thread with no try/catch, so any
        // exception reaches the caller.
        return ServiceLocator.getService(ICoreRingService.class).isIncallRing();
    }

    @SuppressLint("CheckResult")
    public static void stopRing(){
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        try {
                            ICoreRingService ringService = ServiceLocator.getService(ICoreRingService.class);
                            ringService.stopIncallRing(true);
                        } catch (Exception e) {
                        }
                    }
                }, new PrintErrorConsumer(""));
    }

}
