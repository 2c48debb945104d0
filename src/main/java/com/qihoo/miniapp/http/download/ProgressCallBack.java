/*
 * Base for download callbacks driven by DownLoadSubscriber; onStart and onCompleted default to
 * doing nothing, and the other three must be implemented.
 */
package com.qihoo.miniapp.http.download;

import io.reactivex.disposables.Disposable;

public abstract class ProgressCallBack<T> {

    public Disposable mSubscription;

    public ProgressCallBack(){}

    public void onStart(){}

    public void onCompleted(){}

    public abstract void onSuccess(T t);

    public abstract void progress(long bytesLoaded, long total);

    public abstract void onError(Throwable e);
}
