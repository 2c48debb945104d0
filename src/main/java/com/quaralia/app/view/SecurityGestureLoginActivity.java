/*
 * Checks a drawn gesture against the server and handles a forgotten gesture. verifyGesture sends
 * the serialized pattern through verifyGestureOnServer, which turns the JSON reply into a Pair: 1
 * for a match, or 0 plus the server's message. It also stores the remaining attempts in
 * retryCount. A match in CLOSE mode deletes the gesture password through requestLogout before
 * reporting CORRECT. Forgetting the gesture also deletes it through requestLogout, then clears the
 * local copy and starts a relogin.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.R;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import app.auth.remote.AccountRequests;
import app.net.api.ApiCallback;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import shared.lib.ui.component.lockpattern.util.LockPatternUtil;
import shared.lib.ui.component.lockpattern.util.constant.GestureMode;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.List;

@Route(path = "/activity/securityGestureLoginActivity")
public class SecurityGestureLoginActivity extends GestureLoginActivity {

    @Override
    public void onForgetGesture() {
        // Asks for confirmation first; the null listener means cancelling just closes the dialog.
        DialogUtil.showConfirmDialog(this, getString(R.string.gesture_forget_gesture),
                getString(R.string.gesture_relogin),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        requestLogout(new ApiCallback<Void>() {
                            @Override
                            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject result) {
                                hideLoading();
                                toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                            }

                            @Override
                            public void onResponse(@Nullable Void result) {
                                // The local gesture is cleared only after the server deletion
                                // succeeded, and then the user is sent to log in again.
                                LockPatternUtil.clearLocalGesture();
                                hideLoading();
                                EpointAppManager.getInstance().relogin();
                            }
                        });
                    }
                }, null);
    }

    @Override
    public void verifyGesture(List<LockPatternView.Cell> pattern) {
        showLoading();
        verifyGestureOnServer(LockPatternUtil.patternToString(pattern), new ApiCallback<Pair<Integer, String>>() {
            @Override
            public void onResponse(@Nullable Pair<Integer, String> result) {
                // A null pair is treated as a data error and routed to this callback's own
                // onFailure, which shows a toast and hides loading.
                if (result == null) {
                    onFailure(-1, getString(com.quaralia.app.R.string.status_data_error), null);
                } else {
                    if (result.first == 1) {//success
                        // In CLOSE mode the gesture must be deleted on the server before CORRECT
                        // is applied; if deletion fails, a "close failed" toast is shown and no
                        // result is applied.
                        if (loginMode == GestureMode.CLOSE) {
                            requestLogout(new ApiCallback<Void>() {
                                @Override
                                public void onResponse(@Nullable Void result) {
                                    hideLoading();
                                    applyResult(Status.CORRECT);
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject result) {
                                    hideLoading();
                                    toast(getString(com.quaralia.app.R.string.gesture_close_failed));
                                }
                            });
                        } else {
                            hideLoading();
                            applyResult(Status.CORRECT);
                        }
                    } else if (result.first == 0) {//failed
                        hideLoading();
                        // retryCount was set from failcode just before this callback ran. At 0 or
                        // below, the server message is shown in an alert whose button triggers a
                        // relogin. Otherwise, for example with failcode 2, the message is shown
                        // and the user may draw again.
                        if (retryCount <= 0) {// no more retries
                            DialogUtil.showAlertDialog(SecurityGestureLoginActivity.this,
                                    getResources().getString(com.quaralia.app.R.string.prompt),
                                    result.second, false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            EpointAppManager.getInstance().relogin();
                                        }
                                    });

                        } else {// retry
                            showErrorMessage(result.second);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String msg, @Nullable JsonObject result) {
                toast(msg);
                hideLoading();
            }
        });
    }

    /**
     * Reads calibratesuccess, failcode and message from the reply. calibratesuccess 1 yields
     * Pair(1, ""), and any other value yields Pair(0, message). retryCount is updated before the
     * callback runs, so verifyGesture sees the current count.
     */
    public void verifyGestureOnServer(String pattern, final ApiCallback<Pair<Integer, String>> callback) {
        AccountRequests.checkGesturePassword(pattern)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject result) {
                        callback.onFailure(errorCode, msg, result);
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject result) {
                        if (result == null) {
                            // A null reply is passed to the caller as a failure with code -1 and a
                            // data-error message.
                            onFailure(-1, getString(com.quaralia.app.R.string.status_data_error), result);
                        } else {
                            int calibratesuccess = result.get("calibratesuccess").getAsInt();
                            retryCount = result.get("failcode").getAsInt();
                            if (calibratesuccess == 1) {
                                callback.onResponse(new Pair<>(1, ""));
                            } else {
                                callback.onResponse(new Pair<>(0, result.get("message").getAsString()));
                            }

                        }
                    }
                });
    }

    /**
     * Deletes the gesture password on the server. Success is reported as onResponse(null), and
     * failures are passed through with their code, message and JSON unchanged.
     */
    public void requestLogout(ApiCallback<Void> callback) {
        AccountRequests.deleteGesturePassword()
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject result) {
                        callback.onFailure(errorCode, msg, result);
                    }

                    @Override
                    public void onSuccess(@Nullable JsonObject result) {
                        callback.onResponse(null);
                    }
                });
    }
}
