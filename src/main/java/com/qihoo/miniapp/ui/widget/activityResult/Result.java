package com.qihoo.miniapp.ui.widget.activityResult;

import android.app.Activity;
import android.content.Intent;

/**
 * The answer of a screen that a mini-app API started for a result.
 */
public class Result {

    public final int resultCode;
    public final Intent data;

    public Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean isOK() {
        return resultCode == Activity.RESULT_OK;
    }
}
