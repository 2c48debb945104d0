/*
 * Gates startup on a privacy agreement, switched by the wpl_privacy_mode string resource: the
 * showing and checking methods act only when it reads "0" and otherwise return false.
 * showPrivacyDialogWithResult passes the check to ShowPrivacyAgreementDialog. That check either
 * hands back URLs, which leads to showPrivacyAgreement opening a dialog, or reports agreement,
 * which runs the caller's continuation at once. The dialog's answer goes through onPrivacyResult,
 * which runs that continuation or ends the process.
 */
package com.quaralia.valvirio.service.impl;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.valvirio.service.provider.IWplPrivacyServiceProvider;

import app.common.AppContext;

import app.fragment.PageNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WplPrivacyServiceImpl implements IWplPrivacyServiceProvider {

    // Refusing the agreement quits the app
    public static final void onPrivacyResult(Function0<Unit> result, boolean agree) {
        if (!agree) {
            System.exit(0);
        } else {
            result.invoke();
        }
    }

    public void showPrivacyAgreement(@NotNull FragmentManager supportFragmentManager, @Nullable String servicePrivacyUrl, @Nullable String servicePrivacyRefuseUrl, @NotNull final Function0<Unit> result) {
        String hint;
        // Only the bundled asset page gets open_privacy_agreement_hint. Any other URL, including
        // null, gets open_privacy_agreement_hint1, because TextUtils.equals treats null versus the
        // asset path as unequal.
        if (TextUtils.equals(servicePrivacyUrl, "file:///android_asset/service_privacy.html")) {
            hint = AppContext.getApplication().getString(R.string.open_privacy_agreement_hint);
        } else {
            hint = AppContext.getApplication().getString(R.string.open_privacy_agreement_hint1);
        }
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(servicePrivacyUrl, servicePrivacyRefuseUrl, hint);
        // Not cancelable, so the dialog cannot be dismissed without an answer.
        dialog.setCancelable(false);
        dialog.setOnAgreeListener(result1 -> onPrivacyResult(result, result1));
        dialog.showDialog(supportFragmentManager);
    }


    @Override
    public boolean showPrivacyDialog(@NotNull LifecycleOwner lifecycleOwner) {
        // The mode is read from resources on each call. Any value other than exactly "0" makes
        // this method return false without showing anything.
        String wplPrivacyMode = AppContext.getApplication().getString(R.string.wpl_privacy_mode);
        if (TextUtils.equals(wplPrivacyMode, "0")) {
            // PageNavigator turns the lifecycle owner into a context for the dialog, and true
            // reports that it was shown.
            ShowPrivacyAgreementDialog.showPrivacyDialog(PageNavigator.INSTANCE.resolveContext(lifecycleOwner));
            return true;
        }
        return false;
    }

    @Override
    public boolean isPrivacyRequired(@NotNull LifecycleOwner lifecycleOwner) {
        String wplPrivacyMode = AppContext.getApplication().getString(R.string.wpl_privacy_mode);
        return TextUtils.equals(wplPrivacyMode, "0");
    }

    @Override
    public boolean showPrivacyNotice(@NotNull LifecycleOwner lifecycleOwner) {
        String wplPrivacyMode = AppContext.getApplication().getString(R.string.wpl_privacy_mode);
        if (TextUtils.equals(wplPrivacyMode, "0")) {
            ShowPrivacyAgreementDialog.showPrivacyNotice(PageNavigator.INSTANCE.resolveContext(lifecycleOwner));
            return true;
        }
        return false;
    }

    @Override
    public boolean showPrivacyDialogWithResult(@NotNull FragmentManager supportFragmentManager, @NotNull final Function0<Unit> result) {
        String wplPrivacyMode = AppContext.getApplication().getString(R.string.wpl_privacy_mode);
        if (TextUtils.equals(wplPrivacyMode, "0")) {
            // Returns true once the check has started, whichever of the two callbacks follows.
            ShowPrivacyAgreementDialog.checkPrivacyAgreement(new ShowPrivacyAgreementDialog.OnPrivacyCheckListener() {
                @Override
                public void onShowAgreement(@NotNull String servicePrivacyUrl, @NotNull String servicePrivacyRefuseUrl) {
                    showPrivacyAgreement(supportFragmentManager, servicePrivacyUrl, servicePrivacyRefuseUrl, result);
                }

                @Override
                public void onAgreed() {
                    result.invoke();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean skipPrivacyCheck(@NotNull FragmentManager supportFragmentManager, @NotNull final Function0<Unit> result) {
        // Always returns false and never invokes result.
        return false;
    }
}
