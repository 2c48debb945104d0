/*
 * Checks the stored verification token as soon as its view is created, through
 * UserVerifyService.checkToken. A true result finishes the host activity. A false result logs out
 * and shows a fatal notice asking the user to register again. An error, including no answer within
 * 60 seconds, shows a dialog whose OK button runs the check again. Only one check is active at a
 * time, and it is cancelled in onDestroyView.
 */
package com.zallavo.im.ui.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.FataNoticeActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class UserVerifyActivityFragment extends BaseFragment {

    /**
     * Holds the running check so a retry or view destruction can cancel it.
     */
    private Disposable checkDisposable;

    public final void checkTokenAndNavigate() {
        // Disposes any earlier check so a retry never leaves two checks running.
        if (checkDisposable != null) checkDisposable.dispose();
        // The timeout turns a hang of 60 seconds into the error branch. take(1) ends the check
        // after its first result.
        checkDisposable = UserVerifyService.getIns().checkToken()
                .timeout(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean good) throws Exception {
                        // true means the stored token passed, or the auth request failed and
                        // checkToken treated that as a pass; the verification screen then closes.
                        if (good) getActivity().finish();
                        else {
                            KKClient.getService(AuthService.class).logout();
                            FataNoticeActivity.showMessage(getContext(), getString(R.string.kk_check_fail_register));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Retry is the only button, so the user cannot leave this dialog without
                        // checking again.
                        new AlertDialog.Builder(getContext())
                                .setPositiveButton(R.string.ok, (dia, which) -> {
                                    retryCheck(UserVerifyActivityFragment.this);
                                }).setMessage(R.string.kk_verify_error).show();
                    }
                });
    }

    /**
     * Static helper called from the dialog lambda; it simply reruns the check on the given
     * fragment.
     */
    public static void retryCheck(UserVerifyActivityFragment f) {
        f.checkTokenAndNavigate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The check starts before the layout is inflated. checkToken reads the token file on this
        // thread before returning.
        checkTokenAndNavigate();
        setTitle(R.string.cc_user_info_verify);
        return inflater.inflate(R.layout.fragment_user_verify, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending result so it cannot reach a fragment whose view is gone.
        if (checkDisposable != null) checkDisposable.dispose();
        super.onDestroyView();
    }
}
