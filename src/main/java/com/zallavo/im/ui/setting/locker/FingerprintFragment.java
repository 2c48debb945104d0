/*
 * Shows a fingerprint prompt and reports each authentication outcome to a SelectionListener.
 * onCreate builds a FingerprintManager on the application context and registers authCallback.
 * onCreateView binds the hint text; when no fingerprint is enrolled, it shows a dialog and stores
 * false in preferences. onFragmentResume starts listening after a 200 ms delay and onFragmentPause
 * cancels it. The callbacks update the hint and pass a success flag, a status code and the
 * manager's id onward, and onDestroy releases the manager.
 */
package com.zallavo.im.ui.setting.locker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.util.PreferenceManager;

import app.startup.selection.SelectionListener;

import app.core.module.helper.fingerprint.FingerprintManager;

import app.notify.NotifyPrefs;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class FingerprintFragment extends BaseFragment {
    /**
     * Hint text, written by onCreateView and by every auth callback;
     * FingerprintFragment_ViewBinding assigns and clears it.
     */
    @BindView(R.id.tv_fingerprint_desc)
    public TextView tvFingerprintDesc;

    /**
     * Created in onCreate; every later lifecycle method dereferences it, so onCreate must run
     * before any of them.
     */
    public FingerprintManager fingerprintManager;
    public Unbinder unbinder;
    /**
     * May stay null; each use checks it before calling onRangeChanged.
     */
    public SelectionListener callback;
    /**
     * Set on resume and cleared on pause. Read when the delayed start in onFragmentResume fires,
     * so a pause within those 200 ms keeps listening from starting.
     */
    public boolean active = true;

    public View rootView;

    /**
     * Outcomes arriving while no callback is set only change the hint text, so this must be called
     * before authentication finishes for the result to be reported.
     */
    public void setCallback(SelectionListener cb) {
        this.callback = cb;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // authCallback is a field initializer, so it is already assigned when onCreate runs and
        // the registration below hands the manager a live handler.
        fingerprintManager = new FingerprintManager(getContext().getApplicationContext());
        fingerprintManager.setAuthListener(authCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is recreated, so the layout is
        // inflated once per instance; binding still runs every time because onDestroyView unbinds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        }

        unbinder = ButterKnife.bind(this, rootView);
        // Enrollment is checked each time the view is created; with no fingerprint the hint shows
        // the not-set message and the dialog offers only a cancel button.
        if (!this.fingerprintManager.isFingerprintEnrolled()) {
            this.tvFingerprintDesc.setText(R.string.system_finger_not_setting);

            new AlertDialog.Builder(this.getContext())
                .setMessage(R.string.system_finger_not_setting)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if(null != callback) {
                            // Cancel reports failure with code -2 and id 0, the same -2 that
                            // authentication errors use.
                            callback.onRangeChanged(false, -2, 0);
                        }
                    }
                })
                .show();
            // Stores false under "np" of NotifyPrefs.errTag whenever the view is created without
            // an enrolled fingerprint, whether or not the dialog is answered.
            PreferenceManager.save(NotifyPrefs.errTag,"np",false);
        }
        return rootView;
    }

    /**
     * Handler shared with the manager. Each method sets the hint text, and all but the start
     * result notify callback: errors send (false, -2, errMsgId), failures (false, -1, helpId),
     * success (true, 0, 0).
     */
    public FingerprintManager.AuthListener authCallback = new FingerprintManager.AuthListener() {

        public int retryCount = 4;

        @Override
        public void onAuthenticateError(int errMsgId, String errString) {
            String message = "onAuthenticateError() called with: errMsgId = [" + errMsgId + "], errString = [" + errString + "]";
            // The hint shows a generic error message; errString itself is not displayed.
            tvFingerprintDesc.setText(R.string.kk_finger_error_hint);
            if(null != callback) {
                callback.onRangeChanged(false, -2, errMsgId);
            }
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
            String message = "onStartAuthenticateResult() called with: isSuccess = [" + isSuccess + "]";
            // The touch prompt is shown whether the start succeeded or not.
            tvFingerprintDesc.setText(R.string.kk_touch_finger);
        }

        @Override
        public void onAuthenticateSucceeded() {
            tvFingerprintDesc.setText(R.string.kk_finger_succed);
            if(null != callback) {
                callback.onRangeChanged(true, 0, 0);
            }
        }

        @Override
        public void onAuthenticateFailed(int helpId, String errString) {
            String message = "onAuthenticateFailed() called with: helpId = [" + helpId + "], errString = [" + errString + "]";
            // help code 1001 is ignored and leaves the hint unchanged
            if (helpId == 1001) {
                return;
            }
            String msg = "";
            if (!TextUtils.isEmpty(errString)) {
                msg += "- " + errString;
            }
            // The failure text is built from two string resources; errString is not shown to the
            // user.
            tvFingerprintDesc.setText(getString(R.string.authenticate_failure, getString(R.string.kk_please_retry)));
            if(null != callback) {
                callback.onRangeChanged(false, -1, helpId);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy, matching its creation in onCreate, so the manager outlives view
        // recreation.
        if (fingerprintManager != null) {
            fingerprintManager.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling unbinder keeps a second onDestroyView from calling unbind again, which would
        // throw IllegalStateException in the binding class.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void startListening() {
        // The isListening guard keeps a repeated resume from starting a second authentication
        // while one is running.
        if (!fingerprintManager.isListening()) {
            fingerprintManager.startAuthenticate();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // A pause that comes before the delayed start clears active, so that start does nothing.
        active = false;
        // Cancels only a running authentication; a start still waiting on the timer is stopped by
        // active instead.
        if (fingerprintManager.isListening()) {
            fingerprintManager.cancelAuthenticate();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        active = true;
        // Without an enrolled fingerprint no timer starts, so nothing listens and only the
        // onCreateView dialog applies.
        if (this.fingerprintManager.isFingerprintEnrolled()) {
            // The tick is delivered on the main thread, where the manager is started and the hint
            // text is changed.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (active) {
                                startListening();
                            }
                        }
                    });
        }
    }
}
