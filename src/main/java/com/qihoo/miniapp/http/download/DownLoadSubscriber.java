/*
 * Adapts an RxJava observer to a ProgressCallBack, forwarding start, each item, error and
 * completion; a null callback turns every event into a no-op.
 */
package com.qihoo.miniapp.http.download;

import io.reactivex.observers.DisposableObserver;

//下载的subscriber
public class DownLoadSubscriber <T> extends DisposableObserver<T> {
    public ProgressCallBack fileCallBack;

    public DownLoadSubscriber(ProgressCallBack fileCallBack){
        this.fileCallBack = fileCallBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(fileCallBack!=null){
            fileCallBack.onStart();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(fileCallBack!=null){
            fileCallBack.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if(fileCallBack!=null){
            fileCallBack.onCompleted();
        }
    }

    /**
     * Each emitted item calls onSuccess, so a stream with several items reports success several
     * times; progress is never called from here.
     */
    @Override
    public void onNext(T t) {
        if(fileCallBack!=null){
            fileCallBack.onSuccess(t);
        }
    }
}
