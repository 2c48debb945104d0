/*
 * Base fragment that forwards its lifecycle callbacks into a BehaviorSubject so Rx streams can be
 * bound to it, and that tracks one loading dialog and one error dialog. Every dialog show or hide
 * is posted to the activity's UI thread. Each posted runnable checks isFinish when it runs, so
 * once onDestroy sets the flag, no dialog is shown or cancelled any more. PAUSE and RESUME are
 * emitted from onPause and onResume only while the fragment is visible, and from onHiddenChanged
 * otherwise. showMessage turns result codes into the error dialog or into RxBus Items, which
 * NewBaseActivity shows as snackbars while it is resumed.
 */
package com.zallavo.view.kitActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.common.AuthLogger;
import app.bus.Item;
import app.bus.RxBus;
import app.dialog2.DialogUtils;
import app.ui.LoadingView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class KitBaseFragment extends Fragment implements LoadingView {

    /**
     * Set in onDestroy and cleared in onCreateView; the dialog runnables read it when they run,
     * not when they are posted, so a request queued before destruction does nothing.
     */
    public boolean isFinish = false;


    /**
     * A BehaviorSubject keeps the latest event and hands it to each new subscriber, which the
     * RxLifecycle helpers below need in order to learn the current state.
     */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment completes the stream at the event paired with the latest one; for example,
        // a stream bound after CREATE_VIEW ends at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject;
    }

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resetting the flag here lets a fragment whose view is built again accept dialog
        // requests. No view is inflated, so subclasses must return their own.
        isFinish = false;
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        // STOP, like DESTROY_VIEW and DETACH below, is emitted before super, so bound streams end
        // before the framework tears that state down.
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        // Runs before isFinish is set: on the UI thread runOnUiThread runs them at once, so the
        // error and loading dialogs are still cancelled. From here on, every posted dialog
        // runnable returns.
        hideErrDialog();
        hideLoadingDialog();
        isFinish = true;
        AuthLogger.debugWithTag("BaseFragment", "onDestroy -- ");
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * Public so a host can report pauses itself; the hidden checks below make each change from
     * visible to invisible emit PAUSE once.
     */
    public void onFragmentPause() {
        AuthLogger.infoRaw("KitBaseFragment onFragmentPause #");
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    public void onFragmentResume() {
        AuthLogger.infoRaw("BaseFragment onFragmentResume #");
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment has already emitted PAUSE from onHiddenChanged(true). Hiding it and
        // then pausing the activity therefore gives one PAUSE, not two.
        if (!isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not run onPause or onResume, so this supplies the matching
        // events.
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
        }
    }

    /**
     * Each field holds at most one dialog, and both are read and written only inside runnables
     * posted to the UI thread.
     */
    public AppCompatDialog loadingDialog;
    public AppCompatDialog errorDialog;

    public boolean isFinish() {
        return isFinish;
    }


    public void hideErrDialog() {
        // Only a dialog that is showing is cancelled and cleared; one the user already dismissed
        // stays referenced until showErrDialog replaces it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.cancel();
                    errorDialog = null;
                }
            }
        });
    }

    public void showErrDialog(final String message) {
        // A detached fragment has no activity to post to, so the request is dropped.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                // The previous error dialog is cancelled first, so a new message replaces the old
                // one instead of stacking on top of it.
                if (errorDialog != null) {
                    if (errorDialog.isShowing()) {
                        errorDialog.cancel();
                    }
                    errorDialog = null;
                }

                // The OK callback only cancels the dialog; errorDialog keeps the reference until
                // the next show or hide.
                errorDialog = DialogUtils.showConfirmDialog(getContext(), message, null, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.cancel();
                    }
                }, null, true);


                errorDialog.show();
            }
        });


    }

    @Override
    public void showLoading(boolean show) {
        // The flag sets both cancel options and does not decide whether a dialog appears.
        // showLoading(false) still shows one, which the user cannot dismiss.
        showLoadingDialog(getString(R.string.loading_text), show, show);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog(final CharSequence message, final boolean cancelable, final boolean canceledOnTouchOutside) {
        if (this.getActivity() != null)
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinish) {
                        return;
                    }
                    // Same replace-first rule as the error dialog, so at most one loading dialog
                    // is tracked.
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        loadingDialog = null;
                    }

                    loadingDialog = DialogUtils.createWaitingDialog(getContext(), message, cancelable, canceledOnTouchOutside);
                    loadingDialog.show();
                }
            });
    }

    public void hideLoadingDialog() {
        if (this.getActivity() != null)
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinish) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                        loadingDialog = null;
                    }

                }
            });
    }

    public void onTitleBackClick() {

    }

    public void setTitle(CharSequence title) {
        if (getActivity() != null)
            getActivity().setTitle(title);
    }

    public void setTitle(int resId) {
        if (getActivity() != null)
            getActivity().setTitle(resId);

    }

    @Override
    public void showMessage(int code, String msg) {
        // Code -1 shows the net_err text and code 2 shows msg, both in the error dialog. Codes 0
        // and 1 post an Item tagged -1 or -2 for the activity's snackbar handler. Any other code
        // is ignored.
        if (code == -1) {
            showErrDialog(getString(R.string.net_err));
        } else if (code == 0) {
            RxBus.getInstance().post(new Item(msg, -1));
        } else if (code == 1) {
            RxBus.getInstance().post(new Item(msg, -2));
        } else if (code == 2) {
            showErrDialog(msg);
        }
    }
}
