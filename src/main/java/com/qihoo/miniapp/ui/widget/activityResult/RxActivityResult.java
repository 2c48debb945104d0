package com.qihoo.miniapp.ui.widget.activityResult;

import android.content.Context;
import android.content.Intent;

import app.result.ActivityResults;
import io.reactivex.Observable;

/**
 * Starts a screen for its result from a mini-app API and hands the result on as one Result, on
 * the app's ActivityResults.
 */
public class RxActivityResult {

    private final Context context;

    private RxActivityResult(Context context) {
        this.context = context;
    }

    /** context must be the Activity that shows the mini-app. */
    public static RxActivityResult with(Context context) {
        return new RxActivityResult(context);
    }

    public Observable<Result> startActivityWithResult(Intent intent) {
        return ActivityResults.from(context).startForResult(intent)
                .take(1)
                .map(r -> new Result(r.resultCode, r.intent));
    }
}
