/*
 * Watches for the page's load-complete signal and reacts if it does not arrive in time. When the
 * activity supports timeout checks, the constructor starts a timer, and a bridge call to handler
 * sets bLoadSuccess. When the timer fires on the main thread, it checks the flag. If the flag is
 * still false, popup views are closed and the activity's onPageTimeOut is called.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.JsViewManager;

import app.common.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

/**
 * Description: 程序加载完成通知
 */
public class WorkbenchLoadSuccess extends AbsEventBridgeHandler {
    /**
     * handler writes this flag and the timer callback reads it; observeOn puts that read on the
     * main thread.
     */
    public boolean bLoadSuccess = false;
    /**
     * In milliseconds, so 30 * 1000 = 30000 means 30 seconds. The timer is started in the
     * constructor with this value, so changing the field afterwards does not affect a timer that
     * is already running.
     */
    public     long timeOut = 30 * 1000;

    public WorkbenchLoadSuccess(JsBridgeWrapper wrapper) {
        super(wrapper);
        if(wrapper.getActivity().isSupportCheckTimeOut()){
            startTime();
        }
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        // Only records the signal and does not cancel the timer, which still fires and then finds
        // the flag true.
        bLoadSuccess = true;
    }

    public void startTime(){
        Observable.timer(timeOut, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is registered through the base handler's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Logs the url, the emitted value, the flag and the activity's context
                        // class before deciding.
                        Logger.debugWithTag("WorkbenchLoadSuccess"," url="+jsBridgeWrapper.getUrl()+ "  time="+aLong+" bLoadSuccess="+bLoadSuccess+" activity="+jsBridgeWrapper.getActivity().getContext().getClass().getName());
                        if (!bLoadSuccess) {
                            // Popups are closed before the activity is told about the timeout.
                            JsViewManager.getInstance().closePopsupView();
                            jsBridgeWrapper.getActivity().onPageTimeOut();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
