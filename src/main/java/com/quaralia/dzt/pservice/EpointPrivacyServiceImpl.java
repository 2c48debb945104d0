/*
 * Shows the privacy agreement only when the wpl_privacy_mode string resource is "0". The privacy
 * URLs are fetched first, and a PrivacyDialogCallback then shows the agreement and runs the result
 * on acceptance.
 */
package com.quaralia.dzt.pservice;

import androidx.fragment.app.FragmentManager;

import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;
import com.quaralia.valvirio.epoint.oa.R;
import com.quaralia.valvirio.service.impl.WplPrivacyServiceImpl;

import app.common.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EpointPrivacyServiceImpl extends WplPrivacyServiceImpl {
    @Override
    public boolean showPrivacyDialogWithResult(@NotNull FragmentManager supportFragmentManager, @NotNull Function0<Unit> result) {
        boolean show = false;
        // The method returns true as soon as the fetch starts, so the caller knows a dialog is
        // pending. In that case the result runs later, from the callback's onAccepted, rather than
        // before this method returns.
        if (Intrinsics.areEqual(AppContext.getInstance().getString(R.string.wpl_privacy_mode), "0")) {
            ShowPrivacyAgreementDialog.fetchPrivacyUrls(new PrivacyDialogCallback(supportFragmentManager, this, result));
            show = true;
        }

        return show;
    }
}
