/*
 * Stores a newly drawn gesture on the server. saveGesture serializes the pattern cells with
 * LockPatternUtil and uploads them through AccountRequests, showing a loading indicator meanwhile.
 * A failure hides the indicator and shows a "set failed" toast. On success the pattern view is
 * reset to default display and onGestureSaved continues the base class flow.
 */
package com.quaralia.app.view;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import app.auth.remote.AccountRequests;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import shared.lib.ui.component.lockpattern.util.LockPatternUtil;

import java.util.List;

@Route(path = "/activity/securityCreateGestureActivity")
public class SecurityCreateGestureActivity extends CreateGestureActivity {

    @Override
    public void saveGesture(List<LockPatternView.Cell> pattern) {
        showLoading();
        // The request runs through the shared RxTransformers chain before the observer receives
        // the server's JSON reply.
        AccountRequests.uploadGesturePassword(LockPatternUtil.patternToString(pattern))
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject result) {
                        hideLoading();
                        toast(getString(R.string.gesture_set_failed));
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject result) {
                        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                        onGestureSaved();
                    }
                });
    }
}
