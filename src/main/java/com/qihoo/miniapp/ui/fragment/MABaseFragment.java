/*
 * Base fragment that owns at most one error dialog and one loading dialog, and routes both
 * lifecycle changes and hide/show changes into a single pair of pause and resume hooks. The show
 * and hide methods run their dialog work through the host activity's runOnUiThread. Each of those
 * tasks first checks isFinish, which onCreateView clears and onDestroy sets, so a task that runs
 * after destruction does nothing. Showing a dialog cancels and replaces any current one of the
 * same kind, and onDestroy cancels both and drops the references.
 */
package com.qihoo.miniapp.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.widget.DialogFactory;
import com.qihoo.miniapp.utils.SwitchActivityTransitionUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

public class MABaseFragment extends Fragment {

    /**
     * Set by showErrDialog and cleared by onDestroy; hideErrDialog clears it only when the dialog
     * is still showing, so a dialog dismissed by its own button keeps its reference until
     * replaced.
     */
    public AppCompatDialog errorDialog;
    /**
     * Set by showMiniAppLoadingDialog and cleared under the same rules as errorDialog: onDestroy
     * always clears it, hideLoadingDialog only when it is showing.
     */
    public AppCompatDialog loadingDialog;
    /**
     * True from onDestroy until the next onCreateView; every runnable posted by the dialog methods
     * checks it and returns early while it is set.
     */
    public boolean isFinish = false;

    public String getName() {
        return getClass().getSimpleName();
    }

    public void hideErrDialog() {
        // runOnUiThread runs the task at once when called on the UI thread and queues it
        // otherwise, so callers on any thread may hide the dialog.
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

    public void hideLoadingDialog() {
        // Returns quietly when the fragment is detached, so a late call after it leaves its
        // activity is a no-op.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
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

    public boolean isFinish() {
        return isFinish;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared here so dialog tasks work again once a view is created after isFinish was set;
        // returning null gives the fragment no view unless a subclass overrides this.
        isFinish = false;
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled directly rather than posted, since onDestroy runs on the main thread and the
        // dialog has to go before the fragment does.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.cancel();
        }
        errorDialog = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
        // Set after the cancels so that any show or hide task still queued from earlier returns
        // without building a dialog for a destroyed fragment.
        isFinish = true;
        hideErrDialog();
        LogFactory.d("BaseFragment", "onDestroy -- ");
    }

    public void onFragmentPause() {
        LogFactory.i("KitBaseFragment ", "onFragmentPause #");
    }

    public void onFragmentResume() {
        LogFactory.i("BaseFragment ", "onFragmentResume #");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions map onto the same hooks as onPause and onResume, so
        // subclasses handle both kinds of visibility change in one place.
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment already got onFragmentPause from onHiddenChanged, so the lifecycle
        // call is skipped to avoid a second pause; onResume applies the same rule for resume.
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

    public void onTitleBackClick() {
    }

    public void setTitle(CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setTitle(int titleId) {
        if (getActivity() != null) {
            getActivity().setTitle(titleId);
        }
    }

    public void showErrDialog(final String text) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                if (errorDialog != null) {
                    if (errorDialog.isShowing()) {
                        errorDialog.cancel();
                    }
                    errorDialog = null;
                }
                // The text becomes the dialog title and the message is null, so the message line
                // is hidden; with no cancel text this overload leaves only the OK button, which
                // cancels the dialog.
                errorDialog = com.qihoo.miniapp.ui.widget.DialogFactory.buildAlertDialog(getContext(), text, null,
                        getString(R.string.qh_ok), null, new DialogFactory.OnButtonClick() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                dialog.cancel();
                            }
                        }, null, true);
                errorDialog.show();

            }
        });
    }

    public void showMiniAppLoadingDialog(final CharSequence msg, final boolean backCancelable,
                                         final boolean outsideCancelable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinish) {
                        return;
                    }
                    // Any previous loading dialog is cancelled and dropped first, so repeated
                    // calls leave a single loading dialog on screen.
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                        loadingDialog = null;
                    }
                    loadingDialog = com.qihoo.miniapp.ui.widget.DialogFactory.buildMiniAppLoadingDialog(getContext(), msg,
                            backCancelable, outsideCancelable);
                    loadingDialog.show();
                }
            });
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        SwitchActivityTransitionUtil.transitionHorizontalIn(getActivity());
    }

}
